package com.talsalia.vmark.watermark;

import java.util.EventObject;
import java.util.List;
import java.util.Vector;

/**
 * Fired by a WatermarkTask or a WatermarkModel. The index says which payload field applies
 * (pictures, selectedPicture or item; vectorItems, listItems or flag for the model); the others are null.
 */
public class WatermarkChangeEvent extends EventObject {

	/**
	 * The ID value for 'pictures added' property
	 */
	public static final int PICTURES_ADDED = 1;
	/**
	 * The ID value for 'pictures removed' property
	 */
	public static final int PICTURES_REMOVED = 2;
	/**
	 * The ID value for 'pictures cleared' property
	 */
	public static final int PICTURES_CLEARED = 3;

	/**
	 * The ID value for 'selected picture changed' property
	 */
	public static final int SELECTED_PICTURE_CHANGED = 4;

	/**
	 * The ID value for 'item added' property
	 */
	public static final int ITEM_ADDED = 5;
	/**
	 * The ID value for 'item removed' property
	 */
	public static final int ITEM_REMOVED = 6;
	/**
	 * The ID value for 'items cleared' property
	 */
	public static final int ITEMS_CLEARED = 7;

	/**
	 * The ID value for 'item invalidated' property
	 */
	public static final int ITEM_INVALIDATED = 8;

	/**
	 * The value for 'pictures changed' property
	 */
	public final List<String> pictures;
	/**
	 * The string with selected picture id
	 */
	public final String selectedPicture;

	/**
	 * The ID of the current event type
	 */
	public final int index;

	/**
	 * A parameter that contains data associated with the current event
	 */
	public final WatermarkItem item;

	/** changes */
	public final Vector<IndexedText> vectorItems;
	public final List<com.talsalia.vmark.watermark.items.WatermarkItem> listItems;
	public final Boolean flag;

	/**
	 * Used for events with no payload, such as PICTURES_CLEARED or ITEMS_CLEARED.
	 */
	public WatermarkChangeEvent(WatermarkTask source, int id) {
		this(source, id, null, null, null);
	}
	
	public WatermarkChangeEvent(WatermarkTask source, int id,
			List<String> pictures) {
		this(source, id, pictures, null, null);
	}

	public WatermarkChangeEvent(WatermarkTask source, int id,
			String selectedPicture) {
		this(source, id, null, selectedPicture, null);
	}

	public WatermarkChangeEvent(WatermarkTask source, int id, WatermarkItem item) {
		this(source, id, null, null, item);
	}

	/**
	 * Creates the event
	 * 
	 * @param source
	 *            Parent watermark
	 * @param id
	 *            Event ID
	 */
	public WatermarkChangeEvent(WatermarkTask source, int id,
			List<String> pictures, String selectedPicture, WatermarkItem item) {
		// EventObject throws IllegalArgumentException if source is null.
		super(source);
		this.index = id;
		this.pictures = pictures;
		this.selectedPicture = selectedPicture;
		this.item = item;
		this.vectorItems = null;
		this.listItems = null;
		this.flag = null;
	}

	public WatermarkChangeEvent(WatermarkModel source, int index, Vector<IndexedText> vectorItems) {
		this(source, index, vectorItems, null, null);
	}

	public WatermarkChangeEvent(WatermarkModel source, int index, List<com.talsalia.vmark.watermark.items.WatermarkItem> listItems) {
		this(source, index, null, listItems, null);
	}

	public WatermarkChangeEvent(WatermarkModel source, int index, Vector<IndexedText> vectorItems, List<com.talsalia.vmark.watermark.items.WatermarkItem> listItems, Boolean flag) {
		super(source);
		this.index = index;
		this.pictures = null;
		this.selectedPicture = null;
		this.item = null;
		this.vectorItems = vectorItems;
		this.listItems = listItems;
		this.flag = flag;
	}
}

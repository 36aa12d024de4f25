package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.util.EventObject;
import java.util.List;
import java.util.Vector;

/** The watermark model notifies model listener about item changes using this event */
public class WatermarkChangeEvent extends EventObject {

	/** changes */
	public final Vector<IndexedText> vectorItems;
	public final List<WatermarkItem> listItems;
	public final int index;
	public final Boolean flag;
	
	public WatermarkChangeEvent(WatermarkModel source, int index, Vector<IndexedText> vectorItems) {
		this(source, index, vectorItems, null, null);
	}
	
	public WatermarkChangeEvent(WatermarkModel source, int index, List<WatermarkItem> listItems) {
		this(source, index, null, listItems, null);
	}
	
	public WatermarkChangeEvent(WatermarkModel source, int index, Vector<IndexedText> vectorItems, List<WatermarkItem> listItems, Boolean flag) {
		super(source);
		this.index = index;
		this.vectorItems = vectorItems;
		this.listItems = listItems;
		this.flag = flag;
	}
	
	@Override
	public WatermarkModel getSource() {
		return (WatermarkModel) super.getSource();
	}
}

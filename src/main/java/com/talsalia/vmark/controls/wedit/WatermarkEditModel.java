package com.talsalia.vmark.controls.wedit;

import com.talsalia.vmark.listeners.ChangeProvider;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkItem;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

/** The model component of the watermark edit control. */
public class WatermarkEditModel extends ChangeProvider<WatermarkEditModel> implements WatermarkListener {

	public static final String SELECTED_ITEM = "selectedItem";

	private WatermarkItem selectedItem;

	private final com.talsalia.vmark.watermark.WatermarkTask watermark;

	public WatermarkEditModel(com.talsalia.vmark.watermark.WatermarkTask watermark) {
		this.watermark = watermark;
		watermark.addListener(this);
	}

	public com.talsalia.vmark.watermark.WatermarkItem getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Provides a value which can be set to null, or to one of the items in the collection.
	 */
	public void setSelectedItem(com.talsalia.vmark.watermark.WatermarkItem value) {
		if (selectedItem == value) {
			return;
		}
		// Only null or an item of the task can be selected
		if (value != null && !watermark.items.contains(value)) {
			return;
		}
		selectedItem = value;
		changed(SELECTED_ITEM);
	}

	protected void changed(String property) {
		super.changed(this, property);
	}

	@Override
	public void changed(WatermarkChangeEvent e) {
		// ITEM_REMOVED clears the selection only when its item is the selected one; ITEMS_CLEARED
		// always clears it.
		switch (e.index) {
			case WatermarkChangeEvent.ITEM_REMOVED:
				if (e.item == selectedItem) {
					setSelectedItem(null);
				}
				break;
			case WatermarkChangeEvent.ITEMS_CLEARED:
				setSelectedItem(null);
				break;
		}
	}

	@Override
	public void watermarking(WatermarkStatusEvent e) {
	}

	public void removeItem(com.talsalia.vmark.watermark.WatermarkItem item) {
		watermark.removeItem(item);
	}
}

package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.items.WatermarkItem;

class ItemPlacement {
	public int index;
	public WatermarkItem item;
	final WatermarkSpec owner;

	ItemPlacement(WatermarkSpec owner) {
		this.owner = owner;
	}
}

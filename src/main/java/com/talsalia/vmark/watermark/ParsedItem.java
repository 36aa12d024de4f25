/*
 * Pairs a WatermarkItem with its index, tied to the owning WatermarkSpec.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.items.WatermarkItem;

class ParsedItem {
	public int index;
	public WatermarkItem item;
	final WatermarkSpec owner;

	ParsedItem(WatermarkSpec owner) {
		this.owner = owner;
	}
}

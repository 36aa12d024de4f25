/*
 * Paints the ring indicator for an item holding a WatermarkRenderer. When ClipboardUtil has a
 * non-empty label for that renderer's type, it draws the label in a filled, colored box at the
 * top-right corner.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ClipboardUtil;
import com.talsalia.vmark.imaging.TextImageUtils;
import com.talsalia.vmark.watermark.WatermarkRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class TagRenderer extends RingIndicatorRenderer {
	public TagRenderer() {
		gray = new Color(0x555555);
	}
	
	@Override
	public void paint(Graphics2D g, ImageHolder<?> item, int width, int height, boolean selected) {
		super.paint(g, item, width, height, selected);
		
		int tag = ((WatermarkRenderer)item.getItem()).type;
		if (!ClipboardUtil.hasLabel(tag)) return;
		
		String label = ClipboardUtil.labelText(tag);
		if (label == null || label.length() == 0) return;
		
		Dimension size = TextImageUtils.textSize(g, label);
		g.setColor(ClipboardUtil.labelColor(tag));
		// The box is the text size plus 10 each way and ends 4 pixels from the right edge and 1
		// pixel below the top. The text starts 5 pixels in from the box's left side.
		g.fillRect(width - size.width - 14, 1, size.width+10, size.height+10);
		g.setColor(Color.black);
		TextImageUtils.drawText(g, width - size.width - 9, 5, label);
	}
}

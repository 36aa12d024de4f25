/*
 * Holds three nine-part images cut at the same x1, x2, y1, y2 lines and draws the one matching a
 * state code; each image goes through the SegmentedImage constructor, so a bad cut line for any of
 * them throws.
 */
package com.talsalia.vmark.imaging;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class SegmentedImageGroup {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_HOT = 255;
	public static final int STATE_PRESSED = 256;

	final SegmentedImage normal;
	final SegmentedImage hot;
	final SegmentedImage pressed;

	public SegmentedImageGroup(BufferedImage normal, BufferedImage hot, BufferedImage pressed, int x1,
			int x2, int y1, int y2) {
		this.normal = new SegmentedImage(normal, x1, x2, y1, y2);
		this.hot = new SegmentedImage(hot, x1, x2, y1, y2);
		this.pressed = new SegmentedImage(pressed, x1, x2, y1, y2);
	}

	/**
	 * Any code other than STATE_HOT or STATE_PRESSED, including STATE_NORMAL, draws the normal
	 * image.
	 */
	public void drawTo(Graphics g, int x, int y, int width, int height, int state) {
		if (state == STATE_HOT)
			hot.drawTo(g, x, y, width, height);
		else if (state == STATE_PRESSED)
			pressed.drawTo(g, x, y, width, height);
		else
			normal.drawTo(g, x, y, width, height);
	}

	public Dimension getMinSize() {
		return normal.getMinSize();
	}
}

/*
 * Paints a toolbar with the shared background and a thin strip in a UIManager color along its
 * bottom edge. installUI must run before paint: it looks up borderColor, removes the border and
 * makes the component opaque, so this UI paints the whole area.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ToolBarUI;

import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.imaging.TextImageUtils;

class BottomLineToolBarUI extends ToolBarUI {

	Color	borderColor;

	@Override
	public void installUI(final JComponent c) {
		super.installUI(c);
		borderColor = UIManager.getColor(colorKey);
		// The cast requires a PageToolBar; any other component throws ClassCastException here.
		final PageToolBar toolBar = (PageToolBar) c;
		toolBar.setBorder(new EmptyBorder(0, 0, 0, 0));
		toolBar.setOpaque(true);
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		TextImageUtils.fillBackground((Graphics2D) g, c);
		g.setColor(borderColor);
		final int borderSize = Dpi.scale(1);
		// The strip starts borderSize rows above the bottom edge, so its thickness follows the DPI
		// scale of one pixel.
		g.fillRect(0, c.getHeight() - borderSize, c.getWidth() - 1, c.getHeight() - 1);

	}

	private static final String	colorKey	= unmask("".toCharArray());

	// reverses the character masking of a packed string
	private static String unmask(final char[] chars) {
		// Each char is XORed in place with 108 ^ one of seven masks, picked by index modulo 7; the
		// length check skips the loop for an empty array.
		int index = 0;
		if (chars.length > 0) do {
			final int mask;
			switch (index % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 199;
					break;
				case 2:
					mask = 205;
					break;
				case 3:
					mask = 131;
					break;
				case 4:
					mask = 142;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 137;
					break;
			}
			chars[index] ^= 108 ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}

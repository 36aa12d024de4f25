/*
 * Adds a highlight to paged-image painting. The cells are drawn first; then, while the
 * PhotoDropPanel reports itself highlighted, the whole component is filled with a background color
 * and outlined with a border of configurable width. The three UIManager keys are recovered once in
 * the static block, and each constructor reads the colors and width from them, so the
 * look-and-feel defaults must be set before an instance is made.
 */
package com.talsalia.vmark.controls;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class FramedPageUI extends PagedImageUI {

	private Color		borderColor;
	private Color		backgroundColor;
	private int		borderWidth;
	/**
	 * Key 0 gives the border width, key 1 the highlight fill and key 2 the border color, as the
	 * constructor reads them.
	 */
	private static final String[]	uiKeys;

	static {
		// the masked UIManager keys are packed back to back, each later one prefixed by its length
		final String packed = "";
		final String[] keys = new String[3];
		int count = 0;
		// The first chunk's length is this initial value rather than a prefix; for a first length
		// L, the chunk is chars 0 to L-1, the length of the next chunk is read at L, and pos++
		// skips that char on the next pass.
		char chunkLength = '"';
		int pos = -1;
		// An empty packed string leaves all three keys empty, and the loop is not entered.
		if (packed.isEmpty()) java.util.Arrays.fill(keys, ""); else while (true) {
			pos++;
			keys[count++] = unmask(packed.substring(pos, pos + chunkLength).toCharArray());
			if ((pos += chunkLength) >= packed.length()) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		uiKeys = keys;
	}

	// reverses the character masking of a packed string
	private static String unmask(final char[] chars) {
		int index = 0;
		do {
			final int mask;
			switch (index % 7) {
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 176;
					break;
				case 4:
					mask = 231;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 118;
					break;
			}
			// XOR with 160 ^ mask restores each char, with the mask cycling every seven positions.
			chars[index] ^= 160 ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public FramedPageUI() {
		super();
		borderColor = UIManager.getColor(uiKeys[2]);
		backgroundColor = UIManager.getColor(uiKeys[1]);
		borderWidth = UIManager.getInt(uiKeys[0]);
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		super.paint(g, c);

		// pageView is set by installUI, so paint needs the UI to be installed on a PhotoDropPanel.
		if (((PhotoDropPanel) pageView).getHighlighted()) {
			final Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(backgroundColor);
			// This fill comes after super.paint, so the highlight color lies over the cells.
			g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
			g2d.setColor(borderColor);
			g2d.setStroke(new BasicStroke(borderWidth));
			g2d.drawRect(0, 0, c.getWidth(), c.getHeight());
		}
	}
}

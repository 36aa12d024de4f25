/*
 * Paints the panel background and then a thin line along the top edge. The line's colour comes
 * from the look-and-feel defaults and is darkened by ten percent. The colour is looked up on the
 * first paint and cached in the field, so later paints reuse it. The lookup key is built once at
 * class load by a character-wise XOR decoder.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.imaging.TextImageUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

class AccentStripPanel extends JPanel {
		Color background;
		private static final String colorKey = decode("", 74);
		
		final WatermarkFrame frame;
		
		AccentStripPanel(WatermarkFrame frame) {
			this.frame = frame;
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			TextImageUtils.fillBackground((Graphics2D) g, this);
			if (background == null) {
				background = UIManager.getColor(colorKey);
				// a blank (hidden) key gives no colour: no line
				if (background == null) return;
				// Each channel is scaled by 0.9 and truncated, so a red of 200 becomes 180; the
				// max with 0 keeps every channel in range.
				background = new Color(Math.max((int) (background.getRed() * .9), 0),
						Math.max((int) (background.getGreen() * .9), 0), Math.max((int) (background.getBlue() * .9), 0));
			}
			g.setColor(background);
			// The line is one pixel high, scaled for display density, and its width stops one
			// pixel short of the right edge.
			g.fillRect(0, 0, this.getWidth() - 1, Dpi.scale(1));
		}
		
		private static String decode(String text, int seed) {
			char[] chars = text.toCharArray();
			int i = 0;
			// The length check keeps the do-while from indexing chars[0] of an empty array.
			if (chars.length > 0) do {
				int key;
				switch (i % 7) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 228;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 78;
					break;
				case 4:
					key = 247;
					break;
				case 5:
					key = 29;
					break;
				default:
					key = 49;
					break;
				}
				// The key cycles by position (i % 7) and is combined with the seed before the XOR,
				// so the same text with a different seed gives different characters.
				chars[i] = (char) (chars[i] ^ (seed ^ key));
				i++;
			} while (i < chars.length);
			return new String(chars).intern();
		}
	}

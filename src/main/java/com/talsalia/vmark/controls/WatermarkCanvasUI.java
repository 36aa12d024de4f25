/*
 * Paints the watermark editor workspace in layers. It draws the background first. Then comes
 * either a centered message when no image is loaded, or the preview image fitted to the layout's
 * image bounds. After that come the unselected controls, the selection frame, and the guide lines
 * in image coordinates. Since the static block runs before any instance exists, lineColor can
 * safely read its key from uiKeys.
 */
package com.talsalia.vmark.controls;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.imaging.TextImageUtils;

public class WatermarkCanvasUI extends ComponentUI {

	@Override
	public void installUI(final JComponent c) {
		super.installUI(c);
		c.setOpaque(true);
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		final boolean altPaint = EditorWorkspace.isAltPaint();
		final Graphics2D g2d = (Graphics2D) g;
		final EditorWorkspace workspace = (EditorWorkspace) c;
		final CanvasLayout layout = workspace.getLayout();
		final ImagePreview preview = workspace.preview;
		final Rectangle r = layout.canvasBounds;

		paintBackground(c, g2d);
		if (preview.isEmpty()) {
			g2d.setColor(Color.BLACK);
			TextImageUtils.drawCenteredText(g2d, r, uiKeys[0]);
			return;
		}
		final Rectangle previewBounds = layout.imageBounds;
		final Dimension size = previewBounds.getSize();
		// The preview is requested in device pixels: bounds of 300x200 with a factor of 1.5 ask
		// for 450x300.
		if (Dpi.enabled && AppConfig.dpiAware) {
			size.width *= Dpi.factor;
			size.height *= Dpi.factor;
		}
		final BufferedImage image = preview.getImagePreview(size);
		if (image != null) {
			// An image of the logical width is drawn 1:1; one of the scaled width goes through
			// Dpi.drawImage; any other width is stretched to the bounds.
			if (image.getWidth() == previewBounds.width) {
				g2d.drawImage(image, previewBounds.x, previewBounds.y, null);
			}
			if (image.getWidth() != previewBounds.width || altPaint) {
				if (image.getWidth() == previewBounds.width * Dpi.factor) {
					Dpi.drawImage(g2d, image, previewBounds.x, previewBounds.y);
					if (altPaint) {
						g2d.drawImage(image, previewBounds.x, previewBounds.y, previewBounds.width, previewBounds.height, null);
					}
				} else {
					g2d.drawImage(image, previewBounds.x, previewBounds.y, previewBounds.width, previewBounds.height, null);
				}
			}
		}

		for (final Control control : workspace.controls) {

			// the selected control is left to the frame
			if (control.isSelected() && !altPaint) {
				continue;
			}
			// Each control paints on its own copy, so transforms or hints it sets do not affect
			// later layers.
			final Graphics2D controlGraphics = (Graphics2D) g2d.create();
			try {
				control.paint(controlGraphics);
			} finally {
				controlGraphics.dispose();
			}
			if (altPaint) {
				break;
			}
		}

		// selected
		final Graphics2D frameGraphics = (Graphics2D) g2d.create();
		try {
			workspace.frame.paint(frameGraphics);
		} finally {
			frameGraphics.dispose();
		}

		if (workspace.getGuides() != null) {
			final Graphics2D guideGraphics = (Graphics2D) g2d.create();
			try {
				guideGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				guideGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				guideGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				// Translating and scaling lets the guide lines be given in image coordinates.
				guideGraphics.translate(previewBounds.x, previewBounds.y);
				guideGraphics.scale(layout.scale, layout.scale);
				guideGraphics.setColor(lineColor);
				// Dividing by the scale keeps the line about two screen pixels wide: at scale 0.5
				// the stroke is 4 image units.
				float strokeWidth = 2.0f / (float) layout.scale;
				if (Dpi.enabled && AppConfig.strokeAware) {
					strokeWidth = Dpi.scale(strokeWidth);
				}
				guideGraphics.setStroke(new BasicStroke(strokeWidth));
				for (final Line2D line : workspace.getGuides()) {
					guideGraphics.draw(line);
					if (altPaint) {
						break;
					}
				}
			} finally {
				guideGraphics.dispose();
			}
		}
	}

	protected void paintBackground(final JComponent c, final Graphics2D g2d) {
		TextImageUtils.fillBackground(g2d, c);
	}

	/**
	 * Key 0 is the empty-canvas text and key 1 is the guide line color.
	 */
	private static final String[]	uiKeys;

	static {
		// the masked strings are packed back to back, each later one prefixed by its length
		final String packed = "";
		final String[] keys = new String[2];
		int count = 0;
		// Only the first chunk's length comes from this value; each later length is read from the
		// char just after the previous chunk.
		char chunkLength = '\u0011';
		int pos = -1;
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
					mask = 111;
					break;
				case 1:
					mask = 248;
					break;
				case 2:
					mask = 64;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 228;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 109;
					break;
			}
			// Each char is XORed in place with 218 ^ a mask chosen by index modulo 7.
			chars[index] ^= 218 ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Read once per instance, so a later change to the UIManager default is not picked up by
	 * existing instances.
	 */
	private final Color	lineColor	= UIManager.getColor(uiKeys[1]);
}

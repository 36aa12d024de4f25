/*
 * Watermark item painted as a solid shape in one color, sized from a fixed 100 by 100 base times
 * the item's scale. Only shape 0, a filled antialiased oval inside the raw bounds, is painted; any
 * other shape value paints nothing. Color changes send a change notification, and matching and
 * copying take shape and color into account.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Generic shape item.
 **/
public class ShapeWatermarkItem extends WatermarkItem {
	private int shape = 0;
	private Color color = Color.white;
	static final long serialVersionUID = -1272833262766524150L;

	public ShapeWatermarkItem() {
		super();
	}

	public ShapeWatermarkItem(ShapeWatermarkItem source) {
		super(source);
		shape = source.shape;
		color = source.color;
		this.copyFrom(source);
	}

	@Override
	public ShapeWatermarkItem clone() {
		return new ShapeWatermarkItem(this);
	}

	@Override
	protected boolean matches(WatermarkItem other) {
		final boolean result = super.matches(other);
		// Shape and color are compared only when the inherited check passes and the other item is
		// also a ShapeWatermarkItem; otherwise the inherited result stands.
		if (result && other instanceof ShapeWatermarkItem) {
			ShapeWatermarkItem othershape = (ShapeWatermarkItem)other;
			return shape == othershape.shape && color.equals(othershape.color);
		}
		return result;
	}

	public void setColor(Color color) {
		// This is an identity check: the same Color object sends no notification, but an equal yet
		// distinct Color still does.
		if (this.color == color)
			return;
		this.color = color;
		notifyChanged(colorProperty);
	}

	@Override
	public DoubleSize getNaturalSize() {
		// For example, a scale of 1.5 gives a natural size of 150 by 150.
		DoubleSize size = defaultSize();
		size.width *= getScale();
		size.height *= getScale();
		return size;
	}

	@Override
	public void setNaturalSize(DoubleSize size) {
		DoubleSize defaultSize = defaultSize();
		// Only the width sets the scale, so a requested size of 250 by 80 gives scale 2.5 and a
		// natural size of 250 by 250.
		setScale(size.width / defaultSize.width);
	}

	@Override
	protected void paintContent(Graphics2D g, Dimension destSize, boolean preferFastRender) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);

		// The Graphics fill methods take ints, so the bounds are rounded; for example, x 10.6
		// becomes 11.
		Rectangle2D.Double bounds = getRawBounds(destSize);
		int x = (int)Math.round(bounds.x);
		int y = (int)Math.round(bounds.y);
		int width = (int)Math.round(bounds.width);
		int height = (int)Math.round(bounds.height);
		switch (shape) {
			case 0:
				g.fillOval(x, y, width, height);
				break;
			default:
				break;
		}
	}

	private DoubleSize defaultSize() {
		return new DoubleSize(100.0, 100.0);
	}

	/**
	 * Property name passed to notifyChanged when the color changes, set once by the static
	 * initializer.
	 */
	private static final String colorProperty;

	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int position = 0;
		int key = 203;
		int checkEnd;
		if (charCount == 1) {
			checkEnd = 0;
		} else {
			checkEnd = 1;
		}
		while (true) {
			if (checkEnd == 0) {
				int xorKey = key;
				int index = position;
				while (true) {
					char ch = chars[index];
					int mask;
					switch (position % 7) {
						case 0:
							mask = 129;
							break;
						case 1:
							mask = 204;
							break;
						case 2:
							mask = 133;
							break;
						case 3:
							mask = 186;
							break;
						case 4:
							mask = 115;
							break;
						case 5:
							mask = 121;
							break;
						default:
							mask = 71;
							break;
					}
					chars[index] = (char)(ch ^ (xorKey ^ mask));
					position++;
					if (key != 0) {
						break;
					}
					xorKey = key;
					index = key;
				}
				checkEnd = 1;
				continue;
			}
			if (charCount <= position) {
				colorProperty = new String(chars).intern();
				break;
			}
			checkEnd = 0;
		}
	}
}

package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.ColorUtils;
import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Filter that draws a colored background rectangle behind the item's drawing.
 * It also reports the enlarged bounds including the padding.
 */
public class BackgroundFilter extends Filter {
	/** Padding as percent of background rectangle minimum dimension. */
	private final double padding;
	
	/** Radius for rounding corners of background as percent of background rectangle minimum dimension. */
	private final double borderRadius;
	
	private final Color color;
	
	static final long serialVersionUID = -8597442557397877323L;

	
	public BackgroundFilter() {
		// Defaults: padding is 30% and corner arc 10% of the shorter item side, on
		// semi-transparent white (alpha 0x88 on a scale of 255).
		this(0.3, 0.1, new Color(0x88FFFFFF, true));
	}
	
	/**
	 * Constructs an instance for drawing background rectangle behind
	 * the item, using specified parameters.
	 * 
	 * @param padding (padding as percent of shorter rectangle side)
	 * @param borderRadius (border radius as percent of shorter rectangle side) 
	 * @param color background color
	 */
	public BackgroundFilter(double padding, double borderRadius, Color color) {
		this.padding = padding;
		this.borderRadius = borderRadius;
		this.color = color;
	}
	
	
	@Override
	public int getType() {
		return 0;
	}

	
	@Override
	public void draw(Graphics2D g, WatermarkItem item, Dimension bounds) {
		Rectangle2D.Double rect = item.getBounds(bounds);
		double minLen = Math.min(rect.width, rect.height);
		// Example: a 200x50 item with padding 0.3 gets pad 15, so the background is 230x80, drawn
		// from 15 px left of and above the item.
		double pad = minLen * padding;
		
		int width = (int)Math.round(rect.width + 2*pad), height = (int)Math.round(rect.height + 2*pad);
		int x = (int)Math.round(rect.x - pad), y = (int)Math.round(rect.y - pad);
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Item opacity (0..255) scales the color's own alpha, so the background fades along with
		// the item.
		g.setColor(ColorUtils.scaleAlpha(color, item.getOpacity() / 255.f));
		
		if (borderRadius > 0) {
			// Used as both arc width and arc height of fillRoundRect; 0.1 of a 50 px side gives a
			// 5 px arc.
			int arc = (int)Math.round(minLen * borderRadius);
			g.fillRoundRect(x, y, width, height, arc, arc);
		} else
			g.fillRect(x, y, width, height);
	}

	
	@Override
	public DoubleSize getSize(WatermarkItem item) {
		DoubleSize size = item.getNaturalSize();
		double minLen = Math.min(size.width, size.height);
		double pad = minLen * padding;
		// Must grow the size exactly as draw grows the rectangle, or layout would clip the
		// padding.
		return new DoubleSize(size.width + 2*pad, size.height + 2*pad);
	}

	
	@Override
	public void release() { }

	
	@Override
	public void invalidate() { }

	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BackgroundFilter) {
			BackgroundFilter another = (BackgroundFilter)obj;
			// Doubles are compared with a 0.001 tolerance, so values differing only by rounding
			// are equal.
			return color.equals(another.color) && Math.abs(padding - another.padding) < 0.001 &&
					Math.abs(borderRadius - another.borderRadius) < 0.001;
		}
		return super.equals(obj);
	}


	@Override
	public Filter clone() {
		return new BackgroundFilter(padding, borderRadius, color);
	}
}

package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.Serializable;

/**
 * Applies a processing to an item's drawing.
 */
public abstract class Filter implements Serializable {
	
	static final long serialVersionUID = -8326864962926762089L;

	
	/**
	 * Draw the filtered source.
	 */
	public abstract void draw(Graphics2D g, WatermarkItem source, Dimension bounds);

	
	/**
	 * Returns filter bounds.
	 * 
	 * @return Filter bounds
	 */
	public DoubleSize getSize(WatermarkItem source) {
		// By default a filter keeps the item size. Filters drawing outside the item, such as
		// padding, override this.
		return source.getNaturalSize();
	}
	
	
	public abstract void release();

	
	public abstract void invalidate();

	
	public abstract int getType();


	@Override
	public abstract Filter clone();
}

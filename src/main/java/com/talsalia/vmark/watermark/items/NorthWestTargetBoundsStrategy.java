/*
 * Treats the stored offsets as the item's top-left pixel position itself, so neither the target
 * size nor the item size affects the conversion in either direction.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class NorthWestTargetBoundsStrategy
	extends TargetBoundsStrategy
{
	private static final long serialVersionUID = 300619173348894285L;
	final WatermarkItem owner;
	
	public NorthWestTargetBoundsStrategy(WatermarkItem owner)
	{
		super(owner);
		this.owner = owner;
	}
	

	@Override
	public Point2D.Double getLocation(Dimension targetSize, DoubleSize size)
	{
		java.awt.geom.Point2D.Double bounds = new Point2D.Double();
		bounds.x = WatermarkItem.getItemX(owner);
		bounds.y = WatermarkItem.getItemY(owner);
		return bounds;
	}

	/**
	 * Returns a new point rather than the passed one, so callers can change the result without
	 * touching the location argument.
	 */
	@Override
	public Point2D.Double getCoordinates(Dimension targetSize, DoubleSize size, Point2D.Double location)
	{
		Point2D.Double bounds = new Point2D.Double();
		bounds.setLocation(
				location.x,
				location.y);
		return bounds;
	}
}

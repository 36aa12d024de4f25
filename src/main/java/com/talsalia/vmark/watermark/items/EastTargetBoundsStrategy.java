/*
 * Measures the item's x offset from the target's right edge and its y offset from the vertical
 * middle, converting those offsets to a top-left pixel position and back.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class EastTargetBoundsStrategy
	extends TargetBoundsStrategy
{
	private static final long serialVersionUID = -1788929344189555971L;
	final WatermarkItem owner;
	
	public EastTargetBoundsStrategy(WatermarkItem owner)
	{
		super(owner);
		this.owner = owner;
	}
	
	/**
	 * A larger x offset moves the item left: target 800, item 200 and offset 20 give x = 800 - 200
	 * - 20 = 580.
	 */
	@Override
	public Point2D.Double getLocation(Dimension targetSize, DoubleSize size)
	{
		java.awt.geom.Point2D.Double bounds = new Point2D.Double();
		bounds.x = fromRightX(targetSize, size, WatermarkItem.getItemX(owner));
		bounds.y = fromCenterY(targetSize, size, WatermarkItem.getItemY(owner));
		return bounds;
	}

	/**
	 * The right-edge formula is its own inverse, so applying it to 580 gives back 20.
	 */
	@Override
	public Point2D.Double getCoordinates(Dimension targetSize, DoubleSize size, Point2D.Double location)
	{
		java.awt.geom.Point2D.Double bounds = new Point2D.Double();
		bounds.setLocation(
				toRightX(targetSize, size, location.x),
				toCenterY(targetSize, size, location.y));
		return bounds;
	}
}

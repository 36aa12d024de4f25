/*
 * Measures the x offset from the target's right edge and the y offset from its bottom edge, so
 * larger offsets move the item up and to the left.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class SouthEastTargetBoundsStrategy
	extends TargetBoundsStrategy
{
	private static final long serialVersionUID = -1274577491201664910L;
	final WatermarkItem owner;
	
	public SouthEastTargetBoundsStrategy(WatermarkItem owner)
	{
		super(owner);
		this.owner = owner;
	}
	
	/**
	 * Target 800x600, item 200x100 and offsets (20, 30) give x = 800 - 200 - 20 = 580 and y = 600
	 * - 100 - 30 = 470.
	 */
	@Override
	public Point2D.Double getLocation(Dimension targetSize, DoubleSize size)
	{
		java.awt.geom.Point2D.Double bounds = new Point2D.Double();
		bounds.x = fromRightX(targetSize, size, WatermarkItem.getItemX(owner));
		bounds.y = fromBottomY(targetSize, size, WatermarkItem.getItemY(owner));
		return bounds;
	}

	@Override
	public Point2D.Double getCoordinates(Dimension targetSize, DoubleSize size, Point2D.Double location)
	{
		java.awt.geom.Point2D.Double bounds = new Point2D.Double();
		bounds.setLocation(
				toRightX(targetSize, size, location.x),
				toBottomY(targetSize, size, location.y));
		return bounds;
	}
}

/*
 * Centres the item horizontally around its x offset and measures its y offset up from the target's
 * bottom edge, converting offsets to a top-left pixel position and back.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class SouthTargetBoundsStrategy
	extends TargetBoundsStrategy
{
	private static final long serialVersionUID = 5650715570429495172L;
	final WatermarkItem owner;
	
	public SouthTargetBoundsStrategy(WatermarkItem owner)
	{
		super(owner);
		this.owner = owner;
	}
		

	/**
	 * Target 800x600, item 200x100 and offsets (10, 30) give x = 300 + 10 = 310 and y = 600 - 100
	 * - 30 = 470.
	 */
	@Override
	public Point2D.Double getLocation(Dimension targetSize, DoubleSize size)
	{
		java.awt.geom.Point2D.Double bounds = new Point2D.Double();
		bounds.x = fromCenterX(targetSize, size, WatermarkItem.getItemX(owner));
		bounds.y = fromBottomY(targetSize, size, WatermarkItem.getItemY(owner));
		return bounds;
	}

	@Override
	public Point2D.Double getCoordinates(Dimension targetSize, DoubleSize size, Point2D.Double location)
	{
		java.awt.geom.Point2D.Double bounds = new Point2D.Double();
		bounds.setLocation(
				toCenterX(targetSize, size, location.x),
				toBottomY(targetSize, size, location.y));
		return bounds;
	}
}

/*
 * Converts between an item's stored offsets and its top-left pixel position, measuring both
 * offsets from the target's middle; getCoordinates undoes getLocation.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class CenterTargetBoundsStrategy
	extends TargetBoundsStrategy
{
	private static final long serialVersionUID = 9152052359757157584L;
	final WatermarkItem owner;
	
	public CenterTargetBoundsStrategy(WatermarkItem owner)
	{
		super(owner);
		this.owner = owner;
	}

	/**
	 * With a target 800 wide, an item 200 wide and an x offset of 10, x = (800 - 200) / 2 + 10 =
	 * 310; getCoordinates maps 310 back to 10.
	 */
	@Override
	public Point2D.Double getLocation(Dimension targetSize, DoubleSize size)
	{
		Point2D.Double bounds = new Point2D.Double();
		bounds.x = fromCenterX(targetSize, size, WatermarkItem.getItemX(owner));
		bounds.y = fromCenterY(targetSize, size, WatermarkItem.getItemY(owner));
		return bounds;
	}

	@Override
	public Point2D.Double getCoordinates(Dimension targetSize, DoubleSize size, Point2D.Double location)
	{
		Point2D.Double bounds = new Point2D.Double();
		bounds.setLocation(
				toCenterX(targetSize, size, location.x),
				toCenterY(targetSize, size, location.y));
		return bounds;
	}
}

/*
 * Centres the item horizontally, adding the x offset to the centred position, and uses the y
 * offset directly as the distance from the top edge.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class NorthTargetBoundsStrategy
	extends TargetBoundsStrategy
{
	private static final long serialVersionUID = -2199277025363498376L;
	final WatermarkItem owner;
	
	public NorthTargetBoundsStrategy(WatermarkItem owner)
	{
		super(owner);
		this.owner = owner;
	}
	

	@Override
	public Point2D.Double getLocation(Dimension targetSize, DoubleSize size)
	{
		java.awt.geom.Point2D.Double bounds = new Point2D.Double();
		bounds.x = fromCenterX(targetSize, size, WatermarkItem.getItemX(owner));
		bounds.y = WatermarkItem.getItemY(owner);
		return bounds;
	}

	/**
	 * Only x is shifted back by half the spare width and y passes through unchanged, so a location
	 * of (310, 40) on an 800-wide target with a 200-wide item becomes offsets (10, 40).
	 */
	@Override
	public Point2D.Double getCoordinates(Dimension targetSize, DoubleSize size, Point2D.Double location)
	{
		java.awt.geom.Point2D.Double bounds = new Point2D.Double();
		bounds.setLocation(
				toCenterX(targetSize, size, location.x),
				location.y);
		return bounds;
	}
}

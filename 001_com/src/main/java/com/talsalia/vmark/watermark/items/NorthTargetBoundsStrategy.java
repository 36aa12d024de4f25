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
		Point2D.Double point = new Point2D.Double();
		point.x = fromCenterX(targetSize, size, WatermarkItem.getItemX(owner));
		point.y = WatermarkItem.getItemY(owner);
		return point;
	}

	@Override
	public Point2D.Double getCoordinates(Dimension targetSize, DoubleSize size, Point2D.Double location)
	{
		Point2D.Double point = new Point2D.Double();
		point.setLocation(
				toCenterX(targetSize, size, location.x),
				location.y);
		return point;
	}
}

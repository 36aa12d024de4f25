package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class NorthEastTargetBoundsStrategy
	extends TargetBoundsStrategy
{
	private static final long serialVersionUID = -8148212368667887937L;
	final WatermarkItem owner;
	
	public NorthEastTargetBoundsStrategy(WatermarkItem owner)
	{
		super(owner);
		this.owner = owner;
	}
	
	@Override
	public Point2D.Double getLocation(Dimension targetSize, DoubleSize size)
	{
		Point2D.Double point = new Point2D.Double();
		point.x = fromRightX(targetSize, size, WatermarkItem.getItemX(owner));
		point.y = WatermarkItem.getItemY(owner);
		return point;
	}

	@Override
	public Point2D.Double getCoordinates(Dimension targetSize, DoubleSize size, Point2D.Double location)
	{
		Point2D.Double point = new Point2D.Double();
		point.setLocation(
				toRightX(targetSize, size, location.x),
				location.y);
		return point;
	}
}

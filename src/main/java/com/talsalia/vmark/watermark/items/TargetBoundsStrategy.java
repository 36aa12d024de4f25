/*
 * Holds the anchor-specific conversions between an item's stored offsets and its pixel position,
 * and fits a previously recorded layout to a new target size. Subclasses build getLocation and
 * getCoordinates from the package-private helpers at the end. fitTransform reads the shares, pixel
 * margins and size the owner recorded in cacheBounds, picks a scale factor, and has
 * computePosition place the scaled box by the owner's current anchor.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.imaging.DoubleSize;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Strategy implementation for calculating the position of a watermark item.
 */
public abstract class TargetBoundsStrategy
	implements Serializable
{
	private static final long serialVersionUID = 8051845174659960636L;

	/**
	 * The item whose anchor, offsets and recorded bounds every calculation reads; each subclass
	 * also keeps its own field referring to the same item.
	 */
	final WatermarkItem owner;
	
	public TargetBoundsStrategy(WatermarkItem owner)
	{
		this.owner = owner;
	}
	
	
	/**
	 * Gets the pixel position of the item from its anchored coordinates.
	 */
	public abstract Point2D.Double getLocation(Dimension targetSize, DoubleSize size);
	
	/**
	 * Gets the anchored coordinates of the item from its pixel position.
	 */
	public abstract Point2D.Double getCoordinates(Dimension targetSize, DoubleSize size, Point2D.Double location);
	
	
	/**
	 * Returns the identity until the owner has recorded its bounds through cacheBounds, and again
	 * after invalidateBoundsCache; otherwise the result maps the item's current box onto the same
	 * share of the given target that it had when recorded.
	 */
	public AffineTransform fitTransform(Dimension targetSize)
	{
		AffineTransform transform = new AffineTransform();
		
		if (!WatermarkItem.isBoundsCachedOf(owner))
			return transform;
		
		// Get the bounds
		Rectangle2D.Double bounds = owner.getBounds(targetSize);
		
		// Only the owner's own angle is checked, matching the rotation applied in cacheBounds so
		// both work on the rotated box.
		if (owner.rotationAngle > 0)
			bounds = ImageGeometry.rotateBounds(bounds, owner.getRotationRadians());
		
		// Work out the scale factor required
		double newArea = (1 - WatermarkItem.getLeftRatioOf(owner) - WatermarkItem.getRightRatioOf(owner)) * (1 - WatermarkItem.getTopRatioOf(owner) - WatermarkItem.getBottomRatioOf(owner)) * targetSize.width * targetSize.height;
		// Example: a 200x100 box recorded on 1000x1000 with shares left 0.1, right 0.7, top 0.1,
		// bottom 0.8, then a 2000x2000 target, gives area 0.2 * 0.1 * 4,000,000 = 80,000 and
		// factor sqrt(80,000 / 20,000) = 2.
		double scaleFactor = Math.sqrt(newArea / WatermarkItem.getCachedWidthOf(owner) / WatermarkItem.getCachedHeightOf(owner));
		
		Point2D.Double scaledPosition = computePosition(targetSize, bounds, scaleFactor);
		
		double scaledWidth = bounds.width * scaleFactor;
		double scaledHeight = bounds.height * scaleFactor;
				
		// If the scaled box would stick out past any edge of the target, the factor is replaced by
		// one fitted to the recorded width share or height share.
		if (scaledPosition.x < 0 || scaledPosition.x + scaledWidth > targetSize.width
				|| scaledPosition.y < 0 || scaledPosition.y + scaledHeight > targetSize.height)
		{
			double fw = (1 - WatermarkItem.getLeftRatioOf(owner) - WatermarkItem.getRightRatioOf(owner)) * targetSize.width;
			// fw is the width the recorded horizontal share gives on this target and fh the height
			// keeping the box's aspect ratio at that width; fww and fwh do the same starting from
			// the vertical share.
			double fh = bounds.height * fw / bounds.width;
		
			double fww = (1 - WatermarkItem.getTopRatioOf(owner) - WatermarkItem.getBottomRatioOf(owner)) * targetSize.height;
			double fwh = bounds.width * fww / bounds.height;
		
			boolean useFitWidth;
			
			// When both candidates fit, the wider one is kept; otherwise the width-based one is
			// used only if it fits, and the height-based one in every other case.
			if (fw <= targetSize.width && fh <= targetSize.height
					&& fwh <= targetSize.width && fh <= targetSize.height)
			{
				useFitWidth = (fw > fwh);
			}
			else
			{
				useFitWidth = (fw <= targetSize.width && fh <= targetSize.height);
			}
			
			double fitScale; 
			// Both branches divide by the box width, since fwh is the width of the height-based
			// candidate.
			if (useFitWidth)
				fitScale = fw / bounds.width;
			else
				fitScale = fwh / bounds.width;
			
			scaleFactor = fitScale;
			// The position is recomputed because the anchor margins scale with the factor.
			scaledPosition = computePosition(targetSize, bounds, scaleFactor);
		}

		// Avoid creating a transform if the scale factor is around 1
		if (Math.abs(scaleFactor - 1) < 0.001)
		{
			return transform;
		}
		
		
		// Create the transform
		transform.translate(-bounds.x * scaleFactor + scaledPosition.x, -bounds.y * scaleFactor + scaledPosition.y);
		// Points are scaled first and then translated, so the box's top-left corner (bounds.x,
		// bounds.y) lands exactly on scaledPosition.
		transform.scale(scaleFactor, scaleFactor);
		
		return transform;
	}
	
	
	/**
	 * Returns the top-left corner of the box after scaling by scaleFactor, placed by the owner's
	 * anchor and the pixel margins recorded in cacheBounds, with the margins scaled by the same
	 * factor.
	 */
	private Point2D.Double computePosition(Dimension targetSize, Rectangle2D.Double bounds, double scaleFactor)
	{
		// Get the size that the scaled bounds would have
		Point2D.Double scaledPosition = new Point2D.Double();

		// Translations
		double width = bounds.width * scaleFactor;
		double height = bounds.height * scaleFactor;
		
		// Width
		switch (owner.getAnchor())
		{
		case NORTH:
		case CENTER:
		case SOUTH:
			// Centred anchors start from the middle and shift by the scaled difference between the
			// left and right margins.
			scaledPosition.x = (targetSize.width - width) / 2.0 + (WatermarkItem.getLeftPxOf(owner) - WatermarkItem.getRightPxOf(owner)) * scaleFactor;
			break;
			
		case NORTHEAST:			
		case EAST:
		case SOUTHEAST:
			// Target 2000 wide, scaled width 400 and right margin 700 at factor 2 give x = 2000 -
			// 400 - 1400 = 200.
			scaledPosition.x = targetSize.width - width - WatermarkItem.getRightPxOf(owner) * scaleFactor;
			break;
			
			
		case NORTHWEST:
		case WEST:
		case SOUTHWEST:
			scaledPosition.x = WatermarkItem.getLeftPxOf(owner) * scaleFactor;
			break;
		}
		
		// Height
		switch (owner.getAnchor())
		{
		case NORTHWEST:
		case NORTH:
		case NORTHEAST:
			// Top-anchored boxes keep the scaled top margin; bottom-anchored ones keep the scaled
			// bottom margin above the lower edge.
			scaledPosition.y = WatermarkItem.getTopPxOf(owner) * scaleFactor;
			break;
			
		case SOUTHWEST:
		case SOUTH:
		case SOUTHEAST:
			scaledPosition.y = targetSize.height - height - WatermarkItem.getBottomPxOf(owner) * scaleFactor;
			break;
			
		case WEST:
		case CENTER:
		case EAST:
			scaledPosition.y = (targetSize.height - height) / 2.0  + (WatermarkItem.getTopPxOf(owner) - WatermarkItem.getBottomPxOf(owner)) * scaleFactor;
			break;

		}
		
		return scaledPosition;
	}

	
	/**
	 * Each from/to pair converts between an anchored offset and a top-left coordinate using the
	 * spare space between target and item, and the two are inverses.
	 */
	double fromCenterX(Dimension targetSize, DoubleSize size, double bitmapOriginX)
	{
		return (targetSize.getWidth() - size.getWidth()) / 2 + bitmapOriginX;
	}
	
	double toCenterX(Dimension targetSize, DoubleSize size, double bitmapOriginX)
	{
		return bitmapOriginX - (targetSize.getWidth() - size.getWidth()) / 2;
	}
	
	double fromCenterY(Dimension targetSize, DoubleSize size, double bitmapOriginY)
	{
		return (targetSize.getHeight() - size.getHeight()) / 2 + bitmapOriginY;
	}
	
	double toCenterY(Dimension targetSize, DoubleSize size, double bitmapOriginY)
	{
		return bitmapOriginY - (targetSize.getHeight() - size.getHeight()) / 2;
	}
	
	/**
	 * The right and bottom pairs share one formula because x -> W - w - x is its own inverse.
	 */
	double fromRightX(Dimension targetSize, DoubleSize size, double bitmapOriginX)
	{
		return targetSize.getWidth() - size.getWidth() - bitmapOriginX;
	}
	
	double toRightX(Dimension targetSize, DoubleSize size, double bitmapOriginX)
	{
		return targetSize.getWidth() - size.getWidth() - bitmapOriginX;
	}
	
	double fromBottomY(Dimension targetSize, DoubleSize size, double bitmapOriginY)
	{
		return targetSize.getHeight() - size.getHeight() - bitmapOriginY;
	}
	
	double toBottomY(Dimension targetSize, DoubleSize size, double bitmapOriginY)
	{
		return targetSize.getHeight() - size.getHeight() - bitmapOriginY;
	}
}

/*
 * Names the nine compass anchor positions of a rectangle. Each one maps to a point on a
 * rectangle's edge, corner or centre, and the distance between that anchor's points on two
 * rectangles measures how far an inner box sits from its place in an outer one.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.Rects;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

public enum Anchor
{
    NORTHWEST,
    NORTH,
    NORTHEAST,
    WEST,
    CENTER,
    EAST,
    SOUTHWEST,
    SOUTH,
    SOUTHEAST;

    private static final String INVALID_VALUE = "Invalid value";

    /**
     * x is picked from min, centre or max by the column, and y from min, centre or max by the row.
     * Rects.round turns the pair into a Point.
     */
    public Point getPoint(Rectangle2D rect)
    {
        switch (this)
        {
        case NORTHWEST:
            return Rects.round(rect.getMinX(), rect.getMinY());
        case NORTH:
            return Rects.round(rect.getCenterX(), rect.getMinY());
        case NORTHEAST:
            return Rects.round(rect.getMaxX(), rect.getMinY());
        case WEST:
            return Rects.round(rect.getMinX(), rect.getCenterY());
        case CENTER:
            return Rects.round(rect.getCenterX(), rect.getCenterY());
        case EAST:
            return Rects.round(rect.getMaxX(), rect.getCenterY());
        case SOUTHWEST:
            return Rects.round(rect.getMinX(), rect.getMaxY());
        case SOUTH:
            return Rects.round(rect.getCenterX(), rect.getMaxY());
        case SOUTHEAST:
            return Rects.round(rect.getMaxX(), rect.getMaxY());
        default:
            // This is reached only by a constant that has no case above.
            throw new RuntimeException(INVALID_VALUE);
        }        
    }
    
    /**
     * Uses the Euclidean distance between the same anchor point of both rectangles. For NORTHWEST,
     * points of (0,0) and (30,40) give 50.
     */
    public double getDistance(Rectangle2D outerRect, Rectangle2D innerRect)
    {
        Point pt1 = getPoint(outerRect);
        Point pt2 = getPoint(innerRect);        
        return Math.sqrt(Math.pow(pt1.x - pt2.x, 2) + Math.pow(pt1.y - pt2.y, 2));
    }    

    /** Items at different anchors cannot stay in one group (GroupedWatermarkItem.splitIntoGroups). */
    public boolean collidesWith(Anchor other)
    {
        return this != other;
    }
}

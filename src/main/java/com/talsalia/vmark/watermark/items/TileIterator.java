/*
 * Walks a grid of tile rectangles, row by row and left to right, covering a canvas once the item's
 * rotation is applied, plus group placement for grouped items. The constructor builds this
 * transform and inverts it on the canvas corners to find how far the canvas reaches past each edge
 * in tile space. It sets the tile pitch from the item's size plus a tile-span gap. It then backs
 * the start point up so the first row and column begin before the visible area. next() steps by
 * the pitch until hasNext() sees that the bottom edge has been passed.
 */
package com.talsalia.vmark.watermark.items;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import com.talsalia.vmark.imaging.DoubleSize;

public class TileIterator implements Iterator<Rectangle2D.Double> {

    final Dimension area;
    final Rectangle2D region;
    public final double tileWidth;
    public final double tileHeight;
    double currentX;
    double currentY;
    public double startX;
    public final double[] padding;

    public TileIterator(WatermarkItem item, Rectangle2D region, Dimension area, AffineTransform unfilteredTransform) {
        this.area = area;
        this.region = region;

        // The caller's transform is cloned so the rotation added below leaves it unchanged; with
        // null, the walk starts from the identity.
        AffineTransform transform = unfilteredTransform != null ? (AffineTransform)unfilteredTransform.clone() : new AffineTransform();

        ItemPlacement placement = item.getGroupLayout(area);
        if (item.getGroup() != null) {
            Rectangle2D.Double scaledRegion = (Rectangle2D.Double)region.clone();
            placement.apply(scaledRegion);
            // Grouped items rotate by the group's angle about the centre of the placed region,
            // then take the placement's offset and scale.
            transform.rotate(item.getGroup().getRotationRadians(), scaledRegion.getCenterX(), scaledRegion.getCenterY());
            transform.translate(placement.offsetX, placement.offsetY);
            transform.scale(placement.scale, placement.scale);
        }
        else {
            transform.rotate(item.getRotationRadians(), region.getCenterX(), region.getCenterY());
        }
        // how far the canvas reaches past each edge in transformed coordinates (top, right, bottom, left)
        double[] margins = new double[] {0, 0, 0, 0};
        try {
            double[] corners = new double[] { 0, 0,  area.width, 0,  area.width, area.height,  0, area.height };
            double[] canvasInTransformedCoords = new double[corners.length];
            // Maps the four canvas corners back through the transform; if the transform cannot be
            // inverted, every margin stays 0.
            transform.inverseTransform(corners, 0, canvasInTransformedCoords, 0, 4);

            double top = Double.MAX_VALUE;
            double left = Double.MAX_VALUE;
            double right = Double.MIN_VALUE;
            double bottom = Double.MIN_VALUE;
            for (int i=0; i<canvasInTransformedCoords.length; i++) {
                double pt = canvasInTransformedCoords[i];
                if (i % 2 == 0) {
                    left = Math.min(left, pt);
                    right = Math.max(right, pt);
                }
                else {
                    top = Math.min(top, pt);
                    bottom = Math.max(bottom, pt);
                }
            }
            right -= area.width;
            bottom -= area.height;
            // Top and left are clamped to at most 0, and right and bottom to at least 0, so the
            // covered extent never shrinks below the canvas; e.g. a corner mapped to x −40 gives a
            // left margin of −40.
            margins[0] = Math.min(0, top);
            margins[1] = Math.max(0, right);
            margins[2] = Math.max(0, bottom);
            margins[3] = Math.min(0, left);
        }
        catch (NoninvertibleTransformException e) {
            e.printStackTrace();
        }
        padding = margins;

        // spacing between tiles
        double spacing;
        if (item.getGroup() == null) {
            // The gap is the shorter side times the tile span; e.g. a 200×100 region with span 0.5
            // gives a gap of 50 and a pitch of 250×150.
            spacing = Math.min(region.getWidth(), region.getHeight());
            spacing *= item.getTileSpan();
            tileWidth = region.getWidth() + spacing;
            tileHeight = region.getHeight() + spacing;
        }
        else {
            DoubleSize size = item.getGroup().getNaturalSize();
            spacing = Math.min(size.getWidth(), size.getHeight());
            spacing *= item.getTileSpan();
            // Group sizes and gap are divided by the placement scale because the transform
            // multiplies tile coordinates by that scale again.
            spacing /= placement.scale;
            tileWidth = size.getWidth() / placement.scale + spacing;
            tileHeight = size.getHeight() / placement.scale + spacing;
        }
        // The first row is aligned to the region's y modulo the pitch, then moved up one pitch at
        // a time until it is no lower than the top margin plus the gap. This makes the first row
        // start above the visible area; columns are handled the same way.
        currentY = region.getY() % tileHeight;
        while(currentY > margins[0] + spacing)
            currentY -= tileHeight;
        double firstX = region.getX() % tileWidth;
        while(firstX > margins[3] + spacing)
            firstX -= tileWidth;
        currentX = firstX;
        startX = firstX;
    }

    @Override
    public boolean hasNext() {
        // Rows continue while their top lies above the bottom edge plus the bottom margin.
        return currentY < area.height + padding[2];
    }

    @Override
    public Rectangle2D.Double next() {
        // Each tile keeps the region's own size and only its position steps by the pitch, which
        // leaves the gap between tiles.
        Rectangle2D.Double tile = new Rectangle2D.Double(currentX, currentY, region.getWidth(), region.getHeight());
        // Once the returned tile is the last one that starts before the right edge plus the
        // margin, the next call wraps back to startX on the following row.
        if(currentX >= area.width + padding[1] - tileWidth) {
            currentX = startX;
            currentY += tileHeight;
        }
        else
            currentX += tileWidth;
        return tile;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}

/*
 * Adjusts watermark items so each one sits sensibly on a given image before it is drawn.
 * createItems takes the items from WatermarkLoader and passes them to prepareItems. For each item,
 * prepareItems attaches the image info, enforces a minimum size, shrinks items that are much
 * larger than the image and pulls items that fall off the image back inside. It then caches the
 * item's bounds. The shared static margin sets both the minimum size and the edge band used for
 * the off-image check.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class DefaultWatermarkRenderer extends WatermarkRenderer {

    /**
     * Minimum item width and height in pixels, and the band at each image edge an item must reach
     * into to count as visible; it is static, so changing it affects every later call.
     */
    public static double margin = 10.0;

    /**
     * Returns null for a null array and an empty array for an empty one; imageInfo must be
     * non-null once there is at least one item.
     */
    public static WatermarkItem[] prepareItems(final ImageInfo imageInfo, final WatermarkItem... watermarkItems) {
        boolean locked = isLocked();
        if (watermarkItems == null) {
            return null;
        }

        final Vector<WatermarkItem> items = new Vector<WatermarkItem>();

        for (final WatermarkItem item : watermarkItems) {
            // When rendering is locked, the original array is returned on the first pass, before
            // any item is modified.
            if (locked) {
                return watermarkItems;
            }
            if (item instanceof ImageListener) {
                ((ImageListener) item).setFileInfo(imageInfo);
            }

            if (item instanceof TextWatermarkItem) {
                ((TextWatermarkItem) item).useDefaultFont();
            }

            final Dimension size = new Dimension(imageInfo.width, imageInfo.height);
            Rectangle2D.Double itemBounds = item.getBounds(size);

            // Example: bounds 4x50, transform scale 1, margin 10: factor becomes 10/4 = 2.5, so
            // the width reaches 10; the height check then sees 2.5*50 = 125 and keeps that factor.
            if (item.isBoundsCached()) {
                final AffineTransform transform = item.getTransform(size, true);
                double factor = ImageGeometry.getScale(transform);
                if (factor * itemBounds.width < margin) {
                    factor = margin / itemBounds.width;
                }
                if (factor * itemBounds.height < margin) {
                    factor = margin / itemBounds.height;
                }
                item.setScale(item.getScale() * factor);
                // The bounds origin is mapped through the transform so the rescaled item is placed
                // at its current on-image position.
                final Point2D.Double point = ImageGeometry.originOf(itemBounds);
                transform.transform(point, point);
                item.setPosition(size, point);
                itemBounds = item.getBounds(size);
            }

            // Only items at least 20% larger than the image in either dimension are fitted; on an
            // image 1000 wide, a width of 1200 triggers it and 1199 does not.
            if (itemBounds.width >= imageInfo.width * 1.2 || itemBounds.height >= imageInfo.height * 1.2) {
                item.fitToSize(imageInfo.width, imageInfo.height);
                itemBounds = item.getBounds(size);
            }
            // An item counts as lost when its bounds lie wholly within margin of an edge or beyond
            // it, e.g. maxX 8 with margin 10; its origin is then clamped to zero and shifted back
            // by any overrun past the right or bottom edge.
            if (itemBounds.getMaxX() < margin || itemBounds.getMaxY() < margin || itemBounds.getMinX() > imageInfo.width - margin || itemBounds.getMinY() > imageInfo.height - margin) {
                final Point2D.Double origin = ImageGeometry.originOf(itemBounds);
                if (origin.x < 0.0) {
                    origin.x = 0.0;
                }
                if (origin.y < 0.0) {
                    origin.y = 0.0;
                }
                if (itemBounds.getMaxX() > imageInfo.width) {
                    origin.x -= itemBounds.getMaxX() - imageInfo.width;
                }
                if (itemBounds.getMaxY() > imageInfo.height) {
                    origin.y -= itemBounds.getMaxY() - imageInfo.height;
                }
                item.setPosition(size, origin);
                item.cacheBounds(size);
            }

            // Bounds are cached for every item kept, so later drawing uses these adjusted values.
            item.cacheBounds(size);

            items.add(item);
        }
        return items.toArray(new WatermarkItem[items.size()]);
    }

    @Override
    public WatermarkItem[] createItems(final ImageInfo imageInfo) {
        return prepareItems(imageInfo, WatermarkLoader.load());
    }
}

/*
 * Holds a scale and an offset that apply() uses to change a rectangle in place, scaling its
 * position and size and then shifting its position.
 */
package com.talsalia.vmark.watermark.items;

import java.awt.geom.Rectangle2D;

/**
 *  Offset and scale applied to the rectangle of a watermark item.
 */
public class ItemPlacement {

    final WatermarkItem item;
    public double offsetX;
    public double offsetY;
    public double scale;

    public ItemPlacement(WatermarkItem item) {
        this.item = item;
        // Starts as the identity: scale 1 with zero offsets leaves a rectangle unchanged.
        scale = 1d;
    }

    public void apply(Rectangle2D.Double rectangle) {
        // Scales about the origin, then offsets; e.g. x 10, scale 2 and offsetX 5 give 25.
        rectangle.x = rectangle.x * scale + offsetX;
        rectangle.y = rectangle.y * scale + offsetY;
        rectangle.width *= scale;
        rectangle.height *= scale;
    }

}

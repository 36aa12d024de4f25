/*
 * Mutable Dimension2D whose width and height are doubles; the public fields and setSize both write
 * them, and the getters return them unchanged.
 */
package com.talsalia.vmark.imaging;

import java.awt.geom.Dimension2D;

/** A width and height in double precision. */
public class DoubleSize extends Dimension2D {
    public double width;
    public double height;

    public DoubleSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}

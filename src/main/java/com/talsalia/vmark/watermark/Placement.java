/*
 * Instances are immutable. isValid rejects negative values, and isEnabled also needs at least one
 * positive value. fit turns the settings into a single scale factor applied to both sides.
 */
package com.talsalia.vmark.watermark;

import java.awt.Dimension;
import java.io.Serializable;

/** Resize settings of the output pictures: fit a width, a height, both, or a percentage. 0 = not set. */
public class Placement implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final Placement NONE = new Placement(0, 0, 0, true);
    /**
     * INVALID holds -1 in every field, so isValid is false for it.
     */
    public static final Placement INVALID = new Placement(-1, -1, -1, false);
    public static final Placement DEFAULT = NONE;

    public final int width;
    public final int height;
    public final int percent;
    public final boolean dontEnlarge;

    public Placement(int width, int height, int percent, boolean dontEnlarge) {
        this.width = width;
        this.height = height;
        this.percent = percent;
        this.dontEnlarge = dontEnlarge;
    }

    public boolean isValid() {
        return width >= 0 && height >= 0 && percent >= 0;
    }

    public boolean isEnabled() {
        return isValid() && (width > 0 || height > 0 || percent > 0);
    }

    /** The size a picture of the given size gets, keeping its aspect ratio. */
    public Dimension fit(Dimension size) {
        double scale;
        // percent takes priority over width and height. When both sides are set, the smaller ratio
        // is used so the picture fits inside both: 400x300 into 200x200 gives min(0.5, 0.667) =
        // 0.5, so the result is 200x150.
        if (percent > 0) {
            scale = percent / 100d;
        } else if (width > 0 && height > 0) {
            scale = Math.min((double) width / size.width, (double) height / size.height);
        } else if (width > 0) {
            scale = (double) width / size.width;
        } else if (height > 0) {
            scale = (double) height / size.height;
        } else {
            scale = 1;
        }
        // dontEnlarge caps scale at 1, so a 50x50 picture with width 200 stays 50x50.
        if (dontEnlarge && scale > 1) {
            scale = 1;
        }
        // Each side is rounded and kept at least 1, so a tiny scale never gives an empty size.
        return new Dimension(Math.max(1, (int) Math.round(size.width * scale)), Math.max(1, (int) Math.round(size.height * scale)));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Placement)) {
            return false;
        }
        Placement p = (Placement) o;
        return width == p.width && height == p.height && percent == p.percent && dontEnlarge == p.dontEnlarge;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal placements hash alike.
        return ((width * 31 + height) * 31 + percent) * 2 + (dontEnlarge ? 1 : 0);
    }
}

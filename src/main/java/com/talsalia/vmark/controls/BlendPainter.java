package com.talsalia.vmark.controls;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public abstract class BlendPainter {
    private static boolean useFallback;

    static {
        if (!isFallbackDisabled()) setUseFallback(true);
    }

    /**
     * Called to paint the transition.
     *
     * @param g       the graphics to paint to.
     * @param rect    the rectangle to paint to.
     * @param img1    the first image.
     * @param img2    the second image.
     * @param percent the percentage completion of the transition.
     */
    public void paint(Graphics2D g, Rectangle rect, BufferedImage img1, BufferedImage img2, float percent) {
    }

    public static void setUseFallback(boolean useFallback) {
        BlendPainter.useFallback = useFallback;
    }

    public static boolean isUseFallback() {
        return useFallback;
    }

    public static boolean isFallbackDisabled() {
        return !isUseFallback();
    }
}

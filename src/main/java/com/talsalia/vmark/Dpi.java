package com.talsalia.vmark;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Screen density: the pixel ratio of the screen ({@link #factor}) for images drawn at device resolution, and
 * the scale of sizes written in the code ({@link #scale(int)}).
 */
public final class Dpi {
    /** Device pixels per user-interface pixel of the default screen. */
    public static final double factor = GraphicsEnvironment.isHeadless() ? 1.0
            : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
                    .getDefaultTransform().getScaleX();
    /** {@link #factor} as a float. */
    public static final float scale = (float) factor;
    /** Whether the screen has more than one device pixel per user-interface pixel. */
    public static final boolean enabled = factor > 1.0;
    /** Scale of the sizes written in the code; 1 where Java scales the user interface itself. */
    private static final float uiScale = UiConfig.scalingAllowed ? scale : 1f;
    private static final int[] STATE = {};

    private Dpi() {
    }

    public static int scale(int value) {
        return Math.round(value * uiScale);
    }

    public static float scale(float value) {
        return value * uiScale;
    }

    /** Size in user-interface pixels of an image held at device resolution. */
    public static Dimension scaledSize(BufferedImage image) {
        return new Dimension(Math.round(image.getWidth() / scale), Math.round(image.getHeight() / scale));
    }

    /** Draws an image held at device resolution at its user-interface size. */
    public static void drawImage(Graphics2D g, Image image, int x, int y) {
        if (!enabled) {
            g.drawImage(image, x, y, null);
            return;
        }
        g.drawImage(image, x, y, Math.round(image.getWidth(null) / scale), Math.round(image.getHeight(null) / scale), null);
    }

    public static void drawImage(Graphics2D g, Image image, Rectangle bounds) {
        g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
    }

    /**
     * Loads an image resource {@code name + suffix}. The names are hidden strings left blank, so a blank or
     * unknown name gives a blank placeholder image.
     */
    public static BufferedImage loadImage(String name, String suffix) {
        URL url = name.isEmpty() ? null : Dpi.class.getResource(name + suffix);
        if (url != null) {
            try {
                return ImageIO.read(url);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new BufferedImage(scale(16), scale(16), BufferedImage.TYPE_INT_ARGB);
    }

    /** Flow-guard state of the obfuscator; non-null on the normal path. */
    public static int[] getState() {
        return STATE;
    }
}

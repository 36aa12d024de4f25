/*
 * Produces a watermarked copy of an image, with subclasses supplying the items through
 * createItems. render copies the source into a new image of the same size, fits the first item to
 * it and draws that item with WatermarkBatch. A static enabled flag, set true at class load, is
 * shared by every renderer, and isLocked and isDisabled both report its inverse. When locked,
 * render also passes a marker to ListenerSupport.
 */
package com.talsalia.vmark.watermark;

import com.dravevex.ImageFactory;
import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.ScaledImage;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public abstract class WatermarkRenderer {

    /**
     * Set by the constructors; the no-argument constructor uses 2.
     */
    public final int type;
    private static boolean enabled;
    static {
        setEnabled(true);
        marker = decode("", 200);
    }
    private static final String marker;

    /**
     * XORs each char with the key combined with a mask that repeats every seven positions; an
     * empty input returns an empty interned string.
     */
    private static String decode(final String encoded, final int key) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(final int index) {
        switch (index % 7) {
            case 0:
                return 99;
            case 1:
                return 182;
            case 2:
                return 192;
            case 3:
                return 72;
            case 4:
                return 190;
            case 5:
                return 183;
            default:
                return 9;
        }
    }

    WatermarkRenderer(final int type) {
        this.type = type;
    }

    WatermarkRenderer() {
        this(2);
    }

    /**
     * Only element 0 of createItems is drawn, so an empty array throws
     * ArrayIndexOutOfBoundsException and a null one throws NullPointerException; the lock state is
     * read once, before the items are created.
     */
    public BufferedImage render(final ScaledImage image, final ImageInfo imageInfo) {
        final BufferedImage result = ImageFactory.createImage(image.image.getWidth(), image.image.getHeight(), 24);
        final boolean locked = isLocked();
        final WatermarkItem watermarkItem = this.createItems(imageInfo)[0];
        final Dimension size = ImageGeometry.getImageSize(image.image);
        // The item is fitted to the scaled image's own pixel size, not to the imageInfo
        // dimensions.
        watermarkItem.fitToSize(size.width, size.height);
        final Graphics2D g = result.createGraphics();

        // The source is drawn first so the watermark paints over it; the graphics context is
        // disposed even if drawing throws.
        try {
            g.drawImage(image.image, 0, 0, null);
            WatermarkBatch.drawItem(g, size, watermarkItem, imageInfo, true, false);
        } finally {
            g.dispose();
        }

        if (locked) {
            ListenerSupport.setMarker(marker);
        }

        return result;
    }

    /**
     * Implementations return the items to draw; render uses only the first one.
     */
    public abstract WatermarkItem[] createItems(final ImageInfo imageInfo);

    public static void setEnabled(final boolean enabled) {
        WatermarkRenderer.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLocked() {
        return !isEnabled();
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}

/*
 * Generates an animated in-memory image of a hue/saturation disc at one brightness. The
 * constructor precomputes per-pixel hue, saturation and alpha tables once. updatePixels then turns
 * those tables into ARGB values in the shared pixels array and pushes them to image consumers
 * through newPixels. setBrightness only marks the image dirty, so refreshIfDirty has to be called
 * for the change to show. pointAt and hueSaturationAt convert between wheel coordinates and pixel
 * positions in an image of a given size.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Draws the color wheel.
 */
public class ColorWheelSource extends MemoryImageSource {
    private float brightness = 1f;
    /**
     * Backing ARGB buffer handed to the superclass; pixels whose alpha is 0 are never written and
     * stay transparent.
     */
    private final int[] pixels;
    /**
     * Starts true and stays true until updatePixels runs.
     */
    private boolean dirty = true;
    private float[] hues;
    private float[] saturations;
    private int[] alphas;

    private final int width;

    private final int height;

    public ColorWheelSource(int width, int height) {
        // The superclass gets no pixel array here; the real buffer is installed by newPixels
        // below, once the tables exist.
        super(width, height, null, 0, width);
        pixels = new int[width * height];
        this.width = width;
        this.height = height;
        buildTables();
        newPixels(pixels, ColorModel.getRGBdefault(), 0, width);
        // Animated mode is needed for the later no-argument newPixels() calls to notify consumers.
        setAnimated(true);
        updatePixels();
    }

    int radius() {
        // Leaves a 2-pixel margin for the faded rim; a 100x100 image gives 50 - 2 = 48.
        return Math.min(width, height) / 2 - 2;
    }

    void buildTables() {
        saturations = new float[width * height];
        hues = new float[width * height];
        alphas = new int[width * height];
        String[] table = HsbColorModel.getStringTable();
        float radius = radius();
        // width of the faded rim relative to the radius
        float alphaMaxScale = (radius + 2f) / radius - 1f;
        int xCenter = width / 2;
        int yCenter = height / 2;

        for (int x = 0; x < width; x++) {
            int dx = x - xCenter;
            int dx2 = dx * dx;

            for (int y = 0; y < height; y++) {
                int dy = yCenter - y;
                int currentLocation = x + y * width;
                // Distance from the centre as a fraction of the radius; values above 1 lie beyond
                // the disc.
                saturations[currentLocation] = (float) Math.sqrt(dx2 + dy * dy) / radius;

                float distance = saturations[currentLocation];
                int outside = distance < 1.0f ? -1 : distance == 1.0f ? 0 : 1;

                if (table == null) {
                    // without the table the first cell of the column is computed again and again
                    if (outside < width) {
                        y--;
                        continue;
                    }
                    return;
                }

                if (outside <= 0) {
                    alphas[currentLocation] = 0xff000000;
                } else {
                    // Beyond the disc, alpha falls linearly from 255 to 0 across the rim and
                    // saturation is capped at 1. At radius 48, distance 49 gives 49/48 - 1 =
                    // 0.0208, and (0.0417 - 0.0208) * 255 / 0.0417 = 127 for alpha. Pixels farther
                    // out than the rim get alpha 0.
                    float alpha = Math.min(alphaMaxScale, saturations[currentLocation] - 1f);
                    alphas[currentLocation] = (int) ((alphaMaxScale - alpha) * 255f / alphaMaxScale) << 24;
                    saturations[currentLocation] = 1f;
                }

                if (alphas[currentLocation] != 0) {
                    // The angle divided by 2π lies in -0.5..0.5. Color.HSBtoRGB keeps only the
                    // fractional part of the hue, so negative values wrap around. dy is flipped,
                    // so positive angles point up the screen.
                    hues[currentLocation] = (float) (Math.atan2(dy, dx) / Math.PI / 2);
                }

            }

        }

    }

    public void setBrightness(float f) {
        // A brightness change sets the flag, but setting the same brightness never clears a
        // pending one.
        dirty = dirty || brightness != f;
        brightness = f;
    }

    public void refreshIfDirty() {
        if (dirty)
            updatePixels();
    }

    void updatePixels() {
        String[] table = HsbColorModel.getStringTable();
        for (int i = 0; i < pixels.length; i++) {
            if (table == null) {
                dirty = false;
                return;
            }
            if (alphas[i] != 0) {
                // & binds tighter than |, so the RGB part is masked first and then combined with
                // the precomputed alpha.
                pixels[i] = alphas[i] | 0xffffff & Color.HSBtoRGB(hues[i], saturations[i], brightness);
            }
        }
        newPixels();
        dirty = false;
    }

    Point pointAt(float hue, float z, int imageWidth, int imageHeight) {
        // Uses half the smaller side of the given image as the radius; z scales it, so z = 1 lands
        // on that edge.
        float radius = Math.min(imageWidth, imageHeight) / 2f;
        return new Point(imageWidth / 2 + (int) (radius * z * Math.cos(hue * Math.PI * 2)),
                imageHeight / 2 - (int) (radius * z * Math.sin(hue * Math.PI * 2)));
    }

    float[] hueSaturationAt(int x, int y, int imageWidth, int imageHeight) {

        int sx = x - imageWidth / 2;
        int sy = y - imageHeight / 2;

        // The hue is computed as .5 + atan2(sy, -sx)/2π. A point straight right of centre gives .5
        // + .5 = 1, which is the same as hue 0, and a point straight above gives .5 - .25 = .25,
        // matching buildTables. Saturation is clamped to 1 using this source's own radius(). The
        // current brightness is passed through as the third value.
        return new float[]{
                (float) (.5f + (float) Math.atan2(sy, -sx) / Math.PI / 2),
                Math.min(1f, (float) Math.sqrt(sx * sx + sy * sy) / radius()),
                brightness
        };
    }

}

/*
 * Removes a flat background by guessing its color from the image border and making pixels of
 * similar lightness transparent. findBackgroundColor samples eight border points and keeps the
 * sample whose lightness agrees, within 0.001, with the most samples. removeColor passes the image
 * through a ColorDistanceFilter for that color and paints the filtered result into a new image
 * sized from the filtered image. removeBackground chains the two steps.
 */
package com.talsalia.vmark.imaging;

import com.talsalia.vmark.ListenerSupport;
import com.dravevex.ImageFactory;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;

public class BackgroundRemover {
    private static final String keyName;

    static {
        keyName = decode("", 153, new int[]{58, 61, 116, 114, 195, 245, 152});
    }

    // Reverses the XOR obfuscation applied to string constants.
    private static String decode(String encoded, int seed, int[] keys) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (seed ^ keys[index % keys.length]));
        }
        return new String(chars).intern();
    }

    public BackgroundRemover() {
    }

    // Samples the border and returns the color whose lightness matches the most samples.
    public static LabColor findBackgroundColor(BufferedImage image) {
        // Eight samples are taken: the top, middle and bottom of the left column, the top and
        // bottom midpoints, then the top, middle and bottom of the right column. This array order
        // decides ties below.
        LabColor[] samples = new LabColor[]{new LabColor(image.getRGB(0, 0)), new LabColor(image.getRGB(0, image.getHeight() / 2)), new LabColor(image.getRGB(0, image.getHeight() - 1)), new LabColor(image.getRGB(image.getWidth() / 2, 0)), new LabColor(image.getRGB(image.getWidth() / 2, image.getHeight() - 1)), new LabColor(image.getRGB(image.getWidth() - 1, 0)), new LabColor(image.getRGB(image.getWidth() - 1, image.getHeight() / 2)), new LabColor(image.getRGB(image.getWidth() - 1, image.getHeight() - 1))};
        ListenerSupport[] keys = TextImageUtils.getKeys();
        int count = samples.length;
        LabColor best = null;
        int bestMatches = 0;

        for(int index = 0; index < count; ++index) {
            LabColor candidate = samples[index];
            if (keys == null) {
                return candidate;
            }
            // Each candidate is compared with every sample, itself included, so matches is at
            // least 1 and the first candidate always replaces the initial null.
            int matches = 0;
            int otherCount = samples.length;
            int otherIndex = 0;

            int result;
            while(true) {
                if (otherIndex < otherCount) {
                    LabColor other = samples[otherIndex];
                    double distance = Math.abs(other.lightness - candidate.lightness);
                    // This is a three-way comparison against the 0.001 tolerance, and only samples
                    // strictly closer than it (result below zero) are counted.
                    result = (distance < 0.001D ? -1 : (distance == 0.001D ? 0 : 1));
                    if (keys == null) {
                        break;
                    }

                    if (result < 0) {
                        ++matches;
                    }

                    ++otherIndex;
                    if (keys != null) {
                        continue;
                    }
                    ListenerSupport.setMarker(keyName);
                }

                result = matches;
                break;
            }

            // The test is strictly greater, so on a tie the earlier sample wins. For example,
            // lightness values 95, 95, 40, 95, 95, 95, 40, 95 give six samples 6 matches each, and
            // the first of them, the top-left corner, is kept.
            if (result > bestMatches) {
                best = candidate;
                bestMatches = matches;
            }

            if (keys == null) {
                break;
            }
        }

        return best;
    }

    public static BufferedImage removeColor(BufferedImage image, LabColor color) {
        // The filter runs only when the Toolkit image is drawn, so painting it into a fresh image
        // is what produces the pixels with the filter's alpha.
        ColorDistanceFilter filter = new ColorDistanceFilter(color);
        FilteredImageSource source = new FilteredImageSource(image.getSource(), filter);
        Image filtered = Toolkit.getDefaultToolkit().createImage(source);
        BufferedImage result = ImageFactory.createImage(filtered.getWidth(null), filtered.getHeight(null), 32);
        Graphics2D graphics = result.createGraphics();
        graphics.drawImage(filtered, 0, 0, null);
        // Disposing the graphics and flushing the intermediate image releases their resources, and
        // the returned image no longer depends on either.
        graphics.dispose();
        filtered.flush();
        return result;
    }

    public static BufferedImage removeBackground(BufferedImage image) {
        return removeColor(image, findBackgroundColor(image));
    }
}

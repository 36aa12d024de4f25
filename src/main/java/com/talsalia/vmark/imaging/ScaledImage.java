/*
 * Pairs a rendered image with its source file's pixel size.
 */
package com.talsalia.vmark.imaging;

import java.awt.image.BufferedImage;

public class ScaledImage {
    public BufferedImage image;
    public int width;
    public int height;
}

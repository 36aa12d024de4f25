package com.dravevex;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

/** Creates images and gives direct access to their pixel arrays. */
public class ImageFactory {

    /** An image of 24 (RGB) or 32 (ARGB) bits per pixel, backed by ints. */
    public static BufferedImage createImage(int width, int height, int bpp) {
        return new BufferedImage(width, height, bpp == 32 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    public static int[] borrowInts(DataBufferInt buffer) {
        return buffer.getData();
    }

    /** Ends a borrowInts; the array is the buffer's own, so nothing is left to copy back. */
    public static void releaseInts(DataBufferInt buffer) {
    }

    public static byte[] borrowBytes(DataBufferByte buffer) {
        return buffer.getData();
    }

    public static boolean isPooled() {
        return false;
    }

    public static boolean isChecked() {
        return true;
    }
}

/*
 * Builds a table that maps each ImageFormat constant's ordinal to a fixed case number from 1 to 6,
 * filled once when the class loads. Each assignment has its own try, so a constant that is absent
 * at run time leaves its slot at 0.
 */
package com.talsalia.vmark.imaging;

/**
 * Maps the ordinal of each image format to its switch case index.
 */
class ImageFormatSwitchMap {
    /**
     * Sized from the enum's length at load time, so every ordinal has a slot and ordinals not
     * listed below read as 0.
     */
    static final int formatOrdinals[] = new int[ImageFormat.values().length];

    static {
        try {
            formatOrdinals[ImageFormat.ORIGINAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            formatOrdinals[ImageFormat.JPEG.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            formatOrdinals[ImageFormat.GIF.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            formatOrdinals[ImageFormat.PNG.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            formatOrdinals[ImageFormat.TIFF.ordinal()] = 5;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            formatOrdinals[ImageFormat.BMP.ordinal()] = 6;
        } catch (NoSuchFieldError ignore) {
        }
    }
}

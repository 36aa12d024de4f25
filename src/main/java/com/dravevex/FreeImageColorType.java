package com.dravevex;

/** FreeImage colour types (FREE_IMAGE_COLOR_TYPE values). */
public enum FreeImageColorType {
    MINISWHITE, MINISBLACK, RGB, PALETTE, RGBALPHA, CMYK;

    public static FreeImageColorType fromCode(int code) {
        return values()[code];
    }
}

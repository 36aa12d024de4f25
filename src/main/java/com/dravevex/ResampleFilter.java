package com.dravevex;

/** FreeImage rescaling filters (FREE_IMAGE_FILTER values). */
public enum ResampleFilter {
    BOX(0), BICUBIC(1), BILINEAR(2), LANCZOS3(5);

    public final int code;

    ResampleFilter(int code) {
        this.code = code;
    }
}

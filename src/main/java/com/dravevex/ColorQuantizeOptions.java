package com.dravevex;

/** FreeImage colour quantisation algorithms (FREE_IMAGE_QUANTIZE values). */
public enum ColorQuantizeOptions {
    NN(1);

    public final int code;

    ColorQuantizeOptions(int code) {
        this.code = code;
    }
}

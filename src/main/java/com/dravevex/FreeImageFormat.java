/*
 * Lists FreeImage file format codes; each constant's ordinal equals its code plus one, and
 * fromCode relies on that.
 */
package com.dravevex;

/** FreeImage file formats (FREE_IMAGE_FORMAT values). */
public enum FreeImageFormat {
    UNKNOWN(-1), BMP(0), ICO(1), JPEG(2), JNG(3), KOALA(4), LBM(5), MNG(6), PBM(7), PBMRAW(8), PCD(9), PCX(10),
    PGM(11), PGMRAW(12), PNG(13), PPM(14), PPMRAW(15), RAS(16), TARGA(17), TIFF(18), WBMP(19), PSD(20), CUT(21),
    XBM(22), XPM(23), DDS(24), GIF(25), HDR(26), FAXG3(27), SGI(28), EXR(29), J2K(30), JP2(31), PFM(32), PICT(33),
    RAW(34), WEBP(35), JXR(36);

    public final int code;

    FreeImageFormat(int code) {
        this.code = code;
    }

    public static FreeImageFormat fromCode(int code) {
        // Example: code 13 gives values()[14], which is PNG; -1, 37 or any other code outside
        // 0..36 gives UNKNOWN.
        return code + 1 > 0 && code + 1 < values().length ? values()[code + 1] : UNKNOWN;
    }

    /** True if FreeImage recognises the format. */
    public boolean isKnown() {
        return this != UNKNOWN;
    }
}

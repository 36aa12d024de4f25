/*
 * Passes each call through JNA to the system FreeImage library, turning a long handle into a
 * FIBITMAP pointer and back. GetInts, SetInts and SetBytes read scan lines in reverse order,
 * because FreeImage stores rows bottom-up and the caller's arrays run top-down.
 */
package com.dravevex;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Stand-in for the maker's native FreeImage binding (a JNI library that can't be had): only the
 * members the program calls, handed on to the system FreeImage library (libfreeimage.so.3) through
 * JNA. Members with no FreeImage function are composed from FreeImage calls. A handle is the
 * address of a FIBITMAP; pixels are packed 0xAARRGGBB.
 */
public class FreeImageNative {

    private interface FreeImage extends Library {
        FreeImage LIB = Native.load("freeimage", FreeImage.class);

        int FreeImage_GetFileType(String path, int size);
        int FreeImage_GetFIFFromFilename(String path);
        boolean FreeImage_FIFSupportsReading(int fif);
        boolean FreeImage_FIFSupportsWriting(int fif);
        boolean FreeImage_FIFSupportsExportBPP(int fif, int bpp);
        Pointer FreeImage_Load(int fif, String path, int flags);
        boolean FreeImage_Save(int fif, Pointer dib, String path, int flags);
        Pointer FreeImage_Allocate(int width, int height, int bpp, int red, int green, int blue);
        void FreeImage_Unload(Pointer dib);
        int FreeImage_GetWidth(Pointer dib);
        int FreeImage_GetHeight(Pointer dib);
        int FreeImage_GetBPP(Pointer dib);
        int FreeImage_GetColorType(Pointer dib);
        boolean FreeImage_IsTransparent(Pointer dib);
        boolean FreeImage_GetPixelColor(Pointer dib, int x, int y, int[] bgra);
        boolean FreeImage_SetPixelColor(Pointer dib, int x, int y, int[] bgra);
        Pointer FreeImage_GetScanLine(Pointer dib, int y);
        Pointer FreeImage_GetThumbnail(Pointer dib);
        boolean FreeImage_SetThumbnail(Pointer dib, Pointer thumbnail);
        Pointer FreeImage_MakeThumbnail(Pointer dib, int maxPixelSize, boolean convert);
        Pointer FreeImage_ConvertTo24Bits(Pointer dib);
        Pointer FreeImage_ConvertTo32Bits(Pointer dib);
        Pointer FreeImage_ColorQuantize(Pointer dib, int quantize);
        Pointer FreeImage_Rescale(Pointer dib, int width, int height, int filter);
        boolean FreeImage_CloneMetadata(Pointer dst, Pointer src);
        boolean FreeImage_SetMetadataKeyValue(int model, Pointer dib, String key, String value);
    }

    // FREE_IMAGE_MDMODEL names, in the order of their values
    private static final String[] METADATA_MODELS = {"FIMD_COMMENTS", "FIMD_EXIF_MAIN", "FIMD_EXIF_EXIF",
            "FIMD_EXIF_GPS", "FIMD_EXIF_MAKERNOTE", "FIMD_EXIF_INTEROP", "FIMD_IPTC", "FIMD_XMP", "FIMD_GEOTIFF",
            "FIMD_ANIMATION", "FIMD_CUSTOM", "FIMD_EXIF_RAW"};

    private static final FreeImage lib = FreeImage.LIB;

    private static Pointer dib(long handle) {
        return new Pointer(handle);
    }

    private static long handle(Pointer dib) {
        return Pointer.nativeValue(dib);
    }

    /** The program's own version (the build's version). */
    public static String GetAppVersion() {
        return "1.0";
    }

    public static int GetFileType(String path) {
        return lib.FreeImage_GetFileType(path, 0);
    }

    public static int GetFIFFromFilename(String path) {
        return lib.FreeImage_GetFIFFromFilename(path);
    }

    public static boolean FIFSupportsReading(int fif) {
        return lib.FreeImage_FIFSupportsReading(fif);
    }

    public static boolean FIFSupportsWriting(int fif) {
        return lib.FreeImage_FIFSupportsWriting(fif);
    }

    public static boolean FIFSupportsExportBPP(int fif, int bpp) {
        return lib.FreeImage_FIFSupportsExportBPP(fif, bpp);
    }

    public static long Load(int fif, String path, int flags) {
        return handle(lib.FreeImage_Load(fif, path, flags));
    }

    public static boolean Save(int fif, long handle, String path, int flags) {
        return lib.FreeImage_Save(fif, dib(handle), path, flags);
    }

    public static long Allocate(int width, int height, int bpp) {
        return handle(lib.FreeImage_Allocate(width, height, bpp, 0, 0, 0));
    }

    public static void Unload(long handle) {
        lib.FreeImage_Unload(dib(handle));
    }

    public static int GetWidth(long handle) {
        return lib.FreeImage_GetWidth(dib(handle));
    }

    public static int GetHeight(long handle) {
        return lib.FreeImage_GetHeight(dib(handle));
    }

    public static int GetBPP(long handle) {
        return lib.FreeImage_GetBPP(dib(handle));
    }

    public static int GetColorType(long handle) {
        return lib.FreeImage_GetColorType(dib(handle));
    }

    public static boolean IsTransparent(long handle) {
        return lib.FreeImage_IsTransparent(dib(handle));
    }

    /** The pixel at x, y (FreeImage rows: y = 0 is the bottom row). */
    public static int GetPixel(long handle, int x, int y) {
        int[] bgra = new int[1];
        lib.FreeImage_GetPixelColor(dib(handle), x, y, bgra);
        return bgra[0];
    }

    public static void SetPixel(long handle, int x, int y, int rgb) {
        lib.FreeImage_SetPixelColor(dib(handle), x, y, new int[] {rgb});
    }

    /** Copies the pixels of the 24 or 32 bpp bitmap top-down into ints (0xAARRGGBB). */
    public static boolean GetInts(long handle, int[] ints, boolean premultiplied) {
        int width = GetWidth(handle), height = GetHeight(handle), bpp = GetBPP(handle);
        byte[] row = new byte[width * 3];
        for (int y = 0; y < height; y++) {
            Pointer line = lib.FreeImage_GetScanLine(dib(handle), height - 1 - y);
            if (bpp == 32) {
                line.read(0, ints, y * width, width);
                continue;
            }
            line.read(0, row, 0, row.length);
            for (int x = 0; x < width; x++) {
                ints[y * width + x] = 0xFF000000 | (row[x * 3 + 2] & 0xFF) << 16 | (row[x * 3 + 1] & 0xFF) << 8 | row[x * 3] & 0xFF;
            }
        }
        if (premultiplied) {
            for (int i = 0; i < ints.length; i++) {
                int a = ints[i] >>> 24;
                ints[i] = ints[i] & 0xFF000000 | (ints[i] >> 16 & 0xFF) * a / 255 << 16
                        | (ints[i] >> 8 & 0xFF) * a / 255 << 8 | (ints[i] & 0xFF) * a / 255;
            }
        }
        return true;
    }

    /** Copies top-down ints (0x(AA)RRGGBB) into the 24 or 32 bpp bitmap. */
    public static boolean SetInts(long handle, int[] ints) {
        int width = GetWidth(handle), height = GetHeight(handle), bpp = GetBPP(handle);
        byte[] row = new byte[width * 3];
        for (int y = 0; y < height; y++) {
            Pointer line = lib.FreeImage_GetScanLine(dib(handle), height - 1 - y);
            if (bpp == 32) {
                line.write(0, ints, y * width, width);
                continue;
            }
            for (int x = 0; x < width; x++) {
                int pixel = ints[y * width + x];
                row[x * 3] = (byte) pixel;
                row[x * 3 + 1] = (byte) (pixel >> 8);
                row[x * 3 + 2] = (byte) (pixel >> 16);
            }
            line.write(0, row, 0, row.length);
        }
        return true;
    }

    /** Copies top-down bytes (3 bytes B,G,R or 4 bytes A,B,G,R per pixel) into the bitmap. */
    public static boolean SetBytes(long handle, byte[] bytes) {
        int width = GetWidth(handle), height = GetHeight(handle), bpp = GetBPP(handle);
        int rowLength = width * bpp / 8;
        byte[] row = new byte[rowLength];
        for (int y = 0; y < height; y++) {
            System.arraycopy(bytes, y * rowLength, row, 0, rowLength);
            if (bpp == 32) {
                for (int x = 0; x < rowLength; x += 4) {
                    byte alpha = row[x];
                    System.arraycopy(row, x + 1, row, x, 3);
                    row[x + 3] = alpha;
                }
            }
            lib.FreeImage_GetScanLine(dib(handle), height - 1 - y).write(0, row, 0, rowLength);
        }
        return true;
    }

    /** The thumbnail belongs to the bitmap. */
    public static long GetEmbeddedThumbnail(long handle) {
        return handle(lib.FreeImage_GetThumbnail(dib(handle)));
    }

    /** Replaces the embedded thumbnail with one of at most maxPixelSize pixels a side. */
    public static void UpdateThumbnail(long handle, int maxPixelSize) {
        Pointer thumbnail = lib.FreeImage_MakeThumbnail(dib(handle), maxPixelSize, true);
        lib.FreeImage_SetThumbnail(dib(handle), thumbnail);
        lib.FreeImage_Unload(thumbnail);
    }

    public static long ConvertTo24Bits(long handle) {
        return handle(lib.FreeImage_ConvertTo24Bits(dib(handle)));
    }

    public static long ConvertTo32Bits(long handle) {
        return handle(lib.FreeImage_ConvertTo32Bits(dib(handle)));
    }

    /** FreeImage has no colour management: the pixels are kept as they are (with their ICC profile). */
    public static long ConvertTosRGB(long handle) {
        return handle;
    }

    public static long ColorQuantize(long handle, int quantize) {
        return handle(lib.FreeImage_ColorQuantize(dib(handle), quantize));
    }

    public static long Rescale(long handle, int width, int height, int filter) {
        return handle(lib.FreeImage_Rescale(dib(handle), width, height, filter));
    }

    public static void CloneMetadata(long src, long dst) {
        lib.FreeImage_CloneMetadata(dib(dst), dib(src));
    }

    /** Sets a text tag; model is a FREE_IMAGE_MDMODEL name (e.g. FIMD_COMMENTS), other models are skipped. */
    public static void SetMetadataString(long handle, String model, String key, String value) {
        int index = java.util.Arrays.asList(METADATA_MODELS).indexOf(model);
        if (index >= 0) {
            lib.FreeImage_SetMetadataKeyValue(index, dib(handle), key, value);
        }
    }
}

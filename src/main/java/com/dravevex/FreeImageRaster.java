package com.dravevex;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * A raster whose pixels are the native pixels of a FreeImageBitmap (packed 0x(AA)RRGGBB ints, top row
 * first), so drawing on it draws straight into the bitmap. It does not own the native handle.
 */
public class FreeImageRaster extends WritableRaster {
    final long handle;

    public FreeImageRaster(FreeImageBitmap bitmap) {
        super(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getColorType() == FreeImageColorType.RGB ? new int[] {0xFF0000, 0xFF00, 0xFF}
                        : new int[] {0xFF0000, 0xFF00, 0xFF, 0xFF000000}), new Pixels(bitmap), new Point());
        handle = bitmap.getHandle();
    }

    private static class Pixels extends DataBuffer {
        private final FreeImageBitmap bitmap;
        private final int width;
        private final int height;

        Pixels(FreeImageBitmap bitmap) {
            super(TYPE_INT, bitmap.getWidth() * bitmap.getHeight());
            this.bitmap = bitmap;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        @Override
        public int getElem(int bank, int i) {
            return bitmap.getPixel(i % width, height - 1 - i / width);
        }

        @Override
        public void setElem(int bank, int i, int value) {
            bitmap.setPixel(i % width, height - 1 - i / width, value);
        }
    }
}

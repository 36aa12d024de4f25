/*
 * Wraps a native FreeImage bitmap, held as a long handle, and passes every pixel, metadata,
 * conversion and file operation to FreeImageNative. A handle of 0 means no image is loaded; each
 * accessor checks for it and returns 0, false or null rather than calling native code. The
 * ownsHandle flag decides whether unload frees native memory. Loading, allocating and converting
 * give an owned handle, while views of another bitmap's handle or of a thumbnail only borrow it.
 * copyToBufferedImage copies pixels into a Java int buffer, asRasterView wraps the handle in a
 * FreeImageRaster without copying, and loadFromBufferedImage copies pixels back into native
 * memory.
 */
package com.dravevex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.WritableRaster;

import javax.imageio.IIOException;

public class FreeImageBitmap {

    /**
     * Native bitmap pointer; 0 means empty, and public methods test for 0 before calling native
     * code.
     */
    private long handle;

    /**
     * True when unload must free the native bitmap; false for borrowed handles, so unloading a
     * view does not free memory its source still uses.
     */
    private boolean ownsHandle;

    /**
     * Detection by file content comes first; only when GetFileType reports the UNKNOWN code does
     * it fall back to the file name, and the final code is mapped through
     * FreeImageFormat.fromCode.
     */
    public static FreeImageFormat detectFormat(String infile) {
        int fif = FreeImageNative.GetFileType(infile);
        if(fif == FreeImageFormat.UNKNOWN.code) {
            // Fall back to guessing from the file name
            fif = FreeImageNative.GetFIFFromFilename(infile);
        }
        return FreeImageFormat.fromCode(fif);
    }

    public static FreeImageFormat formatFromFilename(String infile) {
        int fif = FreeImageNative.GetFIFFromFilename(infile);
        return FreeImageFormat.fromCode(fif);
    }

    /**
     * An image whose raster is already a FreeImageRaster gets a non-owning wrapper around that
     * raster's handle, so no pixels are copied. Any other image is copied into a new bitmap; on
     * failure the partial bitmap is released and null is returned.
     */
    public static FreeImageBitmap fromBufferedImage(BufferedImage image) {
        if(isFreeImageBacked(image)) {
            return new FreeImageBitmap(((FreeImageRaster) image.getRaster()).handle);
        }
        FreeImageBitmap dib = new FreeImageBitmap();
        if(dib.loadFromBufferedImage(image)) {
            return dib;
        }
        dib.unload();
        return null;
    }

    public static boolean isFreeImageBacked(BufferedImage image) {
        return (image.getRaster() instanceof FreeImageRaster);
    }

    /**
     * Create an empty FreeImageBitmap.
     */
    public FreeImageBitmap() {
        // The handle starts at 0, so the bitmap stays empty until load or loadFromBufferedImage
        // sets it; ownership is set in advance so that the handle will be freed.
        ownsHandle = true;
    }
    
    /**
     * Wraps the given native handle. The handle is released on unload
     * only if ownsHandle is set.
     */
    private FreeImageBitmap(long handle, boolean ownsHandle) {
        this.handle = handle;
        this.ownsHandle = ownsHandle;
    }

    /**
     * Wraps the given native handle without owning it.
     */
    private FreeImageBitmap(long handle) {
        this(handle, false);
    }

    long getHandle() {
        return handle;
    }

    /**
     * Instantiates a new view sharing the native handle of the given bitmap.
     * "unload" will not release the native memory of this object.
     */
    private FreeImageBitmap(FreeImageBitmap b) {
        this.handle = b.handle;
        this.ownsHandle = false;
    }

    /**
     * Frees owned native memory if the wrapper is collected without an explicit unload; an earlier
     * unload has already zeroed the handle, so this call then does nothing.
     */
    @Override
    protected void finalize() throws Throwable {
        unload();
        super.finalize();
    }

    /**
     * The handle is cleared even when it is not owned, so a view becomes empty without freeing
     * shared memory; a second call sees 0 and does nothing.
     */
    public void unload() {
        if(handle != 0) {
            if(ownsHandle) {
                FreeImageNative.Unload(handle);
            }
            handle = 0;
        }
    }

    /**
     * Returns true if and only if no pixel data
     * are associated with this FreeImageBitmap.
     */
    public boolean isEmpty() {
        // A non-zero handle whose width is 0 also counts as empty.
        return handle == 0 || getWidth() == 0;
    }

    public int getWidth() {
        return handle != 0 ? FreeImageNative.GetWidth(handle) : 0;
    }

    public int getHeight() {
        return handle != 0 ? FreeImageNative.GetHeight(handle) : 0;
    }

    public Dimension getSize() {
        return new Dimension(getWidth(), getHeight());
    }

    public int getBpp() {
        return handle != 0 ? FreeImageNative.GetBPP(handle) : 0;
    }

    public boolean isTransparent() {
        return handle != 0 && FreeImageNative.IsTransparent(handle);
    }

    /**
     * An empty bitmap returns null rather than a color type, so comparisons against any
     * FreeImageColorType constant fail.
     */
    public FreeImageColorType getColorType() {
        return handle != 0 ? FreeImageColorType.fromCode(FreeImageNative.GetColorType(handle)) : null;
    }

    public int getPixel(int x, int y) {
        return handle != 0 ? FreeImageNative.GetPixel(handle, x, y) : 0;
    }

    public void setPixel(int x, int y, int rgb) {
        if(handle != 0) {
            FreeImageNative.SetPixel(handle, x, y, rgb);
        }
    }

    //
    // LOAD/SAVE
    //

    public boolean load(FreeImageFormat fmt, String infile, int flags) {
        // The old bitmap is released only after the format is known to be readable; if the native
        // load then fails, the handle is 0, the previous image is gone and false is returned.
        if((fmt != FreeImageFormat.UNKNOWN) && FreeImageNative.FIFSupportsReading(fmt.code)) {
            unload();
            handle = FreeImageNative.Load(fmt.code, infile, flags);
            ownsHandle = true;
            return handle != 0;
        }
        // Loading failed
        return false;
    }

    public boolean save(FreeImageFormat fmt, String outfile, int flags) {
        // Saving needs the format to support both writing and export at the bit depth reported by
        // getBpp.
        if((fmt != FreeImageFormat.UNKNOWN) && FreeImageNative.FIFSupportsWriting(fmt.code)
                && FreeImageNative.FIFSupportsExportBPP(fmt.code, getBpp())) {
            return FreeImageNative.Save(fmt.code, handle, outfile, flags);
        }
        // Saving failed
        return false;
    }

    /**
     * The thumbnail wrapper does not own its handle, so unloading it frees nothing.
     */
    public FreeImageBitmap getEmbeddedThumbnail() {
        if(handle == 0) {
            return null;
        }
        long h = FreeImageNative.GetEmbeddedThumbnail(handle);
        return h != 0 ? new FreeImageBitmap(h, false) : null;
    }
    
    /**
     * The native call returns either a new bitmap or the same handle. Only a distinct, non-zero
     * result replaces the current one, after its metadata is copied across and the old handle is
     * freed if owned. The new handle is always owned, so converting a view turns it into an
     * independent bitmap.
     */
    public void convertTo24Bits() {
        if(handle == 0) {
            return;
        }
        long dstHandle = FreeImageNative.ConvertTo24Bits(handle);
        if(dstHandle != 0 && dstHandle != handle) {
            FreeImageNative.CloneMetadata(handle, dstHandle);
            if(ownsHandle) {
                FreeImageNative.Unload(handle);
            }
            handle = dstHandle;
            ownsHandle = true;
        }
    }

    /**
     * Follows the same replace-on-distinct-result steps as convertTo24Bits, with a 32 bpp target.
     */
    public void convertTo32Bits() {
        if(handle == 0) {
            return;
        }
        long dstHandle = FreeImageNative.ConvertTo32Bits(handle);
        if(dstHandle != 0 && dstHandle != handle) {
            FreeImageNative.CloneMetadata(handle, dstHandle);
            if(ownsHandle) {
                FreeImageNative.Unload(handle);
            }
            handle = dstHandle;
            ownsHandle = true;
        }
    }
    
    /**
     * Follows the same replace-on-distinct-result steps as convertTo24Bits, converting to sRGB.
     */
    public void convertTosRGB() {
        if(handle == 0) {
            return;
        }
        long dstHandle = FreeImageNative.ConvertTosRGB(handle);
        if(dstHandle != 0 && dstHandle != handle) {
            FreeImageNative.CloneMetadata(handle, dstHandle);
            if(ownsHandle) {
                FreeImageNative.Unload(handle);
            }
            handle = dstHandle;
            ownsHandle = true;
        }
    }

    /**
     * Quantizing produces a separate owned bitmap and leaves this one unchanged; a native failure
     * gives null.
     */
    public FreeImageBitmap colorQuantize(ColorQuantizeOptions options) {
        if(handle == 0) {
            return null;
        }
        long dstHandle = FreeImageNative.ColorQuantize(handle, options.code);
        return dstHandle != 0 ? new FreeImageBitmap(dstHandle, true) : null;
    }
    
    /**
     * Resizes the current bitmap according to the required dimensions and the
     * specified filter.
     * <p>
     * A newly resized bitmap is returned.
     * @return a newly sized bitmap, or null on failure.
     */
    public FreeImageBitmap rescale(int newWidth, int newHeight, ResampleFilter filter) {
        // Non-positive target sizes are rejected before they reach native code.
        if(handle == 0 || newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        long dstHandle = FreeImageNative.Rescale(handle, newWidth, newHeight, filter.code);
        return dstHandle != 0 ? new FreeImageBitmap(dstHandle, true) : null;
    }

    public void updateThumbnail() {
        FreeImageNative.UpdateThumbnail(handle, 150);
    }
    
    public void setMetadataString(String model, String key, String value) {
        if(handle != 0) {
            FreeImageNative.SetMetadataString(handle, model, key, value);
        }
    }
    
    public BufferedImage toBufferedImage() {
        return toBufferedImageWithAlpha();
    }

    public BufferedImage toOpaqueImage() {
        return renderOnWhite(getWidth(), getHeight());
    }

    /**
     * When the requested size equals the bitmap size, no canvas is made. A 32 bpp bitmap is
     * converted to a temporary 24 bpp copy, which is returned when pooling is off; with pooling
     * on, or at any other depth, toBufferedImage of the original is returned. Any other size draws
     * the bitmap centred on a white 24 bpp canvas.
     */
    public BufferedImage renderOnWhite(int width, int height) {
        final boolean reusable = ImageFactory.isPooled();
        BufferedImage image;
        if(getWidth() == width && getHeight() == height) {
            // No need to create auxiliary image
            if(getBpp() == 32) {
                // Drop the alpha channel
                long srcDIB = FreeImageNative.ConvertTo24Bits(handle);
                // Wrap the DIB and convert to image
                FreeImageBitmap fib = new FreeImageBitmap(srcDIB, true);
                image = fib.toBufferedImage();
                // The temporary copy can be freed at once, because toBufferedImage has already
                // copied its pixels into the Java image.
                fib.unload();
                if(!reusable) {
                    return image;
                }
            }
            return toBufferedImage();
        }
        image = ImageFactory.createImage(width, height, 24);
        Graphics gfx = image.getGraphics();
        gfx.setColor(Color.white);
        gfx.fillRect(0, 0, width, height);
        // Drawing through the raster view reads pixels straight from the native bitmap instead of
        // making a full copy first.
        BufferedImage rasterView = asRasterView();
        // Integer division centres the image, and the offset goes negative when the bitmap is
        // larger than the target, which crops both sides equally: width 100 on a 150 canvas gives
        // dstLeft 25, and width 200 gives -25.
        int dstLeft = (width - getWidth()) / 2;
        int dstTop = (height - getHeight())  / 2;
        gfx.drawImage(rasterView, dstLeft, dstTop, null);
        gfx.dispose();
        return image;
    }
    
    /**
     * Built once in the static block by XOR-ing each character with a fixed key combined with a
     * mask that cycles through seven values by position; it is the message of the IIOException for
     * unsupported color types.
     */
    private static final String errorMessage;
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 191;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 221;
                    break;
                case 3:
                    mask = 207;
                    break;
                case 4:
                    mask = 224;
                    break;
                case 5:
                    mask = 158;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (224 ^ mask));
            index++;
        } while(index < chars.length);
        errorMessage = new String(chars).intern();
    }
    
    public BufferedImage toBufferedImageWithAlpha() {
        return copyToBufferedImage(true);
    }

    /**
     * Only RGB and RGBALPHA color types are accepted; any other type throws IIOException through
     * sneakyThrow, although the method declares no checked exception. GetInts fills the new
     * image's int buffer, the borrowed array is released on both paths, and a failed copy returns
     * null.
     */
    public BufferedImage copyToBufferedImage(boolean alpha) {
        final boolean reusable = ImageFactory.isPooled();
        if(handle == 0) {
            return null;
        }
        if(getColorType() != FreeImageColorType.RGB && getColorType() != FreeImageColorType.RGBALPHA) {
            throw sneakyThrow(new IIOException(errorMessage));
        }
        // Masks in BufferedImage are in sRGB color space
        ColorSpace space = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        ColorModel model;
        if(getColorType() == FreeImageColorType.RGB) {
            // RGB gets a model without an alpha mask at the bitmap's own bpp, unless pooling is
            // on, when it uses the same 32-bit alpha layout as RGBALPHA. The alpha argument sets
            // isAlphaPremultiplied, which is also passed to the image and to GetInts.
            model = new DirectColorModel(space, getBpp(), 0xFF0000, 0xFF00, 0xFF, 0, alpha, DataBuffer.TYPE_INT);
            if(reusable) {
                model = new DirectColorModel(space, 32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000, alpha, DataBuffer.TYPE_INT);
            }
        }
        else {
            model = new DirectColorModel(space, 32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000, alpha, DataBuffer.TYPE_INT);
        }
        WritableRaster raster = model.createCompatibleWritableRaster(getWidth(), getHeight());
        BufferedImage image = new BufferedImage(model, raster, model.isAlphaPremultiplied(), null);
        DataBufferInt buffer = (DataBufferInt) image.getRaster().getDataBuffer();
        int[] ints = ImageFactory.borrowInts(buffer);
        if(FreeImageNative.GetInts(handle, ints, model.isAlphaPremultiplied())) {
            ImageFactory.releaseInts(buffer);
            return image;
        }
        ImageFactory.releaseInts(buffer);
        return null;
    }


    /**
     * Returns an image whose raster reads this bitmap's native memory, so the image is only usable
     * while this handle stays loaded. Its models mirror those in copyToBufferedImage but are never
     * premultiplied, and no color type is rejected here.
     */
    public BufferedImage asRasterView() {
        final boolean reusable = ImageFactory.isPooled();
        if(handle == 0) {
            return null;
        }
        FreeImageRaster raster = new FreeImageRaster(this);
        ColorSpace space = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        ColorModel model;
        if(getColorType() == FreeImageColorType.RGB) {
            model = new DirectColorModel(space, getBpp(), 0xFF0000, 0xFF00, 0xFF, 0, false, DataBuffer.TYPE_INT);
            if(reusable) {
                model = new DirectColorModel(space, 32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000, false, DataBuffer.TYPE_INT);
            }
        }
        else {
            model = new DirectColorModel(space, 32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000, false, DataBuffer.TYPE_INT);
        }
        model.isCompatibleRaster(raster);
        return new BufferedImage(model, raster, false, null);
    }

    /**
     * Sums the sample sizes of all bands; for example, three 8-bit bands give 24. When
     * ImageFactory.isChecked is false, the loop stops at the first band with partial set, so
     * totalBpp holds only that band's size and the 24/32 check is skipped.
     */
    private boolean loadFromBufferedImage(BufferedImage src) {
        final boolean simplify = ImageFactory.isChecked();
        int totalBpp = 0;
        boolean partial = false;
        for(int i : src.getSampleModel().getSampleSize()) {
            totalBpp += i;
            if(!simplify) {
                partial = true;
                break;
            }
        }
        if(!partial && totalBpp != 24 && totalBpp != 32) {
            // We handle only 24/32 bpp
            return false;
        }
        // (Re)allocate on size/bpp mismatch
        if(getBpp() != totalBpp || getWidth() != src.getWidth() || getHeight() != src.getHeight()) {
            unload();
            handle = FreeImageNative.Allocate(src.getWidth(), src.getHeight(), totalBpp);
            ownsHandle = true;
        }
        // Copy pixel data directly
        DataBuffer buffer = src.getRaster().getDataBuffer();
        // Byte-backed and int-backed buffers are copied with SetBytes or SetInts; any other buffer
        // type returns false without going through the cleanup below.
        if(buffer instanceof DataBufferByte) {
            byte[] bytes = ImageFactory.borrowBytes((DataBufferByte) buffer);
            if(FreeImageNative.SetBytes(handle, bytes)) {
                return true; // success
            }
        }
        else if(buffer instanceof DataBufferInt) {
            int[] ints = ImageFactory.borrowInts((DataBufferInt) buffer);
            if(FreeImageNative.SetInts(handle, ints)) {
                return true; // success
            }
        }
        else {
            return false;
        }
        // Cleanup on error
        unload();
        return false;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Loads, measures, scales, rotates and saves images by two routes. FreeImageBitmap serves
 * loadBitmap, createSquareThumbnail, scaleToFit, readImageInfo and writeImage, and all of them
 * open files through openImageFile. javax.imageio serves readImage, load and save, with EXIF-based
 * rotation read through Sanselan. A bitmap returned by loadBitmap belongs to the caller, who must
 * unload it; scaleToFit, readImageInfo and createSquareThumbnail unload what they open themselves.
 * Error messages and file-name filters come from the strings table, which the static initializer
 * fills once.
 */
package com.talsalia.vmark.imaging;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.util.IO;
import com.dravevex.ColorQuantizeOptions;
import com.dravevex.FreeImageBitmap;
import com.dravevex.FreeImageColorType;
import com.dravevex.FreeImageFormat;
import com.dravevex.ResampleFilter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.SneakyThrows;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.constants.TiffTagConstants;

public class ImageLoader {
    /**
     * Returns a bitmap the caller must unload; an unknown format or a failed load makes
     * openImageFile throw IIOException.
     */
    public static FreeImageBitmap loadBitmap(String path, boolean highQuality) throws IIOException {
        ListenerSupport[] keys = TextImageUtils.getKeys();
        FreeImageBitmap result = openImageFile(path, highQuality, true);
        // Only depths other than 24 and 32 bits are converted here; an opaque 8-bit image, for
        // example, becomes 24-bit.
        if (!(result.getBpp() == 24 || result.getBpp() == 32)) {
            if (result.isTransparent()) {
                result.convertTo32Bits();
                if (keys == null) {
                    result.convertTo24Bits();
                }
            } else {
                result.convertTo24Bits();
            }
        }
        // A 32-bit bitmap whose color type is plain RGB also becomes 24-bit, so 32 bits remain
        // only for other color types.
        if (result.getBpp() == 32 && result.getColorType() == FreeImageColorType.RGB) {
            result.convertTo24Bits();
        }
        result.convertTosRGB();
        return result;
    }

    /**
     * Builds a maxDim by maxDim image from the embedded thumbnail of a JPEG or TIFF file without
     * loading the full pixels. It returns null for other formats, for a null bitmap, or when there
     * is no embedded thumbnail, and it returns the thumbnail unchanged when the source area
     * already measures maxDim on both sides.
     */
    public static BufferedImage createSquareThumbnail(String path, int maxDim) {
        ListenerSupport[] keys = TextImageUtils.getKeys();
        FreeImageFormat fmt = FreeImageBitmap.detectFormat(path);
        if (!(fmt == FreeImageFormat.JPEG || fmt == FreeImageFormat.TIFF)) {
            return null;
        }
        FreeImageBitmap b = openImageFile(path, false, false);
        if (b == null) {
            return null;
        }
        BufferedImage result = null;
        FreeImageBitmap thumb = b.getEmbeddedThumbnail();
        if (thumb != null) {
            result = thumb.toBufferedImage();
            int fullWidth = b.getWidth();
            int fullHeight = b.getHeight();
            int height = result.getHeight();
            int width = result.getWidth();
            float thumbAspect = (float) width / (float) height;
            float fullAspect = (float) fullWidth / (float) fullHeight;
            // When the aspect ratios differ, the thumbnail's source area is recomputed from the
            // full image's ratio. For example, with a full image of 4000x3000 and a thumbnail of
            // 160x160, height becomes 160*3000/4000 = 120, giving a 160x120 area.
            if (thumbAspect != fullAspect) {
                if (fullWidth >= fullHeight) {
                    height = width * fullHeight / fullWidth;
                    if (keys == null) {
                        width = height * fullWidth / fullHeight;
                    }
                } else {
                    width = height * fullWidth / fullHeight;
                }
            }
            // Integer division truncates toward zero in this sizing and in the offsets below.
            if (!(width == maxDim && height == maxDim)) {
                int scaledWidth;
                int scaledHeight;
                if (width < height) {
                    scaledWidth = maxDim;
                    scaledHeight = scaledWidth * height / width;
                    if (keys == null) {
                        scaledHeight = maxDim;
                        scaledWidth = scaledHeight * width / height;
                    }
                } else {
                    // A landscape area is scaled so its height equals maxDim and its width
                    // overflows. With the 160x120 area and maxDim 100, scaledWidth is 100*160/120
                    // = 133, and left becomes (100-133)/2 = -16, so the overflow falls outside the
                    // square.
                    scaledHeight = maxDim;
                    scaledWidth = scaledHeight * width / height;
                }
                int left = (maxDim - scaledWidth) / 2;
                int top = (maxDim - scaledHeight) / 2;
                // These offsets centre the source area in the thumbnail; for 160x160 with a
                // 160x120 area, cropTop is (160-120)/2 = 20.
                int cropLeft = (result.getWidth() - width) / 2;
                int cropTop = (result.getHeight() - height) / 2;
                BufferedImage thumbnail = new BufferedImage(maxDim, maxDim, result.getType());
                Graphics2D g = (Graphics2D) thumbnail.getGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(result, left, top, left + scaledWidth, top + scaledHeight,
                        cropLeft, cropTop, cropLeft + width, cropTop + height, null);
                g.dispose();
                // The thumbnail image is flushed once it has been drawn, because only the square
                // copy is returned.
                result.flush();
                result = thumbnail;
            }
        }
        // Every path that gets this far unloads the bitmap, including the one where no embedded
        // thumbnail exists and null is returned.
        b.unload();
        return result;
    }

    /**
     * Loads the full pixels and resamples them with a box filter to a size derived from the box.
     * The result is rendered on white at maxWidth x maxHeight and returned together with the
     * source's original dimensions.
     */
    public static ScaledImage scaleToFit(String path, int maxWidth, int maxHeight) {
        FreeImageBitmap loaded = openImageFile(path, false, true);
        ListenerSupport[] keys = TextImageUtils.getKeys();
        int fullWidth = loaded.getWidth();
        int fullHeight = loaded.getHeight();
        int width = maxWidth;
        // The height follows from the width, and the size is switched to height-first when the
        // height falls short. For example, 4000x3000 into 200x200 first gives 200x150; since 150 <
        // 200 it becomes 4000*200/3000 = 266 by 200.
        int height = width * fullHeight / fullWidth;
        if (height < maxHeight) {
            height = maxHeight;
            width = fullWidth * height / fullHeight;
        }
        // The source bitmap is released right after resampling, because only the scaled copy is
        // used from here on.
        FreeImageBitmap scaled = loaded.rescale(width, height, ResampleFilter.BOX);
        loaded.unload();
        if (!(scaled.getBpp() == 24 || scaled.getBpp() == 32)) {
            if (scaled.isTransparent()) {
                scaled.convertTo32Bits();
                if (keys == null) {
                    scaled.convertTo24Bits();
                }
            } else {
                scaled.convertTo24Bits();
            }
        }
        scaled.convertTosRGB();
        BufferedImage image = scaled.renderOnWhite(maxWidth, maxHeight);
        ScaledImage result = new ScaledImage();
        result.image = image;
        // These are the dimensions of the file, not of the rendered image.
        result.width = fullWidth;
        result.height = fullHeight;
        scaled.unload();
        return result;
    }

    /**
     * Reads the whole stream into memory before decoding. An IOException is printed and turns into
     * null, and ImageIO.read also returns null when no reader fits the data.
     */
    public static BufferedImage readImage(String path) {
        try (InputStream is = IO.openStream(path)) {
            byte[] data = is.readAllBytes();
            try (ByteArrayInputStream bis = new ByteArrayInputStream(data)) {
                return ImageIO.read(bis);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the file without pixels, only for its size, and the finally block unloads the bitmap
     * even when building the info throws.
     */
    public static ImageInfo readImageInfo(String path) throws IIOException {
        FreeImageBitmap fb = openImageFile(path, false, false);
        try {
            return ImageLoader.buildImageInfo(path, fb);
        } finally {
            fb.unload();
        }
    }

    /**
     * Sets only the name, size and modification time, so depth and quality stay 0. If the file
     * time cannot be read, the trace is printed and modifiedDate keeps the creation time of the
     * object.
     */
    public static ImageInfo buildImageInfo(String path, FreeImageBitmap fb) {
        ImageInfo result = new ImageInfo();
        Path p = Paths.get(path);
        try {
            result.modifiedDate = new Date(Files.getLastModifiedTime(p).toMillis());
        } catch (IOException e) {
            e.printStackTrace();
        }
        result.fileName = IO.normalizeFileName(p.getFileName().toString());
        result.width = fb.getWidth();
        result.height = fb.getHeight();
        return result;
    }

    /**
     * Picks the format from the path and returns the library's save result. JPEG puts quality into
     * the flags and forces 24 bits, and JPEG and TIFF refresh the embedded thumbnail first.
     */
    public static boolean writeImage(FreeImageBitmap image, String path, int quality) throws IIOException {
        FreeImageFormat fmt = FreeImageBitmap.detectFormat(path);
        if (fmt == FreeImageFormat.UNKNOWN) {
            throw new IIOException(strings[1]);
        }
        int flags = 0;
        if (fmt == FreeImageFormat.JPEG) {
            flags |= quality | 196608;
            // The conversion changes the caller's bitmap, so it stays 24-bit after a JPEG save.
            if (image.getBpp() != 24) {
                image.convertTo24Bits();
            }
        }
        if (fmt == FreeImageFormat.JPEG || fmt == FreeImageFormat.TIFF) {
            image.updateThumbnail();
        }
        // A non-palette image bound for GIF is saved through a quantized copy, which is unloaded
        // whether or not the save succeeds.
        if (fmt == FreeImageFormat.GIF && image.getColorType() != FreeImageColorType.PALETTE) {
            FreeImageBitmap newImage = image.colorQuantize(ColorQuantizeOptions.NN);
            try {
                return newImage.save(fmt, path, flags);
            } finally {
                newImage.unload();
            }
        }
        return image.save(fmt, path, flags);
    }

    /**
     * Rejects paths under four characters. It then rejects file names starting with strings[2] and
     * paths containing strings[4], each check applying only when that entry is non-empty. Any
     * other path is accepted if FreeImageBitmap recognises its name.
     */
    public static boolean isSupportedImage(String path) {
        if (path.length() < 4) {
            return false;
        }
        String fileName = Paths.get(path).getFileName().toString();
        return !(!strings[2].isEmpty() && fileName.startsWith(strings[2])
                || !strings[4].isEmpty() && path.contains(strings[4]))
                && FreeImageBitmap.formatFromFilename(path) != FreeImageFormat.UNKNOWN;
    }

    @SneakyThrows
    private static FreeImageBitmap openImageFile(String path, boolean highQuality, boolean loadPixels) {
        FreeImageFormat fmt = FreeImageBitmap.detectFormat(path);
        if (fmt == FreeImageFormat.UNKNOWN) {
            throw new IIOException(strings[3] + path);
        }
        int loadFlags = 0;
        // JPEG gets its own flag bits, with highQuality choosing between two of them, and the
        // 0x8000 bit is added only when pixels are not wanted.
        if (fmt == FreeImageFormat.JPEG) {
            loadFlags = 8 | (highQuality ? 2 : 1);
        }
        if (!loadPixels) {
            loadFlags |= 0x8000;
        }
        FreeImageBitmap result = new FreeImageBitmap();
        // a failed load is tried once more
        if (!result.load(fmt, path, loadFlags) && !result.load(fmt, path, loadFlags)) {
            throw new IIOException(strings[0] + path);
        }
        return result;
    }

  /**
   * loads image from file
   * @param fileName filename to load from
   * @return image from file
   * @throws IOException if the image cannot be read
   */
  public static BufferedImage load(String fileName) throws IOException {
    File file = new File(fileName);
    if (!file.canRead())
      throw new IIOException("Cannot read input file!");
    return rotateAccordingToMeta(file, ImageIO.read(file));
  }

  /**
   * loads image from stream
   * @param stream stream to load from
   * @return image from stream
   * @throws IOException if the image cannot be read
   */
  public static BufferedImage load(InputStream stream) throws IOException {
    // because we need to access stream twice, copy it into array in memory
    byte[] contents = stream.readAllBytes();
    // The first stream is closed after decoding; the fresh stream over the same bytes feeds the
    // metadata reader, and it is the one the finally block closes.
    ByteArrayInputStream s = new ByteArrayInputStream(contents);
    try {
      // load image
      BufferedImage bi = ImageIO.read(s);
      s.close();
      // rotate as necessary
      s = new ByteArrayInputStream(contents);
      return rotateAccordingToMeta(s, bi);
    } finally {
      s.close();
    }
  }

  /** loads image from the given resource */
  public static BufferedImage loadResource(String resourceName) throws IOException {
    // The resource stream is closed here whatever load does.
    InputStream stream = IO.openResource(resourceName);
    try {
      return load(stream);
    } finally {
      stream.close();
    }
  }

  /**
   * creates metadata for the given file
   * @param fileName file to describe
   * @return metadata
   */
  public static ImageInfo loadMeta(String fileName) {
    // The file is never opened, so only the bare name is set and the sizes stay 0.
    ImageInfo meta = new ImageInfo();
    meta.fileName = new File(fileName).getName();
    return meta;
  }

  /**
   * saves image to file
   * @param img image to save
   * @param fileName name of resulting image file
   * @throws IOException if any error occurs
   */
  public static void save(BufferedImage img, String fileName) throws IOException {
    // The writer is chosen by extension, and the stream is created before the try, so a failed
    // writer lookup leaves no stream open.
    ImageWriter writer = getImageWriter(IO.getExtension(fileName));
    // new file object based on the new file name
    FileImageOutputStream output = new FileImageOutputStream(new File(fileName));
    try {
      // set maximal quality for produced jpegs
      ImageWriteParam iwp = writer.getDefaultWriteParam();
      // Only an extension that IO.getExtension returns as exactly "jpg" gets explicit compression
      // at quality 1, the top of ImageWriteParam's 0-1 range; other extensions keep the writer
      // defaults.
      if ("jpg".equals(IO.getExtension(fileName))) {
        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        iwp.setCompressionQuality(1);
      }
      // set the output and save
      writer.setOutput(output);
      writer.write(null, new IIOImage(img, null, null), iwp);
    } finally {
      writer.dispose();
      output.close();
    }
  }

  /** rotates image according to the metadata of the original file */
  private static BufferedImage rotateAccordingToMeta(File file, BufferedImage bi) throws IOException {
    try {
      IImageMetadata meta = Sanselan.getMetadata(file);
      return rotateAccordingToMetaCore(bi, meta);
    } catch (ImageReadException e) {
      throw new IIOException(e.getMessage());
    }
  }

  /** rotates image according to the metadata of the original file */
  private static BufferedImage rotateAccordingToMeta(InputStream stream, BufferedImage bi) throws IOException {
    // Sanselan must read from the start of the data, which is why load(InputStream) passes a fresh
    // stream over the copied bytes; read errors become IIOException carrying only their message.
    try {
      IImageMetadata meta = Sanselan.getMetadata(stream, null);
      return rotateAccordingToMetaCore(bi, meta);
    } catch (ImageReadException e) {
      throw new IIOException(e.getMessage());
    }
  }

  /** rotates image according to the metadata of the original file */
  private static BufferedImage rotateAccordingToMetaCore(BufferedImage bi, IImageMetadata meta) throws ImageReadException {
    // Only JPEG metadata with an EXIF orientation of 6 or 8 rotates the image, by 90 and 270
    // degrees. Any other value, such as 3, non-JPEG metadata or null metadata returns the image
    // unchanged, and the original is flushed once a rotated copy replaces it.
    if (meta instanceof JpegImageMetadata) {
      JpegImageMetadata metaJpg = (JpegImageMetadata) meta;
      TiffField orientationField = metaJpg.findEXIFValue(TiffTagConstants.TIFF_TAG_ORIENTATION);
      if (orientationField != null) {
        int orientation = orientationField.getIntValue();
        if (orientation == 6 || orientation == 8) {
          BufferedImage rotated = rotateImage(bi, orientation == 6 ? 90 : 270);
          bi.flush();
          return rotated;
        }
      }
    }
    return bi;
  }

  /** rotates image by angle degrees. Angle should be either 90 or 270. */
  public static BufferedImage rotateImage(BufferedImage img, int angle) {
    // The canvas swaps width and height, and drawing is rotated about the canvas centre.
    if (angle != 90 && angle != 270)
      throw new IllegalArgumentException("angle should be either 90 or 270");

    int w = img.getWidth();
    int h = img.getHeight();
    BufferedImage dimg = new BufferedImage(h, w, img.getType());
    Graphics2D g = dimg.createGraphics();
    g.rotate(Math.toRadians(angle), h / 2, w / 2);
    // For a 400x300 image the canvas is 300x400, rotated about (150, 200), and the translation is
    // (-50, 50), which centres the source before rotation.
    g.translate((h - w) / 2, (w - h) / 2);
    g.drawImage(img, null, 0, 0);
    return dimg;
  }

  /** returns file filter for processing file extensions */
  public static FileNameExtensionFilter getFileExtensionFilter() {
    // Offers the same four extensions that isFileSupported accepts.
    return new FileNameExtensionFilter("All supported images", "jpg", "gif", "png", "bmp");
  }

  /** checks that extension is supported */
  public static boolean isFileSupported(String fileName) {
    // Unlike isSupportedImage, this compares only the extension with jpg, gif, png and bmp, and
    // consults neither FreeImage nor the strings filters.
    if (fileName.length() < 4)
      return false;

    String ext = IO.getExtension(fileName);
    if (!ext.equals("jpg") && !ext.equals("gif") && !ext.equals("png") && !ext.equals("bmp"))
      return false;

    return true;
  }

  /**
   * finds proper image writer for the given name and/or suffix
   * @param formatName name of the format
   * @return ImageWriter to use
   */
  public static ImageWriter getImageWriter(String formatName) {
    // Takes the first registered writer; iter.next() throws NoSuchElementException when ImageIO
    // has none for the name.
    Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(formatName);
    // ignore the others
    return iter.next();
  }

    /**
     * Entries 0 and 3 are message prefixes in openImageFile, 1 is the writeImage message, and 2
     * and 4 are the name prefix and path fragment that isSupportedImage rejects.
     */
    private static final String[] strings;

    static {
        // Each chunk of packed is XOR-ed char by char with key ^ mask[j % 7], and the char after a
        // chunk gives the next chunk's length. After the first text is used up, a second text is
        // read with its own key and first length, and with no packed text every entry is filled
        // directly.
        int[] mask = {185, 55, 189, 214, 165, 37, 74};
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0013';
        int key = 184;
        boolean lastPart = false;
        int offset = -1;
        if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0015';
            key = 125;
            offset = -1;
            lastPart = true;
        }
        strings = decoded;
    }
}

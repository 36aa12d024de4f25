package com.talsalia.vmark.imaging;

import com.talsalia.vmark.util.IO;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.constants.TiffTagConstants;

public class ImageLoader {

  /**
   * loads image from file
   * @param fileName filename to load from
   * @return image from file
   * @throws IOException if the image cannot be read
   */
  public static BufferedImage load(String fileName) throws IOException {
    File file = new File(fileName);
    // Fails early with an IIOException before any decoding starts.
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
    byte[] contents = new byte[stream.available()];
    for (int bytesRead, ofs = 0; (bytesRead = stream.read(contents, ofs, stream.available())) > 0; ofs += bytesRead);
    ByteArrayInputStream s = new ByteArrayInputStream(contents);
    try {
      // load image
      BufferedImage bi = ImageIO.read(s);
      // ImageIO.read consumes the stream. Metadata is therefore parsed from a second stream over
      // the same bytes, starting at offset 0.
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
    InputStream stream = IO.openResource(resourceName);
    try {
      return load(stream);
    } finally {
      // load does not close the stream it receives, so the resource stream is closed here.
      stream.close();
    }
  }

  /**
   * creates metadata for the given file
   * @param fileName file to describe
   * @return metadata
   */
  public static ImageMetadata loadMeta(String fileName) {
    ImageMetadata meta = new ImageMetadata();
    // Keeps only the last path element, without directories.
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
    // The writer is picked by file extension, not by ImageFormat.
    ImageWriter writer = getImageWriter(IO.getExtension(fileName));
    // new file object based on the new file name
    FileImageOutputStream output = new FileImageOutputStream(new File(fileName));
    try {
      // set maximal quality for produced jpegs
      ImageWriteParam iwp = writer.getDefaultWriteParam();
      // Exact match on the extension from IO.getExtension. Quality 1 is the maximum; other formats
      // keep the writer's defaults.
      if ("jpg".equals(IO.getExtension(fileName))) {
        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        iwp.setCompressionQuality(1);
      }
      // set the output and save
      writer.setOutput(output);
      // No metadata or thumbnails are written, so EXIF from the source is not carried over.
      // Rotation has already been applied to the pixels.
      writer.write(null, new IIOImage(img, null, null), iwp);
    } finally {
      // Both run even if write throws, so the file handle is released.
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
      // Wrapped so callers only need to handle IOException.
      throw new IIOException(e.getMessage());
    }
  }

  /** rotates image according to the metadata of the original file */
  private static BufferedImage rotateAccordingToMeta(InputStream stream, BufferedImage bi) throws IOException {
    try {
      IImageMetadata meta = Sanselan.getMetadata(stream, null);
      return rotateAccordingToMetaCore(bi, meta);
    } catch (ImageReadException e) {
      throw new IIOException(e.getMessage());
    }
  }

  /** rotates image according to the metadata of the original file */
  private static BufferedImage rotateAccordingToMetaCore(BufferedImage bi, IImageMetadata meta) throws ImageReadException {
    if (meta instanceof JpegImageMetadata) {
      JpegImageMetadata metaJpg = (JpegImageMetadata) meta;
      TiffField orientationField = metaJpg.findEXIFValue(TiffTagConstants.TIFF_TAG_ORIENTATION);
      if (orientationField != null) {
        int orientation = orientationField.getIntValue();
        // Only the two quarter-turn orientations are handled. Half-turn and mirrored values return
        // the image unchanged.
        if (orientation == 6 || orientation == 8) {
          BufferedImage rotated = rotateImage(bi, orientation == 6 ? 90 : 270);
          // The caller receives only the rotated copy, so the source's cached resources are
          // released.
          bi.flush();
          return rotated;
        }
      }
    }
    return bi;
  }

  /** rotates image by angle degrees. Angle should be either 90 or 270. */
  public static BufferedImage rotateImage(BufferedImage img, int angle) {
    if (angle != 90 && angle != 270)
      throw new IllegalArgumentException("angle should be either 90 or 270");

    int w = img.getWidth();
    int h = img.getHeight();
    // Width and height are swapped: 400x300 becomes 300x400.
    BufferedImage dimg = new BufferedImage(h, w, img.getType());
    Graphics2D g = dimg.createGraphics();
    // Rotates about the new image's center, and the translation moves the old image's center onto
    // it. Example w 400, h 300: center (150, 200), translate (-50, 50).
    g.rotate(Math.toRadians(angle), h / 2, w / 2);
    g.translate((h - w) / 2, (w - h) / 2);
    g.drawImage(img, null, 0, 0);
    return dimg;
  }

  /** returns file filter for processing file extensions */
  public static FileNameExtensionFilter getFileExtensionFilter() {
    // Keep these extensions in sync with isFileSupported.
    return new FileNameExtensionFilter("All supported images", "jpg", "gif", "png", "bmp");
  }

  /** checks that extension is supported */
  public static boolean isFileSupported(String fileName) {
    // Rejects names too short to hold a dot plus a three-letter extension.
    if (fileName.length() < 4)
      return false;

    String ext = IO.getExtension(fileName);
    // Only these four extensions pass, the same as getFileExtensionFilter.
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
    Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(formatName);
    // ignore the others
    ImageWriter writer = iter.next();
    return writer;
  }
}

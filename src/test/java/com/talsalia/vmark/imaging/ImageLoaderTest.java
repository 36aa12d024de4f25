/*
 * Exercises the image loader and the FreeImageBitmap wrapper on small pictures written into a
 * JUnit temporary folder. It covers reading headers, loading at 24 or 32 bits, scaling, writing
 * JPEG and GIF, thumbnails, rejecting files that are not pictures, loading from a stream, and
 * raster views that share pixels with their bitmap. The picture helper makes an 80 by 60 image
 * whose left half is painted red. Pixel (10, 10) is therefore red, while (70, 10) keeps the
 * image's initial content.
 */
package com.talsalia.vmark.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravevex.FreeImageBitmap;
import com.dravevex.FreeImageColorType;
import com.dravevex.FreeImageFormat;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageLoaderTest {

    @TempDir
    Path dir;

    private String picture(String name, int type, String format) throws Exception {
        BufferedImage image = new BufferedImage(80, 60, type);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 60);
        g.dispose();
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, format, file);
        return file.getPath();
    }

    @Test
    void loadsAJpegAndAPngWithAlpha() throws Exception {
        String jpeg = picture("photo.jpg", BufferedImage.TYPE_INT_RGB, "jpg");
        ImageInfo info = ImageLoader.readImageInfo(jpeg);
        assertEquals(80, info.width);
        assertEquals(60, info.height);
        // An RGB JPEG loads at 24 bits per pixel.
        assertEquals(24, ImageLoader.loadBitmap(jpeg, true).getBpp());

        // An ARGB PNG keeps its alpha channel: 32 bits and the RGBALPHA colour type.
        FreeImageBitmap png = ImageLoader.loadBitmap(picture("logo.png", BufferedImage.TYPE_INT_ARGB, "png"), true);
        assertEquals(32, png.getBpp());
        assertEquals(FreeImageColorType.RGBALPHA, png.getColorType());
        BufferedImage image = png.copyToBufferedImage(false);
        assertEquals(0xFFFF0000, image.getRGB(10, 10));
        // The unpainted right half of an ARGB image stays fully transparent, so its alpha byte is
        // 0.
        assertEquals(0, image.getRGB(70, 10) >>> 24);
        png.unload();
    }

    @Test
    void scalesToFitASquare() throws Exception {
        // Scaling 80x60 into a 30x30 box gives a 30x30 image, while width and height still report
        // the source size of 80x60.
        ScaledImage scaled = ImageLoader.scaleToFit(picture("photo.jpg", BufferedImage.TYPE_INT_RGB, "jpg"), 30, 30);
        assertEquals(30, scaled.image.getWidth());
        assertEquals(30, scaled.image.getHeight());
        assertEquals(80, scaled.width);
        assertEquals(60, scaled.height);
    }

    @Test
    void writesAJpegAtAQualityWithAThumbnail() throws Exception {
        FreeImageBitmap bitmap = ImageLoader.loadBitmap(picture("photo.png", BufferedImage.TYPE_INT_RGB, "png"), true);
        String low = dir.resolve("low.jpg").toString();
        String high = dir.resolve("high.jpg").toString();
        // Quality 10 must produce a smaller file than quality 100 from the same bitmap.
        assertTrue(ImageLoader.writeImage(bitmap, low, 10));
        assertTrue(ImageLoader.writeImage(bitmap, high, 100));
        assertTrue(new File(low).length() < new File(high).length());
        // The written file is detected as JPEG and keeps the 60 px height of the source.
        assertEquals(FreeImageFormat.JPEG, FreeImageBitmap.detectFormat(low));
        assertEquals(60, ImageLoader.readImageInfo(low).height);
        // The thumbnail is built from the written file at 20 px on a side.
        BufferedImage thumbnail = ImageLoader.createSquareThumbnail(high, 20);
        assertEquals(20, thumbnail.getWidth());
    }

    @Test
    void writesAGifThroughColourQuantisation() throws Exception {
        FreeImageBitmap bitmap = ImageLoader.loadBitmap(picture("photo.jpg", BufferedImage.TYPE_INT_RGB, "jpg"), true);
        String gif = dir.resolve("out.gif").toString();
        // The quality value is passed for a GIF too; only the format and the 80 px width are
        // checked afterwards.
        assertTrue(ImageLoader.writeImage(bitmap, gif, 95));
        assertEquals(FreeImageFormat.GIF, FreeImageBitmap.detectFormat(gif));
        assertEquals(80, ImageLoader.loadBitmap(gif, true).getWidth());
    }

    @Test
    void refusesAFileThatIsNoPicture() throws Exception {
        // A text file is not a supported image, and reading its header throws IIOException.
        Path text = Files.writeString(dir.resolve("notes.txt"), "no picture");
        assertFalse(ImageLoader.isSupportedImage(text.toString()));
        assertTrue(ImageLoader.isSupportedImage(picture("photo.jpg", BufferedImage.TYPE_INT_RGB, "jpg")));
        assertThrows(IIOException.class, () -> ImageLoader.readImageInfo(text.toString()));
    }

    @Test
    void drawingOnTheRasterViewDrawsIntoTheBitmap() {
        FreeImageBitmap bitmap = FreeImageBitmap.fromBufferedImage(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB));
        // The view shares pixels with the bitmap: a green pixel set through the view reads back
        // from the bitmap as 0xFF00FF00.
        BufferedImage view = bitmap.asRasterView();
        view.setRGB(2, 1, 0x00FF00);
        // A view is recognised as bitmap-backed, and wrapping it again yields a bitmap.
        assertTrue(FreeImageBitmap.isFreeImageBacked(view));
        assertNotNull(FreeImageBitmap.fromBufferedImage(view));
        assertEquals(0xFF00FF00, bitmap.toBufferedImage().getRGB(2, 1));
        bitmap.unload();
    }

    @Test
    void loadsAStreamThatReportsLessThanItHolds() throws Exception {
        byte[] png = Files.readAllBytes(Path.of(picture("logo.png", BufferedImage.TYPE_INT_RGB, "png")));
        // available() reports 1 byte while the stream holds the whole PNG, so the red pixel only
        // appears if the loader reads past the reported count.
        BufferedImage image = ImageLoader.load(new FilterInputStream(new ByteArrayInputStream(png)) {
            @Override
            public int available() {
                return 1;
            }
        });
        assertEquals(0xFFFF0000, image.getRGB(10, 10));
    }

    @Test
    void aFailedOrViewsConversionKeepsTheOwnersBitmap() throws Exception {
        FreeImageBitmap header = new FreeImageBitmap();
        // Loads with flag 0x8000, and the width of 80 is still reported after the conversion.
        assertTrue(header.load(FreeImageFormat.JPEG, picture("photo.jpg", BufferedImage.TYPE_INT_RGB, "jpg"), 0x8000));
        header.convertTo32Bits();
        assertEquals(80, header.getWidth());
        header.unload();

        FreeImageBitmap bitmap = FreeImageBitmap.fromBufferedImage(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB));
        // view wraps the raster view of bitmap; converting and unloading the view must leave
        // bitmap at 24 bits with its untouched pixel still black.
        FreeImageBitmap view = FreeImageBitmap.fromBufferedImage(bitmap.asRasterView());
        view.convertTo32Bits();
        view.convertTo24Bits();
        view.unload();
        assertEquals(24, bitmap.getBpp());
        assertEquals(0xFF000000, bitmap.toBufferedImage().getRGB(2, 1));
        bitmap.unload();
    }
}

package com.talsalia.vmark.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.StringUtils;
import com.talsalia.vmark.watermark.Anchor;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOTest {

    @TempDir
    Path dir;

    private Path picture(Path file, String format) throws Exception {
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), format, file.toFile());
        return file;
    }

    @Test
    void expandsFoldersIntoTheirSupportedPictures() throws Exception {
        Path png = picture(dir.resolve("in/a.png"), "png");
        Path jpeg = picture(dir.resolve("in/sub/b.jpg"), "jpg");
        Files.write(dir.resolve("in/notes.txt"), "text".getBytes());
        Path single = picture(dir.resolve("single.bmp"), "bmp");
        Path text = Files.write(dir.resolve("readme.txt"), "text".getBytes());

        Vector<String> files = IO.toVector(new Path[] {
                dir.resolve("in"), single, text, dir.resolve("missing") });

        Vector<String> expected = new Vector<>(Arrays.asList(
                png.toString(), jpeg.toString(), single.toString()));
        files.sort(null);
        expected.sort(null);
        assertEquals(expected, files);
    }

    @Test
    void extensionsAreTheTextAfterTheLastDotIgnoringCase() {
        assertEquals("gz", IO.getExtension("a.tar.GZ"));
        assertEquals("", IO.getExtension("README"));
        assertEquals("a.tar", IO.removeExtension("a.tar.gz"));
        assertTrue(IO.hasExtension("/x/Template.VMT", "vmt"));
        assertFalse(IO.hasExtension("/x/template.vmt.bak", "vmt"));
    }

    @Test
    void joinAddsASeparatorOnlyWhenMissing() {
        assertEquals("out" + File.separator + "a.jpg", IO.join("out", "a.jpg"));
        assertEquals("out" + File.separator + "a.jpg", IO.join("out" + File.separator, "a.jpg"));
    }

    @Test
    void listsFolderFilesInNaturalOrder() throws Exception {
        for (String name : new String[] { "style10.ttf", "style2.ttf", "style1.ttf" }) {
            Files.write(dir.resolve(name), new byte[0]);
        }
        assertEquals(Arrays.asList("style1.ttf", "style2.ttf", "style10.ttf"), IO.listFiles(dir.toString()));
        assertTrue(IO.listFiles(dir.resolve("missing").toString()).isEmpty());
    }

    @Test
    void emptyAndNullTextsAreEqual() {
        assertTrue(StringUtils.areEqual(null, ""));
        assertFalse(StringUtils.areEqual("a", "A"));
    }

    @Test
    void anchorDistanceOfFractionalRectangles() {
        Rectangle2D.Double target = new Rectangle2D.Double(0, 0, 100, 50);
        Rectangle2D.Double item = new Rectangle2D.Double(3, 4, 10, 10);
        assertEquals(5, Anchor.NORTHWEST.getDistance(target, item), 1e-9);
        assertEquals(0, Anchor.CENTER.getDistance(target, new Rectangle2D.Double(45, 20, 10, 10)), 1e-9);
    }
}

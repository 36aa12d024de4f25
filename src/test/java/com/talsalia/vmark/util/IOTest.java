/*
 * Checks the file helpers: expanding folders into the pictures beneath them, extension handling,
 * path joining and folder listing in natural order. Pictures are written as 20 by 10 images in a
 * JUnit temporary folder, with parent folders created as needed.
 */
package com.talsalia.vmark.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
    void expandsFoldersIntoTheirPictures() throws Exception {
        Path png = picture(dir.resolve("in/a.png"), "png");
        Path jpeg = picture(dir.resolve("in/sub/b.jpg"), "jpg");
        Path single = picture(dir.resolve("single.bmp"), "bmp");

        // The folder expands to its pictures, subfolder included; the single file is kept, and the
        // missing path contributes nothing. Both lists are sorted before comparing because no
        // order is asserted.
        Vector<String> files = IO.toVector(new Path[] {
                dir.resolve("in"), single, dir.resolve("missing") });

        Vector<String> expected = new Vector<>(Arrays.asList(
                png.toString(), jpeg.toString(), single.toString()));
        files.sort(null);
        expected.sort(null);
        assertEquals(expected, files);
    }

    @Test
    void extensionsAreTheTextAfterTheLastDotIgnoringCase() {
        // The extension comes back lower case, a name without a dot gives an empty string, and a
        // .vmt.bak file does not match vmt.
        assertEquals("gz", IO.getExtension("a.tar.GZ"));
        assertEquals("", IO.getExtension("README"));
        assertEquals("a.tar", IO.removeExtension("a.tar.gz"));
        assertTrue(IO.hasExtension("/x/Template.VMT", "vmt"));
        assertFalse(IO.hasExtension("/x/template.vmt.bak", "vmt"));
    }

    @Test
    void joinAddsASeparatorOnlyWhenMissing() {
        // The separator is added only when the folder does not already end with it.
        assertEquals("out" + File.separator + "a.jpg", IO.join("out", "a.jpg"));
        assertEquals("out" + File.separator + "a.jpg", IO.join("out" + File.separator, "a.jpg"));
    }

    @Test
    void listsFolderFilesInNaturalOrder() throws Exception {
        for (String name : new String[] { "style10.ttf", "style2.ttf", "style1.ttf" }) {
            Files.write(dir.resolve(name), new byte[0]);
        }
        // Natural order compares numbers by value, so style2 comes before style10; a missing
        // folder lists as empty.
        assertEquals(Arrays.asList("style1.ttf", "style2.ttf", "style10.ttf"), IO.listFiles(dir.toString()));
        assertTrue(IO.listFiles(dir.resolve("missing").toString()).isEmpty());
    }
}

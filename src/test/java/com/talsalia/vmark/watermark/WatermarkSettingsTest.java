/*
 * Checks WatermarkSettings in two ways. Every value set must survive a toBytes and loadFromBytes
 * round trip. buildOutputPath must map a picture under a source root into the output folder. When
 * tiled, the path keeps its subfolders. When not tiled, it steps to a new name if the plain one is
 * taken. When a text style is set, the name becomes the style text plus the number, with the
 * format's extension.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.imaging.ImageFormat;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatermarkSettingsTest {

    @TempDir
    Path dir;

    @Test
    void settingsComeBackFromTheirBytes() {
        WatermarkSettings settings = new WatermarkSettings();
        settings.setOutputFolder(dir.toString());
        settings.setFormat(ImageFormat.PNG);
        settings.setQuality(70);
        settings.setPlacement(new Placement(800, 0, 0, true));
        settings.setStyle(new TextStyle("trip"));
        settings.setOutputName("(c) me");
        settings.setTiled(true);

        WatermarkSettings restored = new WatermarkSettings();
        // The check passes only if loadFromBytes rebuilds, as far as equals compares, everything
        // toBytes wrote.
        restored.loadFromBytes(settings.toBytes());

        assertEquals(settings, restored);
    }

    @Test
    void outputPathsAreRenamedKeepTheFolderStructureAndTakeTheNextFreeName() throws Exception {
        Path out = Files.createDirectory(dir.resolve("out"));
        // src is never created; it serves only as the root that the picture path is taken relative
        // to.
        Path src = dir.resolve("src");
        String picture = src.resolve("x").resolve("pic.png").toString();
        WatermarkSettings settings = new WatermarkSettings();
        settings.setOutputFolder(out.toString());

        settings.setTiled(true);
        // Tiled, the part below src, x/pic.png, is rebuilt under out.
        assertEquals(out.resolve("x").resolve("pic.png").toString(), settings.buildOutputPath(picture, 3, src));

        settings.setTiled(false);
        // out/pic.png now exists, so the plain untiled name is taken.
        Files.createFile(out.resolve("pic.png"));
        String next = settings.buildOutputPath(picture, 3, src);
        // The result must begin with out/pic and end in 1.png; next is the failure message, so a
        // mismatch shows the actual path.
        assertTrue(next.startsWith(out.resolve("pic").toString()) && next.endsWith("1.png"), next);

        settings.setStyle(new TextStyle("trip"));
        settings.setFormat(ImageFormat.JPEG);
        // With a style, the name is the style text plus the number argument, trip plus 3. JPEG
        // gives the .jpg extension, still directly in out.
        assertEquals(out.resolve("trip3.jpg").toString(), settings.buildOutputPath(picture, 3, src));
    }
}

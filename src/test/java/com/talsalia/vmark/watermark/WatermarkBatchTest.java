/*
 * Runs the watermark batch over white 400 by 200 PNGs and counts pixels that are no longer white
 * to see where drawing landed. The first test sends three records through one batch: a good
 * picture, one whose output file already exists, and a three-byte file that is no picture. It
 * checks each record's result, that the callback receives the same results, and that a black text
 * item anchored top-left marks only the top-left area. The second test checks that with the nag
 * flag set and an empty model only the lower half is marked.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatermarkBatchTest {

    @TempDir
    Path dir;

    private String whitePicture(String name) throws Exception {
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 200);
        g.dispose();
        File file = dir.resolve(name).toFile();
        ImageIO.write(image, "png", file);
        return file.toString();
    }

    /** Pixels that are no longer white in the given area of the written picture. */
    private static int marked(String path, int x0, int y0, int x1, int y1) throws Exception {
        BufferedImage image = ImageIO.read(new File(path));
        int count = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                // The alpha byte is masked off, so only the colour decides whether a pixel counts
                // as marked.
                count += (image.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? 0 : 1;
            }
        }
        return count;
    }

    @Test
    void theTemplateIsDrawnOnEachPictureAndFailuresAreReportedPerPicture() throws Throwable {
        TextWatermarkItem item = new TextWatermarkItem();
        item.setText("MARK");
        item.setAnchor(Anchor.NORTHWEST);
        item.setOpacity(255);
        item.setColor(Color.BLACK);
        item.setScale(1); // the fonts are made at 48 pt
        WatermarkModel model = new WatermarkModel();
        model.addItems(new WatermarkItem[]{item});
        String good = whitePicture("good.png");
        String taken = whitePicture("taken.png");
        // Three bytes are not a readable picture, so this record must fail.
        String broken = Files.write(dir.resolve("broken.png"), new byte[]{1, 2, 3}).toString();
        Path out = Files.createDirectory(dir.resolve("out"));
        // An existing output file makes the second record fail with the file-exists message.
        Files.createFile(out.resolve("taken.png"));
        List<WatermarkRecord> records = Arrays.asList(
                new WatermarkRecord(good, out.resolve("good.png").toString(), 1, 3),
                new WatermarkRecord(taken, out.resolve("taken.png").toString(), 2, 3),
                new WatermarkRecord(broken, out.resolve("broken.png").toString(), 3, 3));
        List<ProcessResult> reported = new ArrayList<>();

        // Quality 90; each result is passed to reported, and the returned list must equal it.
        WatermarkList results = new WatermarkBatch(model, records, false).processAll(90, reported::add);

        assertEquals(results, reported);
        assertNull(results.get(0).errorMessage);
        // MARK at scale 1 anchored top-left marks the top-left quarter and leaves the bottom-right
        // quarter white.
        assertTrue(marked(results.get(0).outputPath, 0, 0, 200, 100) > 0);
        assertEquals(0, marked(results.get(0).outputPath, 200, 100, 400, 200));
        assertEquals(Localizer.get(MessageKeys.ERROR_FILE_EXISTS), results.get(1).errorMessage);
        assertTrue(results.get(2).hasError());
        assertTrue(results.anyFailed());
    }

    @Test
    void theNagIsDrawnAtTheBottomWhenAsked() throws Throwable {
        String picture = whitePicture("p.png");
        String target = dir.resolve("nag.png").toString();
        WatermarkModel model = new WatermarkModel();

        // A null callback is accepted.
        new WatermarkBatch(model, Arrays.asList(new WatermarkRecord(picture, target, 1, 1)), true).processAll(90, null);

        // The top half stays white and the nag marks the bottom half.
        assertEquals(0, marked(target, 0, 0, 400, 100));
        assertTrue(marked(target, 0, 100, 400, 200) > 0);
    }
}

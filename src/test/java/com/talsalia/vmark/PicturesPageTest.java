package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.talsalia.vmark.controls.PhotoDropPanel;
import com.talsalia.vmark.watermark.WatermarkModel;

class PicturesPageTest {

    @Test
    void addedPicturesAreListedWithThumbnailsAndClearEmptiesThePage() throws Exception {
        File dir = Files.createTempDirectory("pictures").toFile();
        File a = new File(dir, "a.jpg");
        File b = new File(dir, "b.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", a);
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", b);
        WatermarkModel model = new WatermarkModel();
        PicturesController page = new PicturesController(model);
        AtomicReference<PhotoDropPanel> panel = new AtomicReference<>();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            panel.set(page.getPictureList());
            frame.add(page.getView());
            frame.setSize(600, 400);
            frame.setVisible(true);
            model.addPictures(Arrays.asList(a.getPath(), b.getPath(), a.getPath()));
        });
        try {
            PhotoDropPanel list = panel.get();
            assertEquals(2, list.model.size());
            assertEquals(b.getPath(), list.model.valueAt(1));
            assertFalse(list.hintLabel.isVisible());
            for (int i = 0; i < 2; i++) {
                int index = i;
                BufferedImage thumb = null;
                for (int wait = 0; wait < 100 && thumb == null; wait++) {
                    AtomicReference<BufferedImage> image = new AtomicReference<>();
                    SwingUtilities.invokeAndWait(() -> image.set(list.model.itemAt(index).imageForSize(100)));
                    thumb = image.get();
                    Thread.sleep(100);
                }
                assertNotNull(thumb, "thumbnail " + i);
                assertEquals(100, thumb.getWidth());
            }
            Action clear = page.getTools()[1];
            assertTrue(clear.isEnabled());
            SwingUtilities.invokeAndWait(() -> clear.actionPerformed(null));
            assertEquals(0, list.model.size());
            assertTrue(list.hintLabel.isVisible());
            assertFalse(page.getTools()[2].isEnabled());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}

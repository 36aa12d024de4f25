/*
 * Tests the output step: folder validation before a batch, the results table, and closing the
 * template preview with a click. The first test gives validateFolder a model with one picture and
 * checks the number it returns for each kind of folder. The third shows the preview in a real
 * frame and sends a synthetic press and release to the frame at the centre of the overlay's
 * content box.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.talsalia.vmark.watermark.ProcessResult;
import com.talsalia.vmark.watermark.WatermarkList;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkTable;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OutputPageTest {

    @TempDir
    Path dir;

    @Test
    void theOutputFolderIsCheckedBeforeTheBatch() throws Exception {
        Path pictures = Files.createDirectory(dir.resolve("pictures"));
        Path picture = pictures.resolve("a.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture.toFile());
        WatermarkModel model = new WatermarkModel();
        model.pictures.add(picture.toString());

        // validateFolder returns 0 for no folder and for a new empty folder, 3 for a folder that
        // does not exist, 1 for the folder holding the picture itself, and 2 once the output
        // folder contains a PNG file.
        assertEquals(0, OutputSettingsController.validateFolder(model, null));
        assertEquals(3, OutputSettingsController.validateFolder(model, dir.resolve("missing").toString()));
        assertEquals(1, OutputSettingsController.validateFolder(model, pictures.toString()));
        Path output = Files.createDirectory(dir.resolve("output"));
        assertEquals(0, OutputSettingsController.validateFolder(model, output.toString()));
        Files.copy(picture, output.resolve("b.png"));
        assertEquals(2, OutputSettingsController.validateFolder(model, output.toString()));
    }

    @Test
    void resultsAreListedByPictureWithTheErrorOfAFailedOne() {
        WatermarkList results = new WatermarkList();
        // Results are added b first, then a; a has an error message and no output path.
        results.add(new ProcessResult("/p/b.jpg", "/o/b.jpg", null));
        results.add(new ProcessResult("/p/a.jpg", null, "broken"));
        WatermarkTable table = new WatermarkTable(results);

        // Row 0 holds a even though b was added first, and its column 1 shows the error text.
        assertEquals("/p/a.jpg", ((ProcessResult) table.getValueAt(0, 0)).inputPath);
        JLabel input = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
        JLabel error = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
        assertEquals("/p/a.jpg", input.getText());
        assertEquals("broken", error.getText());
    }

    @Test
    void aClickOnThePreviewClosesIt() throws Exception {
        UiConfig.startAnimations();
        Path picture = dir.resolve("a.png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", picture.toFile());
        WatermarkModel model = new WatermarkModel();
        model.pictures.add(picture.toString());
        JButton preview = new JButton(new PreviewTemplateAction(model));
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(preview);
            frame.setSize(800, 600);
            frame.setVisible(true);
            preview.doClick();
        });
        // A fixed pause lets the preview's show animation run before the overlay is read from the
        // glass pane.
        Thread.sleep(1000);
        CenteredOverlay overlay = (CenteredOverlay) frame.getGlassPane();
        SwingUtilities.invokeAndWait(() -> {
            TextViewBase box = overlay.owner.contentPanel;
            // The click point is the centre of the content box converted into frame coordinates,
            // because the events are sent to the frame.
            Point p = SwingUtilities.convertPoint(box, box.getWidth() / 2, box.getHeight() / 2, frame);
            frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y,
                    1, false, MouseEvent.BUTTON1));
            frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        });
        // Waits up to about 5 seconds for the glass pane to be replaced, which shows that the
        // preview has closed.
        for (int i = 0; i < 50 && frame.getGlassPane() == overlay; i++) {
            Thread.sleep(100);
        }
        assertNotSame(overlay, frame.getGlassPane());
        frame.dispose();
    }
}

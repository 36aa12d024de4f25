/*
 * Exercises the wizard classes: picture selection in WatermarkTask, change events from
 * ImageWatermarkItem, the MultiCoreTask worker threads recovering after a task fails, and
 * animations together with the popup pane. Each test builds its own objects, and the animation
 * test runs entirely on the event thread because it drives Swing components.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.animation.Animations;
import com.talsalia.vmark.animation.DummyAnimation;
import com.talsalia.vmark.animation.PointAnimation;
import com.talsalia.vmark.controls.PopupPane;
import com.talsalia.vmark.imaging.queueworker.MultiCoreTask;
import com.talsalia.vmark.watermark.WatermarkTask;
import com.talsalia.vmark.watermark.imageitem.ImageWatermarkItem;
import com.talsalia.vmark.watermark.imageitem.ScaleEditor;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The older version's wizard classes, which the program no longer reaches. */
class OlderVersionTest {

    @TempDir
    Path dir;

    /**
     * One-worker MultiCoreTask that lets the test queue a Runnable; it calls ensureWorkers before
     * each put, and the second test relies on this to get a working thread after the first one
     * died.
     */
    static class Workers extends MultiCoreTask {
        Workers() {
            super(1);
        }

        void run(Runnable task) {
            ensureWorkers();
            queue.put(task::run);
        }
    }

    @Test
    void removedPicturesAndLoadedImagesReachTheListeners() throws Exception {
        WatermarkTask task = new WatermarkTask(1, null);
        task.addPictures(List.of("/p/a.jpg", "/p/b.jpg"));
        task.setSelectedPicture("/p/a.jpg");
        // Removing the selected picture clears the selection, and so does clearing all pictures.
        task.removePictures(List.of("/p/a.jpg"));
        assertNull(task.getSelectedPicture());
        task.setSelectedPicture("/p/b.jpg");
        task.clearPictures();
        assertNull(task.getSelectedPicture());

        Path logo = dir.resolve("logo.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", logo.toFile());
        ImageWatermarkItem item = new ImageWatermarkItem();
        List<String> changes = new ArrayList<>();
        item.addListener((source, property) -> changes.add(property));
        // Loading a real 4 by 4 PNG must fire exactly one change, named image.
        item.setImage(logo.toString());
        assertEquals(List.of("image"), changes);

        // Setting scale 5 and building a ScaleEditor on the item only have to finish without
        // throwing.
        item.setScale(5);
        new ScaleEditor(item);
    }

    @Test
    void workersComeBackAfterATaskKillsThem() throws Exception {
        Workers workers = new Workers();
        // The first task throws, and the loop waits up to about 2 seconds (100 tries of 20 ms) for
        // the workers to stop reporting work.
        workers.run(() -> {
            throw new IllegalStateException("boom");
        });
        for (int i = 0; i < 100 && workers.isWorking(); i++) {
            Thread.sleep(20);
        }
        CountDownLatch ran = new CountDownLatch(1);
        // A second task must still run within 5 seconds, which shows that a worker is available
        // again.
        workers.run(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        workers.dispose();
    }

    @Test
    void animationsStopAllAndStartFromTheCurrentValue() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JPanel panel = new JPanel();
            Animations animations = Animations.get(panel);
            // start returns the animations object, so two animations are chained; stop must remove
            // both.
            animations.start(new DummyAnimation(10000)).start(new DummyAnimation(10000));
            animations.stop();
            assertEquals(0, animations.count());

            panel.setLocation(10, 20);
            // With a null start the move begins at the current location (10,20) and goes to
            // (30,40); at fraction 0.5 it must be at the midpoint (20,30).
            PointAnimation move = new PointAnimation("location", null, new Point(30, 40), 10000, false);
            move.start(panel);
            move.begin(null);
            move.timingEvent(null, 0.5);
            assertEquals(new Point(20, 30), panel.getLocation());
            move.stop();

            JLayeredPane layeredPane = new JLayeredPane();
            PopupPane popup = new PopupPane(layeredPane);
            // Showing, hiding and showing again must leave the popup attached to the layered pane
            // and not in a hiding state.
            popup.show();
            popup.hide();
            popup.show();
            assertSame(layeredPane, popup.getParent());
            assertFalse(popup.isHiding());
            // Stops the popup's own animations so none keep running after the test.
            Animations.get(popup).stop();
        });
    }
}

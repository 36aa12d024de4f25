/*
 * Tests the pictures page. The first test adds three paths, one of them twice, to the model while
 * the page sits in a packed frame that is never shown, and checks that the list keeps two entries,
 * builds thumbnails at the layout's cell width, and is emptied by the clear tool. The second drops
 * a folder through the page's DropTarget and checks that only the picture file in it reaches the
 * model.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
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
        // One landscape and one portrait image, so a thumbnail is built for each orientation.
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", b);
        WatermarkModel model = new WatermarkModel();
        PicturesController page = new PicturesController(model);
        AtomicReference<PhotoDropPanel> panel = new AtomicReference<>();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            panel.set(page.getPictureList());
            frame.add(page.getView());
            // displayable, so the list follows the model; never shown, so only the test asks for thumbnails
            frame.pack();
            frame.setSize(600, 400);
            frame.validate();
            // a is added twice, yet the list must hold only two entries, with b second.
            model.addPictures(Arrays.asList(a.getPath(), b.getPath(), a.getPath()));
        });
        try {
            PhotoDropPanel list = panel.get();
            assertEquals(2, list.model.size());
            assertEquals(b.getPath(), list.model.valueAt(1));
            // The hint label stays hidden while the list has pictures and must show again once the
            // list is empty.
            assertFalse(list.hintLabel.isVisible());
            // Thumbnails are requested at the layout's cell width and must come back exactly that
            // wide.
            int size = list.getLayout().cellWidth;
            for (int i = 0; i < 2; i++) {
                int index = i;
                BufferedImage thumb = null;
                // imageForSize may return null until the thumbnail is ready, so it is asked again
                // on the event thread every 100 ms, for about 10 seconds per picture.
                for (int wait = 0; wait < 100 && thumb == null; wait++) {
                    AtomicReference<BufferedImage> image = new AtomicReference<>();
                    SwingUtilities.invokeAndWait(() -> image.set(list.model.itemAt(index).imageForSize(size)));
                    thumb = image.get();
                    Thread.sleep(100);
                }
                assertNotNull(thumb, "thumbnail " + i);
                assertEquals(size, thumb.getWidth());
            }
            // Tool 1 clears the pictures; after clearing, tool 2 must be disabled.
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

    @Test
    void aDroppedFolderAddsItsPictures() throws Exception {
        File dir = Files.createTempDirectory("dropped").toFile();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "c.jpg"));
        // A text file next to the picture must not be added.
        Files.writeString(new File(dir, "notes.txt").toPath(), "not a picture");
        WatermarkModel model = new WatermarkModel();
        PicturesController page = new PicturesController(model);
        // Transferable that offers only the Java file-list flavor and holds just the folder.
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
            public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
            public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(f)) throw new UnsupportedFlavorException(f);
                return Arrays.asList(dir);
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            page.getView();
            DropTarget target = PicturesController.getDropTarget(page);
            // A DropTargetDropEvent whose accept and complete calls do nothing and whose
            // transferable is the folder list, passed straight to the target's drop method.
            target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                @Override public void acceptDrop(int action) {}
                @Override public void dropComplete(boolean success) {}
                @Override public Transferable getTransferable() { return files; }
            });
        });
        // Only c.jpg, by its absolute path, ends up in the model.
        assertEquals(Arrays.asList(new File(dir, "c.jpg").getAbsolutePath()), model.pictures);
    }
}

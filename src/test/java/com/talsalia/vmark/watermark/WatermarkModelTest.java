/*
 * Checks WatermarkModel in two ways. Adding pictures sends change events that hold only pictures
 * not already in the model, and clear empties the picture list. A picture gets its own item list
 * from putItems until removeItems drops it. A picture with no list of its own gets the model's
 * shared one.
 */
package com.talsalia.vmark.watermark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatermarkModelTest {

    /**
     * JUnit gives each test a fresh temporary directory here and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void addingSkipsDuplicatesAndClearEmptiesTheList() throws Exception {
        String a = Files.createFile(dir.resolve("a.jpg")).toString();
        String b = Files.createFile(dir.resolve("b.png")).toString();
        WatermarkModel model = new WatermarkModel();
        List<WatermarkChangeEvent> events = new ArrayList<>();
        // Only change events are recorded; status events are ignored.
        model.addListener(new WatermarkListener() {
            public void changed(WatermarkChangeEvent e) { events.add(e); }
            public void watermarking(WatermarkStatusEvent e) { }
        });

        // a is listed twice, and the next call repeats b, which is already held.
        model.addPictures(Arrays.asList(a, b, a));
        model.addPictures(Arrays.asList(b));
        model.clear();

        assertEquals(Arrays.asList(1, 1, 3), Arrays.asList(events.get(0).index, events.get(1).index, events.get(2).index));
        // Three paths go in but only two items come out, numbered 0 for a and 1 for b, so the
        // repeated a was dropped.
        assertEquals("[{0:" + a + "}, {1:" + b + "}]", events.get(0).vectorItems.toString());
        // The second add names only b, which is already held, so its event carries no items.
        assertTrue(events.get(1).vectorItems.isEmpty());
        assertTrue(model.pictures.isEmpty());
    }

    @Test
    void aPictureUsesItsOwnItemsOnlyWhileItHasThem() {
        WatermarkModel model = new WatermarkModel();
        List<WatermarkItem> own = new ArrayList<>();
        model.putItems("b.jpg", own);

        // assertSame checks identity, so the model must hand back the very list given to putItems.
        assertSame(own, model.getItems("b.jpg"));
        assertSame(model.getItems(), model.getItems("a.jpg"));
        assertTrue(model.containsImage("b.jpg"));
        model.removeItems("b.jpg");
        assertFalse(model.containsImage("b.jpg"));
        // Once its own items are removed, b.jpg falls back to the shared list, like a.jpg.
        assertSame(model.getItems(), model.getItems("b.jpg"));
    }
}

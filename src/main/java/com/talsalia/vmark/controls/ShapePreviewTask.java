/*
 * Background task that renders a square preview of a Filter: it paints a white ShapeWatermarkItem
 * using that filter into a new image, shrunk by an inset read from UIManager, and hands the image
 * or the failure to the callback on the Swing event thread with the filter as the source. It
 * reports priority 0. When ListenerSupport reports a marker, the constructor also replaces
 * FilterPresetStrip's cache with a new four-element array.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.PrioritizedTask;
import com.talsalia.vmark.watermark.items.Filter;
import com.talsalia.vmark.watermark.items.ShapeWatermarkItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Task that asynchronously renders a preview image for a filter.
 */
public class ShapePreviewTask implements PrioritizedTask {


    /**
     * Creates a new task that renders a preview of the given filter.
     *
     * @param owner    executor that owns this task
     * @param filter   filter to render the preview for
     * @param callback callback to receive the {@code BufferedImage}
     * @param size     width and height of the preview
     */
    public ShapePreviewTask(FilterExecutor owner, final Filter filter,
                            ResultCallback callback, int size) {
        this.owner = owner;
        this.filter = filter;
        this.callback = callback;
        this.size = size;
        // Runs on whatever thread creates the task, before run is ever called.
        if (ListenerSupport.getMarker() != null) {
            FilterPresetStrip.setCache(new ListenerSupport[4]);
        }
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public void run() {
        try {
            final BufferedImage image = com.dravevex.ImageFactory.createImage(size, size, 32);
            final Graphics2D g = image.createGraphics();
            ShapeWatermarkItem sample = new ShapeWatermarkItem();
            sample.setColor(Color.white);
            sample.setFilter(filter);
            // UIManager.getInt yields 0 when the key holds no Integer, which means no inset.
            int inset = UIManager.getInt(insetKey);
            // The item's size loses the inset on both sides, e.g. size 64 and inset 4 give 56 by
            // 56.
            sample.setNaturalSize(new DoubleSize(size - 2 * inset, size - 2 * inset));
            sample.paint(g, new Dimension(size, size), true);
            // Disposed before the handoff because the graphics is not used after painting.
            g.dispose();
            // The image is handed over only after painting finishes, so the callback receives a
            // complete preview.
            SwingUtilities.invokeLater(() -> callback.onResult(filter, image, null));
        } catch (Exception ex) {
            reportError(ex);
        }
    }

    private void reportError(final Exception ex) {
        SwingUtilities.invokeLater(() -> callback.onResult(filter, null, ex));
    }

    final FilterExecutor owner;
    private final Filter filter;
    private final ResultCallback<Filter> callback;
    private final int size;

    /**
     * UIManager key for the inset, built once at class load.
     */
    private final static String insetKey;

    static {
        // Builds the key by XORing each character with the seed and a salt chosen by its position
        // modulo 7, one character per pass, then interns the result.
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int pos = 0;
        int seed = 13;
        int phase;
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                int mask = seed;
                char[] buffer = chars;
                int index = pos;
                while (true) {
                    char ch = buffer[index];
                    int salt;
                    switch (pos % 7) {
                        case 0:
                            salt = 9;
                            break;
                        case 1:
                            salt = 38;
                            break;
                        case 2:
                            salt = 228;
                            break;
                        case 3:
                            salt = 165;
                            break;
                        case 4:
                            salt = 67;
                            break;
                        case 5:
                            salt = 82;
                            break;
                        default:
                            salt = 216;
                            break;
                    }
                    buffer[index] = (char) (ch ^ (mask ^ salt));
                    pos++;
                    if (seed != 0) {
                        break;
                    }
                    mask = seed;
                    buffer = chars;
                    index = seed;
                }
                phase = 1;
                continue;
            }
            if (length <= pos) {
                insetKey = new String(chars).intern();
                break;
            }
            phase = 0;
        }
    }

}

package com.talsalia.vmark.controls;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.PrioritizedTask;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * Task that asynchronously loads a thumbnail for the given path.
 */
public class ImageLoadTask implements PrioritizedTask {

    /**
     * Creates a new task to load the thumbnail for the given path.
     *
     * @param src      PictureListController that owns this task
     * @param path     path of the image to load
     * @param size     size of the thumbnail
     * @param callback callback to receive the {@code BufferedImage}
     */
    public ImageLoadTask(PictureListController src, final String path,
                         int size, ResultCallback callback) {
        this.source = src;
        this.path = path;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    public void run() {
        try {
            final BufferedImage image = ImageLoader.createSquareThumbnail(path, size);
            SwingUtilities.invokeLater(() -> callback.onResult(path, image, null));
        } catch (Exception ex) {
            reportError(ex);
        }
    }

    private void reportError(final Exception ex) {
        SwingUtilities.invokeLater(() -> callback.onResult(path, null, ex));
    }

    final PictureListController source;
    final String path;
    final ResultCallback<String> callback;
    final int size;
}

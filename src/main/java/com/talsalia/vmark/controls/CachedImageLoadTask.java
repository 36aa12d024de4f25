package com.talsalia.vmark.controls;

import com.talsalia.vmark.TalsaLiaApp;
import com.talsalia.vmark.imaging.PrioritizedTask;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * Task that asynchronously loads a thumbnail for the given path
 * through its {@code PictureListController}.
 */
public class CachedImageLoadTask implements PrioritizedTask {

    /**
     * Creates a new task to load the thumbnail for the given path.
     *
     * @param src      PictureListController that loads the thumbnail
     * @param path     path of the image to load
     * @param size     size of the thumbnail
     * @param callback callback to receive the {@code BufferedImage}
     */
    public CachedImageLoadTask(PictureListController src, final String path,
                               int size, ResultCallback callback) {
        this.source = src;
        this.path = path;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public void run() {
        final boolean live = ControlFlags.isLive();
        try {
            if (WatermarkImageLoader.needsReload(PictureListController.dataSourceOf(source), size)) return;
            final BufferedImage image = source.loadThumbnail(path, size);
            try {
                if (image == null) {
                    reportError(null);
                    if (live) return;
                }
                SwingUtilities.invokeLater(() -> callback.onResult(path, image, null));
            } catch (final Exception ex) {
                throw wrapException(ex);
            }
        } catch (final Exception ex) {
            TalsaLiaApp.reportError(ex);
            reportError(ex);
        }
    }

    private void reportError(final Exception ex) {
        SwingUtilities.invokeLater(() -> callback.onResult(path, null, ex));
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

    final PictureListController source;
    final String path;
    final ResultCallback<String> callback;
    final int size;
}

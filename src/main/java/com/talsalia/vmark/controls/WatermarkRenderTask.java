package com.talsalia.vmark.controls;

import com.talsalia.vmark.TalsaLiaApp;
import com.talsalia.vmark.imaging.PrioritizedTask;
import com.talsalia.vmark.watermark.WatermarkRenderer;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class WatermarkRenderTask implements PrioritizedTask {


    /**
     * Creates a new task that renders the watermark onto the owner's image.
     *
     * @param owner    loader that provides the image and its configuration
     * @param renderer renderer that produces the watermarked image
     * @param callback callback to receive the {@code BufferedImage}
     */
    public WatermarkRenderTask(final WatermarkImageLoader owner, WatermarkRenderer renderer,
                               ResultCallback callback) {
        this.owner = owner;
        this.renderer = renderer;
        this.callback = callback;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public void run() {
        try {
            if (WatermarkImageLoader.needsReload(WatermarkImageLoader.getDataSource(owner),
                    WatermarkImageLoader.getImage(owner).image.getWidth())) return;
            BufferedImage finished = renderer.render(
                    WatermarkImageLoader.getImage(owner),
                    WatermarkImageLoader.getRenderConfig(owner));
            SwingUtilities.invokeLater(() -> callback.onResult(renderer, finished, null));
        } catch (Exception ex) {
            TalsaLiaApp.reportError(ex);
            SwingUtilities.invokeLater(() -> callback.onResult(renderer, null, ex));
        }
    }

    final WatermarkImageLoader owner;
    private final WatermarkRenderer renderer;
    private final ResultCallback<WatermarkRenderer> callback;

}

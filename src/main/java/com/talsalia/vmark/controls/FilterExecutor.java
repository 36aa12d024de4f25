/*
 * Runs filter previews on a PriorityTaskExecutor built with the argument 1. startInteraction
 * queues a ShapePreviewTask and wraps it in an ImageSet. apply removes the first entry of that
 * set's images from the executor.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.imaging.PriorityTaskExecutor;
import com.talsalia.vmark.watermark.items.Filter;

public class FilterExecutor extends PriorityTaskExecutor implements Editable<Filter> {
    protected FilterExecutor() {
        super(1);
    }

    @Override
    public ImageSet startInteraction(Filter input, int previewSize, ResultCallback<Filter> callback) {
        ShapePreviewTask task = new ShapePreviewTask(this, input, callback, previewSize);
        enqueue(task);
        return new ImageSet(task);
    }

    @Override
    public void apply(ImageSet images) {
        executor.remove(images.images[0]);
    }
}

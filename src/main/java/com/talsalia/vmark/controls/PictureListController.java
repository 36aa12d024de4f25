package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.PrioritizedTask;
import com.talsalia.vmark.imaging.PriorityTaskExecutor;

/**
 * Loads the thumbnails of the picture list in the background: first the picture's embedded thumbnail
 * ({@link ImageLoadTask}), then one made from the whole picture ({@link CachedImageLoadTask}).
 */
public class PictureListController extends PriorityTaskExecutor implements Editable<String> {

	private PrioritizedMatcher<String> dataSource;

	public PictureListController() {
		super(2);
	}

	/** The panel showing the thumbnails; a task whose size no longer fits its cells is skipped. */
	public void attach(PrioritizedMatcher<String> panel) {
		this.dataSource = panel;
	}

	@Override
	public ImageSet startInteraction(String path, int size, ResultCallback<String> callback) {
		PrioritizedTask[] tasks = { new ImageLoadTask(this, path, size, callback),
				new CachedImageLoadTask(this, path, size, callback) };
		for (PrioritizedTask task : tasks) {
			enqueue(task);
		}
		return new ImageSet(tasks);
	}

	@Override
	public void apply(ImageSet images) {
		for (PrioritizedTask task : images.images) {
			executor.remove(task);
		}
	}

	BufferedImage loadThumbnail(String path, int size) {
		return ImageLoader.scaleToFit(path, size, size).image;
	}

	static PrioritizedMatcher dataSourceOf(PictureListController source) {
		return source.dataSource;
	}
}

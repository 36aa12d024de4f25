/*
 * Loads thumbnails in the background. loadThumbAsync starts the worker pool if needed and queues a
 * LoadThumbnailTask. On a worker thread, generateThumb loads the image, fits it inside the
 * requested box while keeping its aspect ratio, and scales it with nearest-neighbor interpolation.
 */
package com.talsalia.vmark.imaging.thumbs;

import com.talsalia.vmark.Constants;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.queueworker.MultiCoreTask;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class ThumbnailProvider extends MultiCoreTask {

	public static BufferedImage generateThumb(String fileName, int thumbWidth, int thumbHeight)
			throws IOException {
		final BufferedImage img = ImageLoader.load(fileName);
		if (img == null)
			return null;

		// Width is fitted first, then height if the result is too tall, with integer division
		// truncating. For example, 800x600 into 160x160 gives 160x120, while 600x800 first gives
		// height 213, so it becomes 160 high and 120 wide.
		int width = thumbWidth;
		int height = img.getHeight() * width / img.getWidth();
		if (height > thumbHeight) {

			height = thumbHeight;
			width = img.getWidth() * height / img.getHeight();

		}

		return getScaledInstance(img, width, height,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	}

	private static BufferedImage getScaledInstance(BufferedImage img, int targetWidth, int targetHeight,
			Object hint) {
		// Non-opaque sources get an ARGB buffer so their alpha survives scaling.
		final int type = img.getTransparency() == BufferedImage.OPAQUE ? BufferedImage.TYPE_INT_RGB
				: BufferedImage.TYPE_INT_ARGB;

		int w = targetWidth;
		int h = targetHeight;
		if (w <= 0 || h <= 0)
			return null;

		BufferedImage tmp = new BufferedImage(w, h, type);
		Graphics2D g2 = tmp.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
		g2.drawImage(img, 0, 0, w, h, null);
		g2.dispose();

		return tmp;
	}

	public ThumbnailProvider() {
		super(Constants.MAX_WORKER_COUNT);
	}

	public void loadThumbAsync(String fileName, int width, int height, IThumbCallback callback) {
		ensureWorkers();
		queue.put(new LoadThumbnailTask(fileName, width, height, callback));
	}
}

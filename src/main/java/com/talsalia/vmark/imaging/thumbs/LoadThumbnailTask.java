/*
 * Worker task that builds one thumbnail off the event thread and reports the result to its
 * callback through SwingUtilities.invokeLater. Both the success and failure paths go through
 * invokeLater, so the callback runs on the Swing event thread.
 */
package com.talsalia.vmark.imaging.thumbs;

import com.talsalia.vmark.imaging.queueworker.IWorkerTask;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

class LoadThumbnailTask implements IWorkerTask {
	private final IThumbCallback callback;
	private final String fileName;
	private final int width;
	private final int height;

	public LoadThumbnailTask(String fileName, int width, int height, IThumbCallback callback) {
		this.fileName = fileName;
		this.width = width;
		this.height = height;
		this.callback = callback;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public void run() {
		try {
			BufferedImage thumb = ThumbnailProvider.generateThumb(fileName, width, height);
			// A null thumb, returned when the loader yields null or a scaled side rounds to zero,
			// is reported as a failure with no exception.
			if (thumb == null)
				handleError(null);
			else
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						callback.thumbLoaded(fileName, thumb, null);
					}
				});
		} catch (Exception e) {
			handleError(e);
		}
	}

	private void handleError(final Exception e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				callback.thumbLoaded(fileName, null, e);
			}
		});
	}
}

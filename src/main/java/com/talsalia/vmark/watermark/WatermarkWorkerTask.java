/*
 * Watermarks one picture on a worker thread. It works out the target path from the task's output
 * settings and refuses to overwrite an existing file. It then loads the pixels and metadata,
 * paints the task's watermark items onto the image, optionally stamps a nag image near the
 * lower-right corner, and saves the result. Success and each failure are reported through the
 * callback, posted to the Swing event thread with invokeLater. Items are shared objects, so each
 * one is painted while holding a lock on that item.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.queueworker.IWorkerTask;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;

class WatermarkWorkerTask implements IWorkerTask {
	private final WatermarkTask watermark;
	private final String fileName;
	private final IWatermarkCallback callback;
	private final BufferedImage nagImage;
	
	/**
	 * Creates a new WatermarkWorkerTask
	 * 
	 * @param watermark
	 * @param fileName
	 * @param callback
	 * @param nagImage
	 */
	public WatermarkWorkerTask(WatermarkTask watermark, String fileName, IWatermarkCallback callback, BufferedImage nagImage) {
		this.watermark = watermark;
		this.fileName = fileName;
		this.callback = callback;
		this.nagImage = nagImage;
	}
	
	/**
	 * Watermarks the picture specified to the constructor and calls the watermark callback
	 */
	@Override
	public void run() {
		try
		{
			// The target name is computed and checked before loading, so an existing output is
			// rejected without decoding the source picture.
			final String targetFileName = watermark.outputSettings.getOutputFile(fileName);
			if (new File(targetFileName).exists()) {
				handleError(new RuntimeException("Target file already exists"));
				return;
			}
			
			BufferedImage img = ImageLoader.load(fileName);
			if (img == null) {
				// A null load result is reported with a null exception; the Watermarker proxy
				// turns that into a report entry with no error message.
				handleError(null);
				return;
			}
			ImageInfo meta = ImageLoader.loadMeta(fileName);
			
			/* Paint on the image using standard item painting */
			Graphics2D g = img.createGraphics();
			try {
				// Items lay themselves out against the picture's full pixel size.
				Dimension viewBounds = new Dimension(img.getWidth(), img.getHeight());
				paintItems(g, viewBounds, watermark.items, meta);
				
				if (nagImage != null) {
					/* Draw the nag image over the watermark, near the bottom-right corner */
					int nagWidth = Math.min(img.getWidth() / 8, nagImage.getWidth());
					int nagHeight = (nagWidth * nagImage.getHeight()) / nagImage.getWidth();
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					
					int nagX = img.getWidth() - nagWidth - (nagHeight / 3);
					int nagY = img.getHeight() - nagHeight - (nagHeight / 3);
					g.drawImage(nagImage, nagX, nagY, nagWidth, nagHeight, null);
				}
			} finally {
				// Disposing in finally releases the graphics context even when an item's paint
				// throws.
				g.dispose();
			}
			
			ImageLoader.save(img, targetFileName);
			// The callback is posted only after the save returns, so the target file exists when
			// pictureWatermarked runs.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					callback.pictureWatermarked(fileName, targetFileName);
				}
			});
			img.flush();
		} catch (Exception e) {
			handleError(e);
		}
	}
	
	private void paintItems(Graphics2D g, Dimension viewBounds, List<WatermarkItem> items, ImageInfo meta) {
		int count = items.size();
		for (int i = 0; i < count; i++) {
			// Each item paints on its own copy of the context, so a composite or hint it sets
			// (such as ImageWatermarkItem's alpha) does not carry into the next item or the nag
			// drawing.
			Graphics2D g2 = (Graphics2D)g.create();
			try {
				WatermarkItem watermarkItem = items.get(i);
				// setMetadata and paint run under one lock, so no other thread can swap the item's
				// metadata between the two calls.
				synchronized(watermarkItem) {
					if (watermarkItem instanceof ISupportMetadata) {
						((ISupportMetadata)watermarkItem).setMetadata(meta);
					}
					// Passing false selects output-quality rendering; ImageWatermarkItem uses
					// bicubic interpolation in that case.
					watermarkItem.paint(g2, viewBounds, false);
				}
			} finally {g2.dispose();}
		}
	}
	
	private void handleError(final Exception e) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				callback.watermarkError(fileName, e);
			}
		});
	}
}

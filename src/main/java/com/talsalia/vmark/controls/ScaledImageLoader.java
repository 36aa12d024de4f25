/*
 * Builds a preview of the owner's file image at a target size without blocking the event thread.
 * doInBackground rescales with bilinear filtering and converts the result to an opaque
 * BufferedImage, checking for cancellation after each costly step. done then runs on the event
 * thread: it stores the image, fires a change and clears the owner's loader reference.
 */
package com.talsalia.vmark.controls;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.SwingWorker;

import com.dravevex.FreeImageBitmap;
import com.dravevex.ResampleFilter;
import com.talsalia.vmark.CrashReporter;

public class ScaledImageLoader extends SwingWorker<BufferedImage, Void> {

	final ImagePreview	owner;
	final Dimension		targetSize;

	protected ScaledImageLoader(final ImagePreview owner, final Dimension size) {
		super();
		this.owner = owner;
		targetSize = size;
	}

	@Override
	public BufferedImage doInBackground() {

		// Returns null when the task is already cancelled or there is no file image to scale.
		if (isCancelled() || ImagePreview.getFileImage(owner) == null) {
			return null;
		}

		final FreeImageBitmap scaled = ImagePreview.getFileImage(owner).rescale(targetSize.width, targetSize.height, ResampleFilter.BILINEAR);
		if (isCancelled()) {
			// The rescaled bitmap is released on every path, including cancellation between the
			// two steps.
			scaled.unload();
			return null;
		}

		final BufferedImage image = scaled.toOpaqueImage();
		scaled.unload();
		// An image finished after cancellation is flushed rather than handed back.
		if (isCancelled() && image != null) {
			image.flush();
			return null;
		}
		return image;
	}

	@Override
	public void done() {
		try {

			if (isCancelled()) {
				return;
			}

			try {
				// get() rethrows any failure from doInBackground wrapped in an ExecutionException,
				// which is reported here instead of being raised.
				ImagePreview.setPreviewImage(owner, get());
				ImagePreview.fireChange(owner, ScaledImageLoader.placeholder);
			} catch (final Exception ex) {
				CrashReporter.report(ex);
			}
		} finally {
			// The reference is cleared only while it still points to this worker, so a newer
			// loader set in the meantime is kept.
			if (ImagePreview.getLoader(owner) == this) {
				ImagePreview.setLoader(owner, null);
			}
		}
	}

	private static final String	placeholder	= unmask("".toCharArray());

	// reverses the character masking of a packed string
	private static String unmask(final char[] chars) {
		// Reverses the per-char XOR with 237 ^ a mask cycling over seven values; empty input skips
		// the loop.
		int index = 0;
		if (chars.length > 0) do {
			final int mask;
			switch (index % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 165;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 99;
					break;
				case 4:
					mask = 172;
					break;
				case 5:
					mask = 234;
					break;
				default:
					mask = 85;
					break;
			}
			chars[index] ^= 237 ^ mask;
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}

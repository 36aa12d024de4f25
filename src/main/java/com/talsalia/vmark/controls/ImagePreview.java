/*
 * Keeps the preview state of one image for the editor: the loaded file's info and bitmap, a scaled
 * preview image, the selected watermark item, and the busy and dragging flags. Changes are
 * announced to listeners as named property events. loadFile reads a file and hands it to
 * setSource, which resets the preview and cache and refits the model's watermark items to the new
 * image size. getImagePreview reuses the stored preview when its size matches; otherwise it starts
 * a ScaledImageLoader at once, after a delay or on the calling thread. Model change events clear
 * the selection.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.CrashReporter;
import com.talsalia.vmark.WeakListenerList;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.watermark.ImageListener;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;
import com.talsalia.vmark.watermark.items.WatermarkItem;
import com.dravevex.FreeImageBitmap;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.imageio.IIOException;
import javax.swing.Timer;

public class ImagePreview extends WeakListenerList<ImagePreview>
		implements WatermarkListener {

	/**
	 * Null when nothing is selected; changed through setSelectedItem so that listeners are told.
	 */
	private WatermarkItem selectedItem;
	private final WatermarkModel model;

	/**
	 * Last scaled preview; setSource clears it, and getImagePreview or setPreviewImage replaces
	 * it.
	 */
	private BufferedImage previewImage;

	/**
	 * Info of the loaded file; null until setSource runs.
	 */
	private ImageInfo imageInfo;
	/**
	 * Copy handed out by getImageInfo, rebuilt only after setSource sets it back to null.
	 */
	private ImageInfo cachedInfo;
	/**
	 * Bitmap of the loaded file; setSource unloads the previous one when it replaces it.
	 */
	private FreeImageBitmap fileImage;
	private String filePath;

	/*
	 * The background task that produces the preview. A running task is
	 * cancelled before a new one is created.
	 */
	private ScaledImageLoader loader;

	/*
	 * Delays starting the loader when a preview image is already shown.
	 */

	private Timer previewTimer;
	/**
	 * Changed through setBusy, which fires only on a real change.
	 */
	private boolean busy;
	/**
	 * Set by setDragging and read back through isSelectionHidden.
	 */
	private boolean dragging;

	/**
	 * Five property names built once in the static block below; indexes 0, 2, 3 and 4 are fired as
	 * change events, and index 1 names the fallback image info.
	 */
	private static final String[] labels;
	// Decodes the string constants.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\b';
		int position = -1;
		int key = 121;
		boolean lastPart = false;
		if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 194;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 246;
					break;
				case 3:
					mask = 179;
					break;
				case 4:
					mask = 167;
					break;
				case 5:
					mask = 182;
					break;
				default:
					mask = 243;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\f';
			position = -1;
			key = 139;
			lastPart = true;
		}
		labels = decoded;
	}

	public ImagePreview(WatermarkModel model) {
		this.model = model;

		// Registering here means changed receives the model's events from construction on.
		this.model.addListener(this);
	}

	boolean isEmpty() {
		// A zero width counts as empty too, so such a file gets no preview.
		return imageInfo == null || imageInfo.width == 0;
	}

	BufferedImage getImagePreview(Dimension size) {
		return getImagePreview(size, true);
	}

	public BufferedImage getImagePreview(Dimension size, boolean deferred) {
		final boolean sync = EditorWorkspace.isSynchronous();

		if (isEmpty())
			return null;

		// The copy stays fixed as the loader's target size even if the caller later changes its
		// own Dimension.
		size = (Dimension) size.clone();

		// A preview of exactly the requested size is reused; any other size, or no preview at all,
		// needs a loader.
		if (previewImage == null || previewImage.getWidth() != size.width
				|| previewImage.getHeight() != size.height) {
			// A loader already aiming at this size is left alone, and the current preview is
			// returned meanwhile; that preview may be null or of the old size.
			if (loader == null || !loader.targetSize.equals(size)) {
				// Only one loader and one pending timer exist at a time, so work for an earlier
				// size is cancelled first.
				if (loader != null) {
					loader.cancel(false);
					loader = null;
				}
				if (previewTimer != null) {
					previewTimer.stop();
					previewTimer = null;
				}

				loader = createLoader(size);
				if (deferred) {
					// With nothing shown yet, the loader is started at once instead of waiting for
					// the timer.
					if (previewImage == null) {
						loader.execute();
						if (sync)
							return previewImage;
					}
					(previewTimer = new Timer(1000, (event) -> {
						loader.execute();
					})).setRepeats(false);
					previewTimer.start();
					if (sync)
						return previewImage;
				}
				// Without deferral, or when EditorWorkspace.isSynchronous() is false, the scaled
				// image is produced on the calling thread and stored before it is returned.
				previewImage = loader.doInBackground();
				return previewImage;
			}
		}

		return previewImage;
	}

	/**
	 * Overridable factory, so subclasses can supply another loader for the target size.
	 */
	protected ScaledImageLoader createLoader(Dimension size) {
		return new ScaledImageLoader(this, size);
	}

	/**
	 * Items the model keeps for the current file path, which stays null until a loadFile succeeds.
	 */
	public List<WatermarkItem> getWatermarkItems() {
		return model.getItems(getFilePath());
	}

	public ImageInfo getImageInfo() {
		final boolean strict = EditorWorkspace.isStrict();

		// The copy is built once and reused until setSource clears it.
		if (cachedInfo == null) {
			try {
				if (imageInfo != null)
					cachedInfo = imageInfo.clone();
				// without a loaded image the info of the model's first file is used
				if ((imageInfo == null || strict) && model.pictures.size() > 0) {
					cachedInfo = ImageLoader.readImageInfo(model.pictures.get(0));
				}
			} catch (IIOException e) {
				// A read failure is only printed; the fallback below still provides an info
				// object.
				e.printStackTrace();
			}

			// With no loaded image and no readable first picture, for example an empty model, a
			// 300 by 300 info named by labels[1] is used.
			if (cachedInfo == null) {
				cachedInfo = new ImageInfo();
				cachedInfo.fileName = (labels[1]);
				cachedInfo.width = 300;
				cachedInfo.height = 300;
			}
		}
		// These two fields are rewritten on every call, even on the cached copy; with three
		// pictures in the model, quality is 3.
		cachedInfo.depth = -1;
		cachedInfo.quality = model.pictures.size();
		return cachedInfo;
	}

	public Dimension getImageSize() {
		if (imageInfo != null) {
			return new Dimension(imageInfo.width, imageInfo.height);
		}
		return null;
	}

	public String getFilePath() {
		return filePath;
	}

	public void loadFile(String filePath) {
		try {
			// Info is read before the bitmap; if the bitmap is null, the method returns and the
			// previous file, path and preview remain.
			ImageInfo info = ImageLoader.readImageInfo(filePath);
			FreeImageBitmap bitmap = ImageLoader.loadBitmap(filePath, false);
			if (bitmap == null)
				return;
			// The path is stored before setSource, so getWatermarkItems inside it looks up the new
			// file's items.
			this.filePath = filePath;
			setSource(info, bitmap);
		} catch (IIOException e) {
			// files that cannot be read are ignored
		}
	}

	public WatermarkItem getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(WatermarkItem selItem) {
		// Setting the same item again fires nothing.
		if (selectedItem == selItem)
			return;

		selectedItem = selItem;

		notifyChange(labels[4]);
	}

	public int getSelectedIndex() {
		// Returns -1 when nothing is selected or the selected item is not in the current file's
		// list.
		return getWatermarkItems().indexOf(getSelectedItem());
	}

	public void setSelectedIndex(int index) {
		List<WatermarkItem> watermarkItems = getWatermarkItems();
		// Out-of-range indexes, including -1, are ignored and keep the current selection.
		if (index >= 0 && index < watermarkItems.size())
			setSelectedItem(watermarkItems.get(index));
	}

	private void notifyChange(String property) {
		fire(this, property);
	}

	@Override
	public void changed(WatermarkChangeEvent event) {
		// Only event index 10 is handled: it clears the selection, firing labels[4] if something
		// was selected, and then fires labels[2].
		switch (event.index) {
		case 10:
			setSelectedItem(null);
			notifyChange(labels[2]);
			break;
		}
	}

	@Override
	public void watermarking(WatermarkStatusEvent event) {
	}

	protected void setSource(ImageInfo fileInfo, FreeImageBitmap fileImage) {
		final boolean strict = EditorWorkspace.isStrict();

		// The old preview's resources are released before the reference is dropped.
		if (previewImage != null) {
			previewImage.flush();
		}

		previewImage = null;
		imageInfo = fileInfo;
		if (this.fileImage != null)
			this.fileImage.unload();
		this.fileImage = fileImage;
		// Clearing the cache makes the next getImageInfo rebuild it from the new info.
		cachedInfo = null;

		// Listeners are told before the items are refitted.
		notifyChange(labels[3]);

		// Items are refitted only for a positive size; a file with zero width or height leaves
		// them unchanged.
		if (fileInfo.width > 0 && fileInfo.height > 0) {
			for (WatermarkItem item : getWatermarkItems()) {
				final Dimension sourceSize = new Dimension(fileInfo.width, fileInfo.height);
				final AffineTransform transform = item.getTransform(sourceSize,
						model.settings.getAutoScale());
				if (transform.isIdentity()) {
					// no transformation for this item
					item.cacheBounds(sourceSize);
					continue;
				}

				if (item instanceof ImageListener)
					((ImageListener) item).setFileInfo(fileInfo);

				// The top-left corner of the bounds is mapped through the transform to give the
				// new position. Width and height are multiplied by the transform's x and y scale
				// factors, so a 100 by 50 item with scales 2 and 0.5 becomes 200 by 25.
				final Rectangle2D.Double rect = item.getBounds(sourceSize);
				final Point2D.Double p1 = new Point2D.Double(rect.x, rect.y), p2 = new Point2D.Double();
				transform.transform(p1, p2);

				item.setScaledSize(sourceSize,
						new DoubleSize(rect.width * transform.getScaleX(), rect.height * transform.getScaleY()));
				item.setPosition(sourceSize, new Point2D.Double(p2.x, p2.y));
				// In strict mode only the first transformed item is refitted; identity items
				// before it are still cached.
				if (strict) {
					break;
				}
			}
		}
	}

	/** While an item is dragged its selection frame is hidden. */
	void setDragging(boolean dragging) {
		this.dragging = dragging;
		// Unlike setBusy, this fires even when the flag does not change, and it reuses the
		// selection property name labels[4].
		notifyChange(labels[4]);
	}

	boolean isSelectionHidden() {
		return dragging;
	}

	boolean isBusy() {
		return busy;
	}

	void setBusy(boolean busy) {
		if (this.busy == busy)
			return;

		this.busy = busy;
		notifyChange(labels[0]);
	}

	/**
	 * These static helpers give other classes in the package access to the private bitmap, preview
	 * and loader fields and to notifyChange.
	 */
	static FreeImageBitmap getFileImage(ImagePreview preview) {
		return preview.fileImage;
	}

	static BufferedImage setPreviewImage(ImagePreview preview, BufferedImage image) {
		// Stores the image without firing a change and returns the same image.
		preview.previewImage = image;
		return image;
	}

	static void fireChange(ImagePreview preview, String property) {
		preview.notifyChange(property);
	}

	static ScaledImageLoader getLoader(ImagePreview preview) {
		return preview.loader;
	}

	static ScaledImageLoader setLoader(ImagePreview preview, ScaledImageLoader loader) {
		preview.loader = loader;
		return loader;
	}
}

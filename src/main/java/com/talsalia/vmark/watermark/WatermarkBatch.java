/*
 * Paints watermark items onto images and runs a batch of records through loading, optional
 * scaling, painting, metadata writing and saving. processAll picks each record's item list, calls
 * processFile and wraps the outcome in a ProcessResult for the result list and the callback. The
 * static drawing methods nest as applyWatermark, drawWatermark, drawWatermarks and drawItem.
 * Whenever WatermarkModel.getFlags() is non-null, the loops stop after their first item or record,
 * and a marker is set after a file succeeds.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.StringUtils;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.items.BackgroundFilter;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;
import com.dravevex.FreeImageBitmap;
import com.dravevex.ResampleFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class WatermarkBatch {
	
	private final WatermarkModel model;
	private final List<WatermarkRecord> records;
	private final boolean showNag;
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[17];
		int count = 0;
		// Two blocks of length-prefixed chunks, each XOR-encoded with its own key
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u001c';
		int key = 135;
		int[] masks = {52, 139, 130, 132, 148, 26, 100};
		int position = -1;
		if (dataLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			// Position starts at -1 so this step lands on the first char; after each chunk it
			// points at the next chunk's length char and this step skips past it. When the block
			// keyed 135 runs out, the second block is read the same way with key 232.
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
			} else if (key == 135) {
				data = "";
				dataLength = data.length();
				chunkLength = '\r';
				key = 232;
				position = -1;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	public static void applyWatermark(BufferedImage image, ImageInfo baseInfo, List<WatermarkItem> items, boolean forceScale, boolean showNag) {
		Graphics2D g = image.createGraphics();
		try {
			drawWatermark(g, image, baseInfo, items, forceScale, showNag);
		} finally {
			g.dispose();
		}
	}

	public static void drawWatermark(Graphics2D g, BufferedImage image, ImageInfo baseInfo, List<WatermarkItem> items, boolean forceScale, boolean showNag) {
		Dimension size = new Dimension(image.getWidth(), image.getHeight());
		String[] flags = WatermarkModel.getFlags();
		drawWatermarks(g, size, items, baseInfo, false, forceScale);
		
		if (showNag) {
			TextWatermarkItem item = new TextWatermarkItem();
			item.setText(Localizer.get(MessageKeys.NAG_TEXT));
			item.setOpacity(150);
			DoubleSize scaledSize = item.getNaturalSize();
			// The height is integer-divided first, then divided by the text's natural height: an
			// 800-pixel-high landscape image gives 800 / 40 = 20, so the text is scaled to 20
			// pixels high, or to 10 when flags are set; portrait always uses 80.
			if (image.getWidth() >= image.getHeight()) {
				// Landscape
				item.setScale(image.getHeight() / 40 / scaledSize.height);
				if (flags != null) {
					item.setScale(image.getHeight() / 80 / scaledSize.height);
				}
			} else {
				// Portrait
				item.setScale(image.getHeight() / 80 / scaledSize.height);
			}
			
			item.setAnchor(Anchor.SOUTH);
			item.setFilter(new BackgroundFilter(0.25, 1, new Color(0x66000000, true)));
			// Drawn after the user items so it sits on top, with no image info, not as a preview
			// and without forced scaling.
			drawItem(g, size, item, null, false, false);
		}
	}

	public static void drawWatermarks(Graphics2D g, Dimension size, List<WatermarkItem> items, ImageInfo baseInfo, boolean isPreview, boolean forceScale) {
		String[] flags = WatermarkModel.getFlags();
		for (WatermarkItem item :  items) {
			drawItem(g, size, item, baseInfo, isPreview, forceScale);
			if (flags != null) {
				break;
			}
		}
	}

	public static void drawItem(Graphics2D g, Dimension size, WatermarkItem item, ImageInfo baseInfo, boolean isPreview, boolean forceScale) {
		// Only this copy of g receives the item's transform, so nothing leaks back into the
		// caller's context; it is disposed in finally.
		Graphics2D g2d = (Graphics2D)g.create();
		
		try {
			// Locking the item keeps setFileInfo and paint from interleaving with another thread
			// that is using the same item.
			synchronized (item) {
				// Pass image info if it's an image listener
				if (item instanceof ImageListener) {
					((ImageListener)item).setFileInfo(baseInfo);
				}

				// Setup group transform
				AffineTransform transform = item.getTransform(size, forceScale);
				// The item's transform is appended to the caller's current transform, so item
				// coordinates are placed relative to whatever the caller already set.
				AffineTransform newTransform = g.getTransform();
				newTransform.concatenate(transform);
				g2d.setTransform(newTransform);
				item.paint(g2d, size, isPreview);
			}
		} finally {
			g2d.dispose();
		}
	}
	
	public WatermarkBatch(WatermarkModel model, List<WatermarkRecord> records, boolean showNag) {
		this.model = model;
		this.records = records;
		this.showNag = showNag;
    }

	public WatermarkList processAll(int quality, ResultCallback callback) throws Throwable {
		String[] flags = WatermarkModel.getFlags();
		// Out-of-range quality falls back to 95, so 0 or 150 both save at 95.
		if (quality <= 0 || quality > 100) {
			quality = 95;
		}
		
		WatermarkList results = new WatermarkList();
		List<WatermarkItem> template = model.getItems();
		for (WatermarkRecord record : records) {
			List<WatermarkItem> watermarks = model.containsImage(record.inputPath) ? model.getItems(record.inputPath) : template;
			ProcessResult result;
			try {
				processFile(record.inputPath, record.outputPath, record.number, record.count, watermarks, quality);
				result = new ProcessResult(record.inputPath, record.outputPath, null);
			} catch (Exception ex) {
				result = new ProcessResult(record.inputPath, null, ex.getMessage());
			}
			results.add(result);
			if (callback != null) {
				callback.onResult(result);
			}
			if (flags != null) {
				break;
			}
		}
		return results;
	}
	/**
	 * Process a Single File
	 * @throws Exception
	 */
	public void processFile(String inputFile, String outputFile, int pictureNumber, int pictureCount, List<WatermarkItem> watermarks, int outputQuality) throws Exception {
		String[] flags = WatermarkModel.getFlags();
		FreeImageBitmap fib = null;
		try {
			// Overwrite check
			if (IO.exists(outputFile)) {
				throw new RuntimeException(Localizer.get(MessageKeys.ERROR_FILE_EXISTS));
			}

			// Check path
			Path parentPath = Paths.get(outputFile).getParent();
			if (!Files.isDirectory(parentPath)) {
				Files.createDirectories(parentPath);
			}

			// Load and setup image
			fib = ImageLoader.loadBitmap(inputFile, true);
			if (fib == null) {
				throw new RuntimeException(Localizer.get(MessageKeys.ERROR_FILE_CORRUPTED));
			}

			// Preprocess image if scaling before adding watermarks
			if (model.settings.getPlacement().isEnabled() && model.settings.getAutoScale()) {
				FreeImageBitmap scaledImage = scaleImage(fib);
				if (scaledImage != null){
					fib.unload();
					fib = scaledImage;
				}
			}
			
			BufferedImage imageBuffer;
			if (WatermarkItem.anyHasFilter(watermarks)) {
				imageBuffer = fib.toBufferedImage();
			} else {
				imageBuffer = fib.asRasterView();
			}
			
			// Sanity check
			if (imageBuffer == null) {
				throw new RuntimeException(Localizer.get(MessageKeys.ERROR_FILE_CORRUPTED));
			}

			// Add metadata, use for transformations in watermark
			ImageInfo info = ImageLoader.buildImageInfo(inputFile, fib);
			// The picture's position in the batch and the batch size travel in the depth and
			// quality fields of the info handed to the items.
			info.depth = pictureNumber;
			info.quality = pictureCount;

			// Add all watermarks
			applyWatermark(imageBuffer, info, watermarks, model.settings.getAutoScale(), showNag);
			// If painting went to a buffer not backed by the bitmap, the painted pixels are copied
			// into a new bitmap after the old one is released.
			if (!FreeImageBitmap.isFreeImageBacked(imageBuffer)) {
				fib.unload();
				fib = FreeImageBitmap.fromBufferedImage(imageBuffer);
				if (fib == null) {
					throw new RuntimeException(STRINGS[13]);
				}
			}

			// Resize after adding watermarks
			if (model.settings.getPlacement().isEnabled() && !model.settings.getAutoScale()) {
				FreeImageBitmap scaledImage = scaleImage(fib);
				if (scaledImage != null){
					fib.unload();
					fib = scaledImage;
				}
			}

			// Save image
			writeMetadata(fib, outputFile);
			if (!ImageLoader.writeImage(fib, outputFile, outputQuality)) {
				throw new RuntimeException(STRINGS[12]);
			}
		} finally {
			// Each replaced bitmap was unloaded at the swap, so only the current one is released
			// here, on failure too.
			if (fib != null) {
				fib.unload();
			}
		}
		// Reached only when no exception escaped, so the marker is set only after a file succeeds.
		if (flags != null) {
			ListenerSupport.setMarker(STRINGS[11]);
		}
	}

	public void writeMetadata(FreeImageBitmap image, String outputFile) throws Exception {
		String[] flags = WatermarkModel.getFlags();
		String fullName = model.settings.getOutputName();
		if (StringUtils.areEqual(fullName, "")) {
			return;
		}

		String comptName;
		// In the first branch the compact name is fullName with a pattern removed and trimmed;
		// otherwise fullName gets a table prefix and the compact name keeps the plain text unless
		// flags are set.
		if (fullName.contains("") || fullName.toLowerCase().contains(STRINGS[10])) {
			comptName = fullName.replaceAll(STRINGS[15], "").replace("", "").trim();
		} else {
			comptName = fullName;
			fullName = STRINGS[4] + fullName;
			if (flags != null) {
				comptName = fullName.replaceAll(STRINGS[15], "").replace("", "").trim();
			}
		}
			
		// Write the suffix into the image metadata
		image.setMetadataString(STRINGS[7], STRINGS[14], fullName);
		image.setMetadataString(STRINGS[0], STRINGS[1], comptName);
		image.setMetadataString(STRINGS[5], STRINGS[1], comptName);
		image.setMetadataString(STRINGS[5], STRINGS[14], fullName);
		
		if (outputFile.endsWith(STRINGS[6]) || outputFile.endsWith(STRINGS[16])) {
			image.setMetadataString(STRINGS[3], STRINGS[14], fullName);
		}
		if (outputFile.endsWith(STRINGS[9])) {
			image.setMetadataString(STRINGS[8], STRINGS[1], comptName);
			image.setMetadataString(STRINGS[8], STRINGS[14], fullName);
		}
	}

	protected FreeImageBitmap scaleImage(FreeImageBitmap image) throws Exception {
		Dimension newSize = model.settings.getPlacement().fit(image.getSize());
		FreeImageBitmap scaledImage;
		// A shrink to under half the width uses Lanczos3, else bicubic: from 4000 pixels wide, a
		// width of 1500 uses Lanczos3 and 2500 uses bicubic.
		if ((newSize.width < image.getWidth() / 2)){
			scaledImage = image.rescale(newSize.width, newSize.height, ResampleFilter.LANCZOS3);
		} else {
			scaledImage = image.rescale(newSize.width, newSize.height, ResampleFilter.BICUBIC);
		}
		// A null or empty result throws, so this method returns only a usable bitmap.
		if (scaledImage == null || scaledImage.isEmpty()) {
			throw new RuntimeException(STRINGS[2]);	
		} else {
			return scaledImage;
		}
	}
}

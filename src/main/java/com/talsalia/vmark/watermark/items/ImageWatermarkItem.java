/*
 * Holds one raster logo and draws it scaled, anchored and blended at the item's effective opacity.
 * Images entering through setImage or loadImage are first reduced so their pixel area fits
 * maxSize, and when an image is replaced the on-canvas width is kept by choosing a new scale.
 * Painting takes the drawn size from the image size times getScale and places it with
 * computeBounds. For strong reductions in quality mode it draws from a transient pre-scaled copy,
 * which is rebuilt when the drawn size changes and dropped when the image changes. While no image
 * is set, a static placeholder stands in for sizing and drawing, and toMap exports the stored
 * image as Base64 text.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageDialog;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.imaging.BackgroundRemover;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.SerializableImage;
import com.talsalia.vmark.imaging.TextImageUtils;
import com.talsalia.vmark.util.IO;

import com.dravevex.FreeImageBitmap;
import com.dravevex.ResampleFilter;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Uygulamanin disindan yuklenecek bir logo imajini saklar ve cizer.
 **/
public class ImageWatermarkItem extends WatermarkItem {
	private static final long serialVersionUID = 6150908574148219038L;
	public static final BufferedImage placeholderImage;
	/**
	 * Limits the pixel area, not each side: fitDimensions compares width*height with 1000*1000, so
	 * a 4000x500 image (2,000,000 px) is reduced even though 500 is under 1000.
	 */
	public static final Dimension maxSize = new Dimension(1000, 1000);
	/**
	 * Final holder whose content setImage replaces; the copy constructor gives each copy its own
	 * holder.
	 */
	private final SerializableImage serializableImage;
	// Cache of image scaled directly from base image
	private transient BufferedImage scaledCache;

	public ImageWatermarkItem() {
		super();
		serializableImage = new SerializableImage();
		// New logos start at 0.4 of their pixel size; the override below keeps any scale within
		// [0.01, 30].
		setScale(0.4);
	}

	public ImageWatermarkItem(ImageWatermarkItem source) {
		super(source);
		// The image holder is copied before copyFrom, so the two items do not share it; copyFrom
		// then brings over position, anchor, scale, filter and tiling.
		serializableImage = new SerializableImage(source.serializableImage);
		this.copyFrom(source);
	}

	@Override
	public ImageWatermarkItem clone() {
		return new ImageWatermarkItem(this);
	}

	@Override
	protected boolean matches(WatermarkItem other) {
		if (super.matches(other) && other instanceof ImageWatermarkItem) {
			ImageWatermarkItem otherImage = (ImageWatermarkItem)other;
			// Identity covers the case where both holders are the same object; otherwise
			// SerializableImage.equals decides.
			return (serializableImage == otherImage.serializableImage)
					|| (serializableImage != null && serializableImage.equals(otherImage.serializableImage));
		} else {
			return false;
		}
	}

	public BufferedImage getImage() {
		return serializableImage.getImage();
	}

	public void setImage(BufferedImage image) {
		// Setting the same instance again returns before any scaling, cache clearing or
		// notification.
		if (getImage() == image)
			return;
		// Remember the current size so it is kept for the new image
		final DoubleSize size = (getImage() != null) ? getNaturalSize() : null;

		// E.g. 2000x1500 (3,000,000 px) gives reduction sqrt(1,000,000 / 3,000,000) ≈ 0.577, so
		// the stored image is 1155x866; images within the area get null and are stored unchanged.
		Dimension fittedSize = fitDimensions(image.getWidth(), image.getHeight());

		if (fittedSize != null) {
			image = TextImageUtils.scaleImage(image, fittedSize);
		}

		serializableImage.setImage(image);

		// Keeps the on-canvas width: a 400 px wide logo at scale 0.5 (200 px drawn) replaced by an
		// 800 px image gets scale 200 / 800 = 0.25; the height then follows the new image's aspect
		// ratio.
		if (size != null) {
			setNaturalSize(size);
		}

		// Clear cache because new image
		if (scaledCache != null) {
			// The cached reduction belongs to the old image; flushing frees its resources and null
			// makes paintContent build a new one.
			scaledCache.flush();
			scaledCache = null;
		}
		// Uses the same property key as the image entry written by toMap.
		notifyChanged(STRINGS[4]);
	}

	public void loadImage(String filename) throws IIOException {
		// A bitmap that cannot be read surfaces as IIOException, which chooseImageFile turns into
		// an error dialog.
		final FreeImageBitmap logoBitmap = ImageLoader.loadBitmap(filename, true);

		Dimension fittedSize = fitDimensions(logoBitmap.getWidth(), logoBitmap.getHeight());

		if (fittedSize != null) {
			// Rescales the library bitmap with bicubic filtering before conversion, and the
			// full-size bitmap is unloaded as soon as the smaller copy exists.
			final FreeImageBitmap scaledBitmap = logoBitmap.rescale(fittedSize.width, fittedSize.height, ResampleFilter.BICUBIC);
			logoBitmap.unload();
			setImage(scaledBitmap.copyToBufferedImage(false));
			scaledBitmap.unload();
		} else {
			setImage(logoBitmap.copyToBufferedImage(false));
			logoBitmap.unload();
		}
	}

	@Override
	public void setScale(double scale) {
		// Clamps into [0.01, 30]; e.g. 0.001 becomes 0.01 and 45 becomes 30, so the drawn size
		// stays above zero.
		if (scale < .01)
			scale = .01;
		if (scale > 30)
			scale = 30;
		super.setScale(scale);
	}

	boolean chooseImageFile() {
		// Opens a chooser for image files and uses only the first returned path; returns true only
		// when an image was actually loaded, so callers refresh dependent controls just in that
		// case.
		final Path[] files = IO.chooseFiles(Localizer.get(MessageKeys.ITEM_HUD_OPEN_IMAGE_DIALOG_TITLE),
				STRINGS[2], Localizer.get(MessageKeys.OPEN_DIALOG_FILTER_IMAGES), false, true, false);
		if (files.length > 0) {
			try {
				loadImage(files[0].toAbsolutePath().toString());
				return true;
			} catch (final IIOException e) {
				// On a read failure the item keeps its previous image and the user sees an error
				// dialog.
				MessageDialog.showMessage(MessageKeys.ERROR, MessageKeys.ERROR_LOADING_LOGO);
				return false;
			}
		}
		return false;
	}

	boolean hasImage() {
		// True only for a loaded image that is fully opaque; if background removal produces an
		// image that is not opaque, this turns false and the remove-background action disables
		// itself.
		return getImage() != null && getImage().getTransparency() == BufferedImage.OPAQUE;
	}

	void removeBackground() {
		if (hasImage()) {
			// Going through setImage applies the area limit, keeps the drawn width and clears the
			// scaled copy.
			BufferedImage newImage = BackgroundRemover.removeBackground(getImage());
			setImage(newImage);
		}
	}

	@Override
	public void addControls(JComponent component, int gap) {
		// After each removal the action re-checks hasImage to set its own enabled state.
		final AbstractAction removeBackgroundAction = new AbstractAction(
				Localizer.get(MessageKeys.ITEM_HUD_REMOVE_BACKGROUND)) {
			static final long serialVersionUID = -1609838754350498401L;

			@Override
			public void actionPerformed(ActionEvent e) {
				removeBackground();
				setEnabled(hasImage());
			}
		};
		removeBackgroundAction.setEnabled(hasImage());

		// Choosing a new logo re-evaluates whether background removal is available for it.
		final JButton loadImageButton = new JButton(
				new AbstractAction(Localizer.get(MessageKeys.ITEM_HUD_CHANGE_LOGO)) {
					static final long serialVersionUID = 7385341666424655540L;

					@Override
					public void actionPerformed(ActionEvent e) {
						if (chooseImageFile()) {
							removeBackgroundAction.setEnabled(hasImage());
						}
					}
				});
		component.add(loadImageButton, STRINGS[1] + gap);
		final JButton button = new JButton(removeBackgroundAction);
		button.setEnabled(hasImage());
		component.add(button, STRINGS[3]);
		// The base class appends the opacity, rotation, tiling and effect controls after these two
		// buttons.
		super.addControls(component, gap);
	}

	@Override
	protected void paintContent(Graphics2D g, Dimension canvasSize, boolean preferFastRender) {
		BufferedImage currentImage = getDisplayImage();
		// Drawn size is pixel size times scale, rounded; e.g. an 800x600 image at scale 0.4 is
		// drawn at 320x240.
		final int imageWidth = (int)Math.round(currentImage.getWidth() * getScale());
		final int imageHeight = (int)Math.round(currentImage.getHeight() * getScale());
		final Rectangle2D drawnRectangle = computeBounds(canvasSize, new DoubleSize(imageWidth, imageHeight));

		// Draw the actual graphic
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getEffectiveOpacity()));
		// Preview painting uses bilinear and speed hints, final painting bicubic and quality
		// hints.
		if (preferFastRender) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		} else {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

		}
		int x = (int)Math.round(drawnRectangle.getX());
		int y = (int)Math.round(drawnRectangle.getY());
		// The pre-scaled copy is used only in quality mode and only below half size; e.g. a 1000
		// px wide image at scale 0.3 (300 px) uses it, at 0.6 (600 px) it is drawn directly.
		if (imageWidth < currentImage.getWidth() / 2 && !preferFastRender) {
			// The cache holds exactly one size and is rebuilt only when the drawn width or height
			// differs from it.
			if (scaledCache == null || scaledCache.getWidth() != imageWidth || scaledCache.getHeight() != imageHeight) {
				if (scaledCache != null)
					scaledCache.flush();
				scaledCache = TextImageUtils.scaleImage(currentImage, imageWidth, imageHeight);
			}
			currentImage = scaledCache;
		}
		// With the cached copy the image is drawn at its own size; otherwise drawImage scales the
		// full image to the target rectangle.
		g.drawImage(currentImage, x, y, imageWidth, imageHeight, null);
	}

	@Override
	public DoubleSize getNaturalSize() {
		BufferedImage image = getDisplayImage();
		// Measured on the display image, so an item without a logo reports the placeholder size
		// times scale.
		return new DoubleSize(image.getWidth() * getScale(), image.getHeight() * getScale());
	}

	@Override
	public void setNaturalSize(DoubleSize size) {
		BufferedImage image = getDisplayImage();
		// Only the width is used; e.g. asking 300x50 for a 600x400 image gives scale 0.5, i.e.
		// 300x200, and setScale then applies its clamp.
		setScale(size.width / image.getWidth());
	}

	private BufferedImage getDisplayImage() {
		BufferedImage image = getImage();
		if (image == null)
			image = placeholderImage;
		return image;
	}

	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> properties = super.toMap();
		// Reads the stored image, not the display image, so an item without a logo exports null
		// instead of the placeholder.
		BufferedImage image = serializableImage.getImage();
		if (image == null) {
			properties.put(STRINGS[4], null);
		} else {
			String encoded;
			try {
				// toMap declares no checked exceptions, so an I/O failure while producing the
				// bytes is rethrown unchecked.
				encoded = Base64.getEncoder().encodeToString(SerializableImage.toBytes(image));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			properties.put(STRINGS[4], encoded);
		}
		return properties;
	}

	/**
	 * Returns new dimensions fitting into limit or null if the dimensions should
	 * not be changed.
	 */
	private Dimension fitDimensions(int width, int height) {
		if (width * height > maxSize.width * maxSize.height) {
			// Scaling both sides by sqrt(limit area / image area) keeps the aspect ratio and
			// brings the area to about the limit; e.g. 3000x3000 gives 1/3, i.e. 1000x1000.
			double reduction = Math.sqrt(maxSize.width * (double)maxSize.height / width / height);
			width = (int)Math.round(width * reduction);
			height = (int)Math.round(height * reduction);
			return new Dimension(width, height);
		} else {
			// Null tells callers to keep the image at its current size.
			return null;
		}
	}

	/**
	 * Five entries used as property and layout keys; entry 0 also names the placeholder resource.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0016';
		int offset = -1;
		// Both static finals are assigned on each completing path, either directly here or after
		// the table is filled below, where the placeholder is read from the resource named by
		// entry 0, or is a blank 16x16 ARGB image when that name is blank.
		if (dataLength == 0) { java.util.Arrays.fill(strings, ""); STRINGS = strings; placeholderImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB); } else outer: while (true) {
			int key = 29;
			offset++;
			String part = data.substring(offset, offset + partLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int partKey = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						if (charCount <= position) {
							String decoded = new String(chars).intern();
							switch (currentMode) {
								case 0:
									strings[count++] = decoded;
									// After each entry, the next character of data gives the
									// length of the following entry; the loop ends once the offset
									// reaches dataLength.
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										break;
									}
									STRINGS = strings;
									// The resource name is a hidden string left blank: a blank name gives a blank placeholder image
									placeholderImage = STRINGS[0].isEmpty() ? new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)
											: ImageLoader.readImage(STRINGS[0]);
									break outer;
								default:
									strings[count++] = decoded;
									if ((offset += partLength) < dataLength) {
										partLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									partLength = '\f';
									offset = -1;
									break;
							}
							key = 140;
							offset++;
							part = data.substring(offset, offset + partLength);
							mode = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorKey = partKey;
					int index = position;
					while (true) {
						char ch = chars[index];
						int mask;
						switch (position % 7) {
							case 0:
								mask = 222;
								break;
							case 1:
								mask = 247;
								break;
							case 2:
								mask = 24;
								break;
							case 3:
								mask = 251;
								break;
							case 4:
								mask = 139;
								break;
							case 5:
								mask = 194;
								break;
							default:
								mask = 127;
								break;
						}
						chars[index] = (char)(ch ^ (xorKey ^ mask));
						position++;
						if (partKey != 0) {
							checkEnd = 1;
							break;
						}
						xorKey = partKey;
						index = partKey;
					}
				}
			}
		}
	}
}

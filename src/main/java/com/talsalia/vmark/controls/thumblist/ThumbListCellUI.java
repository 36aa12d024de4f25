/*
 * Paints a thumbnail cell as a segmented border image with either the thumbnail centered inside
 * it, a broken-image icon on error, or an image icon while loading. The border and both icons are
 * loaded once, in a static initializer shared by all cells. Preferred, minimum and maximum sizes
 * all equal the model size plus the border's minimum size.
 */
package com.talsalia.vmark.controls.thumblist;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.SegmentedImage;
import com.talsalia.vmark.logging.UncaughtExceptionHandler;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class ThumbListCellUI extends ComponentUI {

	/**
	 * Constants
	 */
	public static final String IMAGE_THUMB_BORDER = "images/image-border.png";
	public static final String IMAGE_ICON_IMAGE = "images/icon-image.png";
	public static final String IMAGE_ICON_BROKEN_IMAGE = "images/icon-broken-image.png";

	/**
	 * Static variables
	 */
	public static final SegmentedImage borderImage;
	public static final BufferedImage iconImage, iconBrokenImage;

	static {
		// Locals let each final static be assigned exactly once after the try; since the three
		// loads share one try, a failure leaves the image that failed and every one after it null.
		SegmentedImage _borderImage = null;
		BufferedImage _iconImage = null;
		BufferedImage _iconBrokenImage = null;
		try {
			_borderImage = new SegmentedImage(ImageLoader.loadResource(IMAGE_THUMB_BORDER), 12, 13, 11, 12);
			_iconImage = ImageLoader.loadResource(IMAGE_ICON_IMAGE);
			_iconBrokenImage = ImageLoader.loadResource(IMAGE_ICON_BROKEN_IMAGE);
		} catch (Exception e) {
			UncaughtExceptionHandler.reportException(e);
		}
		borderImage = _borderImage;
		iconImage = _iconImage;
		iconBrokenImage = _iconBrokenImage;
	}

	/**
	 * Internal variables
	 */
	ThumbListCell cell;

	/**
	 * Methods
	 */
	@Override
	public void installUI(JComponent c) {
		if (!(c instanceof ThumbListCell)) {
			throw new RuntimeException("ThumbListCellUI can be used with ThumbListCell classes only");
		}
		this.cell = (ThumbListCell) c;
		this.cell.setOpaque(false);
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		if (c != this.cell) {
			throw new RuntimeException("This UI object wasn't installed for this component");
		}
		this.cell = null;
		super.uninstallUI(c);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		ThumbListCellModel model = this.cell.getModel();

		// Asking the model for its thumbnail can start an asynchronous load, so painting is what
		// drives loading.
		BufferedImage thumb = model.getThumb();

		Insets insets = borderImage.getInsets();

		if (thumb != null) {
			// The frame wraps the thumbnail tightly and is centered: a 150 by 100 thumbnail with
			// insets of 10 on every side in a 174 by 174 cell gives a 170 by 120 frame at (2, 27)
			// and the image at (12, 37).
			int totalWidth = thumb.getWidth() + insets.left + insets.right;
			int totalHeight = thumb.getHeight() + insets.top + insets.bottom;

			int x = (c.getWidth() - totalWidth) / 2;
			int y = (c.getHeight() - totalHeight) / 2;

			borderImage.drawTo(g, x, y, totalWidth, totalHeight);

			x += insets.left;
			y += insets.top;

			g.drawImage(thumb, x, y, null);
		} else {
			// Without a thumbnail the border fills the whole cell and any icon is centered in the
			// area inside the insets; when neither error nor loading holds, only the border is
			// drawn.
			borderImage.drawTo(g, 0, 0, c.getWidth(), c.getHeight());

			if (model.isError()) {
				if (iconBrokenImage != null) {
					int x = insets.left + (c.getWidth() - insets.left - insets.right - iconBrokenImage.getWidth()) / 2;
					int y = insets.top + (c.getHeight() - insets.top - insets.bottom - iconBrokenImage.getHeight()) / 2;
					g.drawImage(iconBrokenImage, x, y, null);
				}
			} else if (model.isLoading() && (iconImage != null)) {
				int x = insets.left + (c.getWidth() - insets.left - insets.right - iconImage.getWidth()) / 2;
				int y = insets.top + (c.getHeight() - insets.top - insets.bottom - iconImage.getHeight()) / 2;
				g.drawImage(iconImage, x, y, null);
			}
		}
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		ThumbListCellModel model = this.cell.getModel();

		Dimension borderSize = borderImage.getMinSize();

		// Because minimum and maximum return this same value, a layout cannot stretch or shrink a
		// cell.
		return new Dimension(model.getWidth() + borderSize.width, model.getHeight() + borderSize.height);
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		return this.getPreferredSize(c);
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return this.getPreferredSize(c);
	}

}

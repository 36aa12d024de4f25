/*
 * Swing control that shows one image with the items of a WatermarkTask drawn over it, and lets the
 * user select and drag those items. The constructor registers the control with the task and builds
 * a selection model that also listens to the task. It then attaches the mouse behavior and the
 * floating item HUD, and installs WatermarkEditUI, which does all painting and hit-testing.
 * Selection changes repaint the control and move or hide the HUD, while task invalidations only
 * repaint.
 */
package com.talsalia.vmark.controls.wedit;

import com.talsalia.vmark.imaging.Drawer;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.listeners.ChangeListener;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkItem;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

import java.io.IOException;

import javax.swing.JComponent;

public class WatermarkEdit extends JComponent implements ChangeListener<WatermarkEditModel>, WatermarkListener {

	private static final long serialVersionUID = 1L;

	private java.awt.image.BufferedImage image;

	private ImageInfo meta;

	private java.awt.Insets imageInsets;

	private String loadedFile;

	public final WatermarkEditModel model;

	public final com.talsalia.vmark.watermark.WatermarkTask watermark;

	public final WatermarkItemHud hud;

	public final WatermarkEditMouseBehavior mouseBehavior;

	public WatermarkEdit(com.talsalia.vmark.watermark.WatermarkTask watermark) {
		this.watermark = watermark;
		this.watermark.addListener(this);
		// Default gap of 30 pixels on each side between the control's edge and the image area.
		imageInsets = new java.awt.Insets(30, 30, 30, 30);
		model = new WatermarkEditModel(watermark);
		model.addListener(this);
		mouseBehavior = new WatermarkEditMouseBehavior(this);
		hud = new WatermarkItemHud(this);
		setOpaque(true);
		// WatermarkEditUI.installUI sets the control non-opaque, replacing the value set just
		// above.
		updateUI();
	}

	/** Indicates whether no image is loaded into the control. */
	public boolean isEmpty() {
		if (image == null) {
			return true;
		}
		return false;
	}

	/** The image being edited. Can be null to indicate no image is loaded. */
	public java.awt.image.BufferedImage getImage() {
		return image;
	}

	/** The metadata of the image being edited. */
	public ImageInfo getMetadata() {
		return meta;
	}

	public void setImage(java.awt.image.BufferedImage value) {
		if (image == value) {
			return;
		}
		image = value;
		repaint();
	}

	public void loadImage(String imageFile) {
		try {
			// A repeat call with the path of the last successful load returns without reading the
			// file again.
			if (loadedFile != null) {
				if (loadedFile.equals(imageFile)) {
					return;
				}
			}
			// Image and metadata are read in two steps; if the metadata read throws, the catch
			// replaces the image just read as well.
			image = ImageLoader.load(imageFile);
			meta = ImageLoader.loadMeta(imageFile);
			loadedFile = imageFile;
		} catch (IOException e) {
			// On a read failure a 400x300 placeholder is shown and the metadata and file name are
			// cleared, so loading the same path again retries the read.
			image = Drawer.createBadImage(400, 300);
			meta = null;
			loadedFile = null;
		}
	}

	/** Spacing between the control's edge and the image drawn within. */
	public java.awt.Insets getImageInsets() {
		return imageInsets;
	}

	public void setImageInsets(java.awt.Insets insets) {
		if (imageInsets.equals(insets)) {
			return;
		}
		imageInsets = insets;
		invalidate();
	}

	@Override
	public void updateUI() {
		setUI(new WatermarkEditUI());
	}

	public WatermarkEditUI getUI() {
		return (WatermarkEditUI) ui;
	}

	public WatermarkItem getItemFromPt(java.awt.Point pt) {
		return getUI().getItemFromPt(this, pt);
	}

	/**
	 * Shows the HUD at the selected item's bounds in control coordinates, which need a loaded
	 * image; with no selection it hides the HUD.
	 */
	protected void updateHud() {
		WatermarkItem item = model.getSelectedItem();
		if (item != null) {
			java.awt.Rectangle bounds = getUI().getItemBounds(this, item);
			hud.show(item, bounds);
		} else {
			hud.hide();
		}
	}

	@Override
	public void changed(WatermarkEditModel model, String property) {
		repaint();
		// Any model change repaints, but only selection changes move the HUD, and only while an
		// image is loaded.
		if (property == WatermarkEditModel.SELECTED_ITEM) {
			if (!isEmpty()) {
				updateHud();
			}
		}
	}

	@Override
	public void changed(WatermarkChangeEvent e) {
		// Other task events cause no repaint here; the model reacts to removals and clears, and
		// any selection it drops comes back through the changed method above.
		if (e.index == WatermarkChangeEvent.ITEM_INVALIDATED) {
			repaint();
		}
	}

	@Override
	public void watermarking(WatermarkStatusEvent e) {
	}
}

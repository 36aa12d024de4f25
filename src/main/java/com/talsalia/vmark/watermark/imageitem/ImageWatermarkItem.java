package com.talsalia.vmark.watermark.imageitem;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.watermark.WatermarkItem;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * A watermark item that draws a bitmap scaled by a whole-number percentage and blended at the
 * item's opacity. The setters notify through changed only when the value actually changes. The HUD
 * offers a button that opens a file chooser and a ScaleEditor bound to this item. getTargetSize
 * reports the same scaled size that paint draws.
 */
public class ImageWatermarkItem extends WatermarkItem {
	private BufferedImage image;
	private int scale = 100;
	
	public ImageWatermarkItem() {
	}
	
	public BufferedImage getImage() {
		return image;
	}
	
	public void setImage(BufferedImage value) {
		// This is a reference comparison, so setting the same image object sends no notification.
		if (image == value) return;
		image = value;
		changed("image");
	}
	
	public void setImage(String fileName) {
		try {
			// Any load exception clears the image instead of propagating, so a bad file leaves the
			// item blank.
			setImage(ImageLoader.load(fileName));
		} catch (Exception e) {
			setImage((BufferedImage) null);
		}
	}

	public int getScale() {
		return scale;
	}
	
	public void setScale(int value) {
		// The value is clamped before the equality check. For example, 0 becomes 1 and 5000
		// becomes 1600, and neither notifies if the scale already has that value.
		if (value < 1) value = 1;
		if (value > 1600) value = 1600;
		
		if (scale == value) return;
		scale = value;
		changed("scale");
	}

	/**
	 * Asks the user to select an image using a JFileChooser
	 * @param owner Used as the owner window for the file select window, so can be a any component
	 * @return true if an image is set after the dialog closes, false otherwise
	 */
	public boolean showFileChooser(Component owner) {
		JFileChooser chooser = new JFileChooser ( );
		chooser.setDialogTitle("Select an image");
		chooser.setFileFilter(ImageLoader.getFileExtensionFilter());
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
			setImage(chooser.getSelectedFile().getAbsolutePath());
		}
		
		// Cancelling keeps any earlier image, so the result is true whenever some image is set. It
		// is false if the chosen file failed to load.
		if (image != null) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("serial")
	@Override
	public void initHUDControls(final JComponent c) {
		JButton button = HudWidgetFactory.createHudButton("Load Image");
		button.setAction(new AbstractAction("Load Image") {
			@Override
			public void actionPerformed(ActionEvent e) {
				showFileChooser(c);
			}
		});
		c.add(button, "wrap");
		
		c.add(HudWidgetFactory.createHudLabel("Size"), "label");
		c.add(new ScaleEditor(this), "wrap, growx");
		
		// The item's own controls are added before the base class's.
		super.initHUDControls(c);
	}
	
	@Override
	public void paint(Graphics2D g, Dimension viewSize, boolean onScreen) {
		if (image == null) return;
		// Integer division truncates; for example, a 333-pixel width at 33% gives 10989 / 100 =
		// 109.
		int width = (image.getWidth() * scale) / 100;
		int height = (image.getHeight() * scale) / 100;
		
		Rectangle2D targetBounds = getTargetBounds(viewSize, new DoubleSize(width, height));
		// Opacity is divided by 255 to get an alpha between 0 and 1; for example, 128 gives about
		// 0.50.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getOpacity() / 255.0f));
		// On-screen previews use bilinear interpolation, while saved output uses the slower
		// bicubic.
		if (onScreen) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		} else {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		}
		g.drawImage(image, (int)Math.round(targetBounds.getX()), (int)Math.round(targetBounds.getY()), width, height, null);
	}

	@Override
	protected DoubleSize getTargetSize(Dimension viewSize) {
		// Without an image the item has zero size.
		if (image == null) return new DoubleSize(0, 0);
		return new DoubleSize((image.getWidth() * scale) / 100, (image.getHeight() * scale) / 100);
	}
}

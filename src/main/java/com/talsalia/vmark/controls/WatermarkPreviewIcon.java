/*
 * An icon that reports its size as the image's size scaled for the screen and paints the image
 * into exactly that rectangle at the given position.
 */
package com.talsalia.vmark.controls;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import com.talsalia.vmark.Dpi;

/**
 * The drop picture of the empty picture list, drawn at the screen's scale.
 */
class WatermarkPreviewIcon implements Icon {

	final PhotoDropPanel owner;
	final BufferedImage image;

	WatermarkPreviewIcon(PhotoDropPanel owner, BufferedImage image) {
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Dpi.drawImage((Graphics2D) g, image, new Rectangle(x, y, getIconWidth(), getIconHeight()));
	}

	@Override
	public int getIconWidth() {
		// Width and height are recomputed from the image on each call, and paintIcon uses these
		// same getters, so the drawn size and the reported size always agree.
		return Dpi.scaledSize(image).width;
	}

	@Override
	public int getIconHeight() {
		return Dpi.scaledSize(image).height;
	}
}

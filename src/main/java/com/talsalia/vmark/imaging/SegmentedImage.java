package com.talsalia.vmark.imaging;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Nine-slice image: two vertical and two horizontal split lines cut it into a 3x3 grid of parts,
 * numbered row by row (0 top-left, 2 top-right, 6 bottom-left, 8 bottom-right). Corners keep their
 * size when drawn; edges and centre stretch.
 */
public class SegmentedImage {
	public final BufferedImage image;
	public final Rectangle[] parts;

	static boolean checkParam(int size, int param) {
		if (param < 0 || param >= size)
			return false;
		else
			return true;
	}

	/**
	 * Creates new SegmentedImage from image. x1, x2 - positions of vertical lines that divide image, must be
	 * inbounds of image, if not throws RuntimeException. Same for y-positions.
	 */
	public SegmentedImage(BufferedImage image, int x1, int x2, int y1, int y2) {
		if (!checkParam(image.getWidth(), x1))
			throw new RuntimeException("Invalid x1");
		if (!checkParam(image.getWidth(), x2))
			throw new RuntimeException("Invalid x2");
		if (!checkParam(image.getHeight(), y1))
			throw new RuntimeException("Invalid y1");
		if (!checkParam(image.getHeight(), y2))
			throw new RuntimeException("Invalid y2");

		this.image = image;

		// Columns x1..x2 and rows y1..y2 are inclusive in the middle part. Example: width 10, x1 =
		// 3, x2 = 6 gives column widths 3, 4 and 3.
		parts = new Rectangle[9];
		parts[0] = new Rectangle(0, 0, x1, y1);
		parts[1] = new Rectangle(x1, 0, x2 - x1 + 1, y1);
		parts[2] = new Rectangle(x2 + 1, 0, image.getWidth() - x2 - 1, y1);
		parts[3] = new Rectangle(0, y1, x1, y2 - y1 + 1);
		parts[4] = new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		parts[5] = new Rectangle(x2 + 1, y1, image.getWidth() - x2 - 1, y2 - y1 + 1);
		parts[6] = new Rectangle(0, y2 + 1, x1, image.getHeight() - y2 - 1);
		parts[7] = new Rectangle(x1, y2 + 1, x2 - x1 + 1, image.getHeight() - y2 - 1);
		parts[8] = new Rectangle(x2 + 1, y2 + 1, image.getWidth() - x2 - 1, image.getHeight() - y2 - 1);
	}

	/** Returns size if left-top and right-bottom image parts projected to sides of area */
	public Dimension getMinSize() {
		return new Dimension(parts[0].width + parts[2].width, parts[0].height + parts[6].height);
	}

	public Insets getInsets() {
		// Insets takes (top, left, bottom, right), so the corner heights and widths map to those
		// sides in that order.
		return new Insets(parts[0].height, parts[0].width, parts[6].height, parts[2].width);
	}

	/**
	 * Draws scaled segmented image to given x,y to width and height. If width or height less then projected
	 * parts, then draws nothing. Negative coordinates passed to parts mean the part is placed against the
	 * right or bottom edge of the area.
	 */
	public void drawTo(Graphics g, int x, int y, int width, int height) {
		if (width < parts[0].width + parts[2].width || height < parts[0].height + parts[6].height)
			return;

		// Corners are drawn first at natural size. A negative x or y is decoded in drawPart as
		// "align the far edge here". Example: x = 10, width = 100 passes -110, and a right part 8
		// wide lands at 102.
		drawPart(0, g, x, y);
		drawPart(2, g, -x - width, y);
		drawPart(6, g, x, -y - height);
		drawPart(8, g, -x - width, -y - height);

		// Top and bottom edges stretch only horizontally and left and right edges only vertically;
		// -1 keeps the part's own size on the other axis.
		drawPart(1, g, x + parts[0].width, y, width - parts[0].width - parts[2].width, -1);
		drawPart(3, g, x, y + parts[0].height, -1, height - parts[0].height - parts[6].height);
		drawPart(4, g, x + parts[0].width, y + parts[0].height, width - parts[0].width - parts[2].width, height
				- parts[0].height - parts[6].height);
		drawPart(5, g, -x - width, y + parts[0].height, -1, height - parts[0].height - parts[6].height);
		drawPart(7, g, x + parts[0].width, -y - height, width - parts[0].width - parts[2].width, -1);
	}

	void drawPart(int region, Graphics g, int x, int y) {
		drawPart(region, g, x, y, -1, -1);
	}

	/**
	 * A width or height below zero means the part's natural size. It is resolved before x and y
	 * because the far-edge decoding subtracts it.
	 */
	void drawPart(int region, Graphics g, int x, int y, int width, int height) {
		final Rectangle part = parts[region];
		if (width < 0)
			width = part.width;
		if (height < 0)
			height = part.height;
		if (x < 0)
			x = -x - width;
		if (y < 0)
			y = -y - height;

		g.drawImage(image, x, y, x + width, y + height, part.x, part.y, part.x + part.width, part.y
				+ part.height, null);
	}
}

/*
 * Paints the edit control and maps between control and image coordinates. The view rect is the
 * control minus its image insets, and the image is drawn centred in it at a scale that fits it
 * without enlarging. Items are painted in image pixels through a scaled graphics copy, while the
 * selection outline and, during a drag, the margin indicators are drawn in control coordinates.
 * Hit-testing and HUD placement rebuild the image rect from the same insets and scale through
 * getImageRect.
 */
package com.talsalia.vmark.controls.wedit;

import com.talsalia.vmark.controls.thumblist.ThumbListCellUI;
import com.talsalia.vmark.imaging.Drawer;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.Rects;
import com.talsalia.vmark.imaging.SegmentedImage;
import com.talsalia.vmark.imaging.UIColors;
import com.talsalia.vmark.watermark.Anchor;
import com.talsalia.vmark.watermark.ISupportMetadata;
import com.talsalia.vmark.watermark.WatermarkItem;

import javax.swing.plaf.ComponentUI;

/** The normal look and feel of the watermark edit control. */
public class WatermarkEditUI extends ComponentUI {

	/**
	 * Gap in pixels between an anchor point of the image and its margin label.
	 */
	public static final int MARGIN_TEXT_OFFSET = 5;

	/**
	 * One-pixel dash pattern, 2 pixels drawn and 3 skipped, laid over a solid black line for the
	 * selection outline.
	 */
	private final java.awt.Stroke dashStroke = new java.awt.BasicStroke(1f, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_BEVEL, 0f, new float[] { 2f, 3f }, 0f);

	@Override
	public void installUI(javax.swing.JComponent c) {
		// Runs on every updateUI, so the control ends up non-opaque whatever it set before.
		c.setOpaque(false);
	}

	@Override
	public void paint(java.awt.Graphics gr, javax.swing.JComponent c) {
		java.awt.Graphics2D g = (java.awt.Graphics2D) gr;
		WatermarkEdit we = (WatermarkEdit) c;
		java.awt.image.BufferedImage img = we.getImage();
		java.awt.Rectangle clientRect = getClientRect(we);
		if (img == null) {
			g.setColor(java.awt.Color.BLACK);
			Drawer.drawSimpleCenteredString(g, clientRect, "No image selected");
		} else {
			// The border is drawn first so the image lands on top of it; realViewRect is then
			// replaced by the rectangle drawCenteredImage returns, used as the image's on-screen
			// area for items and selection.
			java.awt.Rectangle realViewRect = getViewRect(we);
			double viewScale = getViewScale(we);
			// Draw the border around the image
			drawBorder(g, img, realViewRect, viewScale);
			realViewRect = Drawer.drawCenteredImage(g, realViewRect, viewScale, img);
			java.awt.Dimension realViewBounds = Rects.getSize(img);
			paintItems(g, realViewRect, viewScale, realViewBounds, we.watermark.items, we.getMetadata());
			WatermarkItem selectedItem = we.model.getSelectedItem();
			if (selectedItem != null) {
				java.awt.Rectangle realBounds = getItemBounds(selectedItem, realViewBounds, realViewRect);
				paintItemSelection(g, realBounds);
				// Item margins are only of importance while dragging the item
				if (we.mouseBehavior.isDragging()) {
					drawItemMarginIndicators(g, realViewRect, clientRect, selectedItem, realBounds);
				}
			}
		}
	}

	/** Returns the item at the specified point, or null if there is none. */
	public com.talsalia.vmark.watermark.WatermarkItem getItemFromPt(WatermarkEdit we, java.awt.Point pt) {
		java.util.List<WatermarkItem> items = we.watermark.items;
		java.awt.Rectangle viewRect = getImageRect(we);
		// Points outside the image rect return null before any item is tested.
		if (!viewRect.contains(pt)) {
			return null;
		}
		int count = items.size();
		java.awt.Dimension realViewSize = Rects.getSize(we.getImage());
		// Where items overlap, the last item in the list, painted on top, is returned.
		for (int i = count - 1; i >= 0; i--) {
			com.talsalia.vmark.watermark.WatermarkItem item = items.get(i);
			java.awt.Rectangle itemRect = getItemBounds(item, realViewSize, viewRect);
			if (itemRect.contains(pt)) {
				return item;
			}
		}
		return null;
	}

	public java.awt.Rectangle getItemBounds(WatermarkEdit we, WatermarkItem item) {
		java.awt.Rectangle viewRect = getImageRect(we);
		java.awt.Dimension imageSize = Rects.getSize(we.getImage());
		return getItemBounds(item, imageSize, viewRect);
	}

	/**
	 * Portion of target image that is displayed within the view region, specified in view scale. Values less than 1 mean the image is scaled-down. NOTE: The values returned never result in scale greater
	 * than 1.
	 */
	public double getViewScale(WatermarkEdit c) {
		// E.g. a control of 860x660 with the default 30-pixel insets leaves 800x600; a 1600x900
		// image gives min(800/1600, 600/900) = 0.5, while a 640x480 image fits and gives 1.
		java.awt.Insets clip = c.getImageInsets();
		int clientWidth = (c.getWidth() - clip.left) - clip.right;
		int clientHeight = (c.getHeight() - clip.top) - clip.bottom;
		java.awt.image.BufferedImage img = c.getImage();
		if (img.getWidth() <= clientWidth && img.getHeight() <= clientHeight) {
			return 1d;
		}
		return Math.min((double) clientWidth / img.getWidth(), (double) clientHeight / img.getHeight());
	}

	public java.awt.Rectangle getImageRect(WatermarkEdit c) {
		java.awt.Rectangle res = getViewRect(c);
		java.awt.image.BufferedImage img = c.getImage();
		if (img == null) {
			return res;
		}
		// E.g. a 1600x900 image at 0.5 is 800x450, so in an 800x600 view rect Rects.inflate is
		// given 0 and 75, half the leftover on each axis.
		double viewScale = getViewScale(c);
		int imgWidth = (int) Math.round(img.getWidth() * viewScale);
		int imgHeight = (int) Math.round(img.getHeight() * viewScale);
		Rects.inflate(res, (res.width - imgWidth) / 2, (res.height - imgHeight) / 2);
		return res;
	}

	private java.awt.Rectangle getItemBounds(com.talsalia.vmark.watermark.WatermarkItem item, java.awt.Dimension realViewBounds, java.awt.Rectangle viewRect) {
		// Bounds come from the item in image pixels; the factor below is the passed rect's width
		// over the image width, e.g. 800/1600 = 0.5, and the result is then shifted by that rect's
		// origin.
		java.awt.Rectangle res = item.getTargetBounds(realViewBounds);
		// Scale the item bounds from image to view coordinates
		double scale = viewRect.width / realViewBounds.getWidth();
		Rects.scale(res, scale);
		res.translate(viewRect.x, viewRect.y);
		return res;
	}

	private void paintItems(java.awt.Graphics g, java.awt.Rectangle realViewRect, double viewScale, java.awt.Dimension viewBounds, java.util.List<com.talsalia.vmark.watermark.WatermarkItem> items,
			ImageInfo meta) {
		int count = items.size();
		// Items should be rendered in the order they are declared
		for (int i = 0; i < count; i++) {
			// Each item gets a fresh graphics copy with its origin at the image's top-left,
			// clipped to the image and scaled by viewScale, so items paint in image pixels and no
			// transform carries over to the next item; the finally disposes the copy even if paint
			// throws.
			java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create(realViewRect.x, realViewRect.y, realViewRect.width, realViewRect.height);
			g2.scale(viewScale, viewScale);
			try {
				WatermarkItem watermarkItem = items.get(i);
				// Items that accept metadata get the current image's metadata on every paint,
				// which is null after a failed load.
				if (watermarkItem instanceof ISupportMetadata) {
					((com.talsalia.vmark.watermark.ISupportMetadata) watermarkItem).setMetadata(meta);
				}
				watermarkItem.paint(g2, viewBounds, true);
			} finally {
				g2.dispose();
			}
		}
	}

	private java.awt.Rectangle getClientRect(javax.swing.JComponent c) {
		return new java.awt.Rectangle(0, 0, c.getWidth(), c.getHeight());
	}

	private java.awt.Rectangle getViewRect(WatermarkEdit c) {
		java.awt.Rectangle res = getClientRect(c);
		java.awt.Insets insets = c.getImageInsets();
		res.x += insets.left;
		res.y += insets.top;
		res.width -= insets.left + insets.right;
		res.height -= insets.top + insets.bottom;
		return res;
	}

	private void paintItemSelection(java.awt.Graphics2D g, java.awt.Rectangle ir) {
		g.setColor(java.awt.Color.BLACK);
		g.setStroke(Drawer.solid1PixelStroke);
		// The outline sits one pixel outside the item; black under a white dashed line keeps it
		// visible on both light and dark images.
		g.drawRect(ir.x - 1, ir.y - 1, ir.width + 2, ir.height + 2);
		g.setColor(java.awt.Color.WHITE);
		g.setStroke(dashStroke);
		g.drawRect(ir.x - 1, ir.y - 1, ir.width + 2, ir.height + 2);
	}

	private void drawItemMarginIndicators(java.awt.Graphics2D g, java.awt.Rectangle realViewRect, java.awt.Rectangle clientRect, WatermarkItem selectedItem, java.awt.Rectangle realBounds) {
		Anchor anchor = selectedItem.getAnchor();
		java.awt.Point imPoint = anchor.getPoint(realBounds);
		java.awt.Point origPoint = anchor.getPoint(realViewRect);
		// Item centre uses a single integer division, e.g. x 101 and width 50 give 252/2 = 126.
		int itemCenterX = (2 * realBounds.x + realBounds.width) / 2;
		int itemCenterY = (2 * realBounds.y + realBounds.height) / 2;
		// A centre guide across the image is drawn for each axis the anchor is centred on:
		// vertical for NORTH, CENTER and SOUTH, horizontal for WEST, CENTER and EAST.
		if (anchor == Anchor.NORTH || anchor == Anchor.CENTER || anchor == Anchor.SOUTH) {
			g.setColor(Drawer.whiteTransparent);
			g.setStroke(Drawer.solid1PixelStroke);
			g.drawLine((int) Math.round(realViewRect.getCenterX()), (int) Math.round(realViewRect.getMinY()), (int) Math.round(realViewRect.getCenterX()), (int) Math.round(realViewRect.getMaxY()));
		}
		if (anchor == Anchor.WEST || anchor == Anchor.CENTER || anchor == Anchor.EAST) {
			g.setColor(Drawer.whiteTransparent);
			g.setStroke(Drawer.solid1PixelStroke);
			g.drawLine((int) Math.round(realViewRect.getMinX()), (int) Math.round(realViewRect.getCenterY()), (int) Math.round(realViewRect.getMaxX()), (int) Math.round(realViewRect.getCenterY()));
		}
		g.setColor(Drawer.indicatorsColorTransparent);
		g.setStroke(Drawer.solid2PixelStroke);
		// These two lines run along the item's centre column and row, from the item's anchor point
		// to the image's matching anchor point.
		g.drawLine(itemCenterX, imPoint.y, itemCenterX, origPoint.y);
		g.drawLine(imPoint.x, itemCenterY, origPoint.x, itemCenterY);
		g.setFont(g.getFont().deriveFont(13f));
		// Labels show the item's own x and y values rounded to whole numbers.
		String hMarginText = Math.round(selectedItem.getX()) + " px";
		String vMarginText = Math.round(selectedItem.getY()) + " px";
		java.awt.Dimension hMarginTextSize = Drawer.measureSimpleString(g, hMarginText);
		java.awt.Dimension vMarginTextSize = Drawer.measureSimpleString(g, vMarginText);
		// Draw the horizontal margin indicator
		int hMarginXPos;
		// The label sits on the far side of the image anchor point from the item; e.g. anchor x
		// 30, item to its right and label width 40 give 30 - 40 - 5 = -15, which the clamp below
		// raises to 0.
		if (imPoint.x >= origPoint.x) {
			// Item lies right of the anchor point
			hMarginXPos = origPoint.x - hMarginTextSize.width - MARGIN_TEXT_OFFSET;
		} else {
			// Item lies left of the anchor point
			hMarginXPos = origPoint.x + MARGIN_TEXT_OFFSET;
		}
		// Ensure the hMargin text is within client rect
		hMarginXPos = Math.max(0, Math.min(clientRect.width - hMarginTextSize.width, hMarginXPos));
		int hMarginYPos = itemCenterY - hMarginTextSize.height / 2;
		g.setColor(UIColors.backColor);
		// Draw the background behind the text to increase contrast
		g.fillRoundRect(hMarginXPos - 2, hMarginYPos - 1, hMarginTextSize.width + 4, hMarginTextSize.height + 2, 2, 2);
		g.setColor(Drawer.indicatorsColor);
		Drawer.drawSimpleString(g, hMarginXPos, hMarginYPos, hMarginText);
		// The vertical label is centred on the item's centre column, and placed above or below the
		// anchor point by the same far-side rule.
		int vMarginXPos = itemCenterX - vMarginTextSize.width / 2;
		int vMarginYPos;
		if (imPoint.y >= origPoint.y) {
			// Item lies below the anchor point
			vMarginYPos = origPoint.y - vMarginTextSize.height - MARGIN_TEXT_OFFSET;
		} else {
			// Item lies above the anchor point
			vMarginYPos = origPoint.y + MARGIN_TEXT_OFFSET;
		}
		g.setColor(UIColors.backColor);
		// Draw the background behind the text to increase contrast
		g.fillRoundRect(vMarginXPos - 2, vMarginYPos - 1, vMarginTextSize.width + 4, vMarginTextSize.height + 2, 2, 2);
		g.setColor(Drawer.indicatorsColor);
		Drawer.drawSimpleString(g, vMarginXPos, vMarginYPos, vMarginText);
	}

	private void drawBorder(java.awt.Graphics2D g, java.awt.image.BufferedImage img, java.awt.Rectangle realViewRect, double viewScale) {
		SegmentedImage borderImage = ThumbListCellUI.borderImage;
		java.awt.Insets borderInsets = borderImage.getInsets();
		// Uses the same rounding as getImageRect, then the rect grows by the border image's insets
		// so the border frames the scaled image; e.g. 800x450 centred in an 800x600 view at
		// (30,30) starts at x = 30 - left inset and y = 30 + 75 - top inset.
		int width = (int) Math.round(img.getWidth() * viewScale);
		int height = (int) Math.round(img.getHeight() * viewScale);
		int x = realViewRect.x + (realViewRect.width - width) / 2 - borderInsets.left;
		int y = realViewRect.y + (realViewRect.height - height) / 2 - borderInsets.top;
		width += borderInsets.left + borderInsets.right;
		height += borderInsets.top + borderInsets.bottom;
		borderImage.drawTo(g, x, y, width, height);
	}
}

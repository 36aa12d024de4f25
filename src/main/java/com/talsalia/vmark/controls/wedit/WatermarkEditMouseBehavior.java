/*
 * Turns presses and drags on the edit control into item selection and movement. A press on an
 * unselected item or on empty space changes the selection, and a press on the item already
 * selected starts a drag. The motion listener is attached only between startDrag and stopDrag. The
 * HUD is hidden for the drag and rebuilt on release if it was showing.
 */
package com.talsalia.vmark.controls.wedit;

import com.talsalia.vmark.imaging.Rects;
import com.talsalia.vmark.watermark.Anchor;
import com.talsalia.vmark.watermark.WatermarkItem;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class WatermarkEditMouseBehavior implements MouseListener, MouseMotionListener {

	final WatermarkEdit we;

	WatermarkItem dragItem;

	java.awt.Point dragPt;

	java.awt.Point itemPt;

	java.awt.Dimension imageSize;

	double viewScale;

	boolean restoreHudAfterDrag;

	public WatermarkEditMouseBehavior(WatermarkEdit we) {
		this.we = we;
		we.addMouseListener(this);
	}

	public boolean isDragging() {
		if (dragItem != null) {
			return true;
		}
		return false;
	}

	/** If an item is currently being dragged then stops the previous drag. */
	public void startDrag(WatermarkItem item, java.awt.Point pt) {
		if (isDragging()) {
			stopDrag();
		}
		if (item == null) {
			return;
		}
		dragItem = item;
		dragPt = pt;
		// Image size, start location and view scale are cached so every move is measured from the
		// press point rather than the last event, and rounding does not add up.
		imageSize = getImageSize();
		itemPt = Rects.getLocation(item.getTargetBounds(imageSize));
		viewScale = getViewScale();
		restoreHudAfterDrag = we.hud.isVisible();
		we.hud.hide();
		we.addMouseMotionListener(this);
		we.repaint();
	}

	public void stopDrag() {
		dragItem = null;
		we.removeMouseMotionListener(this);
		we.repaint();
		// hud.hide dropped the window, so updateHud builds a new one at the item's new bounds.
		if (restoreHudAfterDrag) {
			we.updateHud();
			restoreHudAfterDrag = false;
		}
	}

	public void mouseMove(java.awt.Point pt) {
		if (!isDragging()) {
			return;
		}
		// E.g. scale 0.5, item at (100,40) and pointer 10 px right of the press point: 10/0.5 =
		// 20, so the target is (120,40).
		java.awt.Point targetPt = (java.awt.Point) itemPt.clone();
		targetPt.x += (int) Math.round((pt.x - dragPt.x) / viewScale);
		targetPt.y += (int) Math.round((pt.y - dragPt.y) / viewScale);
		dragItem.setTargetBounds(imageSize, targetPt);
		// setTargetBounds must place the item exactly at the target point. Throw if this is not the case.
		if (!Rects.getLocation(dragItem.getTargetBounds(imageSize)).equals(targetPt)) {
			throw new RuntimeException("setTargetBounds method works incorrectly");
		}
		// Re-anchors the item to the anchor nearest its new position; setAnchor runs only when
		// that anchor differs from the current one.
		Anchor nearestAnchor = dragItem.getNearestAnchor(imageSize);
		if (nearestAnchor != dragItem.getAnchor()) {
			dragItem.setAnchor(nearestAnchor, imageSize);
		}
	}

	@Override
	public void mouseDragged(java.awt.event.MouseEvent e) {
		mouseMove(e.getPoint());
	}

	@Override
	public void mouseMoved(java.awt.event.MouseEvent e) {
	}

	protected java.awt.Dimension getImageSize() {
		java.awt.image.BufferedImage img = we.getImage();
		return new java.awt.Dimension(img.getWidth(), img.getHeight());
	}

	protected double getViewScale() {
		return we.getUI().getViewScale(we);
	}

	@Override
	public void mouseClicked(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mousePressed(java.awt.event.MouseEvent e) {
		// With nothing selected, a press on empty space matches the null selection and calls
		// startDrag with null, which only ends any running drag.
		WatermarkItem item = we.getItemFromPt(e.getPoint());
		if (item == we.model.getSelectedItem()) {
			startDrag(item, e.getPoint());
		} else {
			we.model.setSelectedItem(item);
		}
	}

	@Override
	public void mouseReleased(java.awt.event.MouseEvent e) {
		stopDrag();
	}

	@Override
	public void mouseEntered(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseExited(java.awt.event.MouseEvent e) {
	}
}

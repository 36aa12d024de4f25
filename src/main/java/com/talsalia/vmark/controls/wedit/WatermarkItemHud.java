/*
 * Floating configuration window for the selected item. The first show creates the window, owned by
 * the control's root frame. Every show rebuilds the window's content from the item's
 * initHUDControls, then sizes it and places it next to the item on screen. hide disposes the
 * window and drops the reference, so visibility means the window exists, and the next show builds
 * a fresh one.
 */
package com.talsalia.vmark.controls.wedit;

import com.talsalia.vmark.imaging.Rects;
import com.talsalia.vmark.watermark.WatermarkItem;

/**
 * Container for item configuration controls.
 * Actually is a detached window placed next to the item.
 */
public class WatermarkItemHud {

	public static final int MARGIN = 10;

	public final WatermarkEdit we;

	public com.explodingpixels.macwidgets.HudWindow window;

	public WatermarkItemHud(WatermarkEdit we) {
		this.we = we;
	}

	public boolean isVisible() {
		if (window != null) {
			return true;
		}
		return false;
	}

	public void show(WatermarkItem item, java.awt.Rectangle itemRect) {
		if (window == null) {
			// The control's root must be a JFrame, or this cast throws ClassCastException.
			javax.swing.JFrame frame = (javax.swing.JFrame) javax.swing.SwingUtilities.getRoot(we);
			window = new com.explodingpixels.macwidgets.HudWindow("Configuration", frame);
			window.hideCloseButton();
			javax.swing.JDialog dlg = window.getJDialog();
			dlg.setVisible(true);
		}
		javax.swing.JComponent pane = window.getContentPane();
		pane.setDoubleBuffered(true);
		// Content is cleared first so controls of a previously shown item do not remain.
		pane.removeAll();
		pane.setLayout(new net.miginfocom.swing.MigLayout("insets 15", "[]10[]"));
		item.initHUDControls(pane);
		pane.validate();
		autoSizeDialog(itemRect);
	}

	public void hide() {
		if (window == null) {
			return;
		}
		window.getJDialog().dispose();
		window = null;
	}

	public java.awt.Rectangle getBounds() {
		if (window != null) {
			return window.getJDialog().getBounds();
		}
		return null;
	}

	public void setBounds(java.awt.Rectangle value) {
		if (window == null) {
			return;
		}
		window.getJDialog().setBounds(value);
	}

	private void autoSizeDialog(java.awt.Rectangle itemRect) {
		javax.swing.JComponent pane = window.getContentPane();
		javax.swing.JDialog dlg = window.getJDialog();
		java.awt.Dimension prefSize = pane.getPreferredSize();
		// The new size keeps the dialog's frame around the pane and swaps in the pane's preferred
		// size; e.g. dialog 300x200, pane 280x170 and preferred 320x150 give 340x180.
		int width = (dlg.getWidth() + prefSize.width) - pane.getWidth();
		int height = (dlg.getHeight() + prefSize.height) - pane.getHeight();
		java.awt.Point itemPt = Rects.getLocation(itemRect);
		/* Compute dialog position */
		javax.swing.SwingUtilities.convertPointToScreen(itemPt, we);
		java.awt.Rectangle screenRect = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// Center the dialog horizontally over the item
		int x = itemPt.x + (itemRect.width - width) / 2;
		// Ensure the dialog is totally visible on-screen
		x = Math.max(MARGIN, Math.min(screenRect.width - width - MARGIN, x));
		// Prefer dialog from below the item
		int y = itemPt.y + itemRect.height + MARGIN;
		// E.g. item bottom at 900 on screen, dialog height 180 and screen height 1000: 910 + 180 =
		// 1090 > 990, so the dialog goes to the item's top minus 10 minus 180.
		if (y + height > screenRect.height - MARGIN) {
			// Place the dialog above the item
			y = itemPt.y - MARGIN - height;
		}
		dlg.setBounds(x, y, width, height);
	}
}

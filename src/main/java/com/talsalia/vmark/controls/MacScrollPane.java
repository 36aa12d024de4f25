/*
 * Scroll pane that, on Mac, uses a vertical scroll bar shorter than its slot; other platforms get
 * the standard bar.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.AppConfig;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class MacScrollPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	public MacScrollPane() {
	}

	public MacScrollPane(Component view) {
		super(view);
	}

	@Override
	public JScrollBar createVerticalScrollBar() {
		if (AppConfig.isMac) {
			return new MacScrollBar(JScrollBar.VERTICAL);
		}
		return super.createVerticalScrollBar();
	}

	protected class MacScrollBar extends JScrollPane.ScrollBar {

		public MacScrollBar(int orientation) {
			super(orientation);
		}

		// Vertical bar is shortened by its own width, leaving a square at the bottom
		@Override
		public void setBounds(Rectangle r) {
			if (getOrientation() == VERTICAL) {
				// Alters the given rectangle in place; a 15 by 300 slot becomes 15 by 285.
				r.height -= r.width;
			}
			super.setBounds(r);
		}
	}
}

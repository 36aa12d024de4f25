/*
 * Lays out the editor's children by hand: the toolbar across the top, the overlay across the
 * bottom, the canvas in the space between, and a help button near the bottom-right corner. Each
 * child is fetched from the host editor and skipped when it is null, so any subset of them can be
 * present.
 */
package com.talsalia.vmark;

import java.awt.Dimension;

import javax.swing.JLayeredPane;

class LayeredHostPane extends JLayeredPane {
	
	final WatermarkEditor host;
	
	LayeredHostPane(WatermarkEditor host) {
		this.host = host;
	}

	@Override
	@Deprecated
	public void layout() {
		super.layout();
		
		// height and y track the strip left for the canvas after the toolbar and overlay take
		// their preferred heights. Example: a pane 600 high, a toolbar of 40 and an overlay of 50
		// put the canvas at y 40 with height 510.
		int height = this.getHeight();
		int y = 0;
		
		if (WatermarkEditor.toolbarOf(host) != null) {
			Dimension size = WatermarkEditor.toolbarOf(host).getPreferredSize();
			WatermarkEditor.toolbarOf(host).setBounds(0, 0, this.getWidth(), size.height);
			height -= size.height;
			y += size.height;
		}
		
		if (WatermarkEditor.overlayOf(host) != null) {
			Dimension size = WatermarkEditor.overlayOf(host).getPreferredSize();
			WatermarkEditor.overlayOf(host).setBounds(0, this.getHeight() - size.height, this.getWidth(), size.height);
			height -= size.height;
		}
		
		if (WatermarkEditor.canvasOf(host) != null) {
			WatermarkEditor.canvasOf(host).setBounds(0, y, this.getWidth(), height);
		}
		if (WatermarkEditor.helpButtonOf(host) != null) {
			Dimension size = WatermarkEditor.helpButtonOf(host).getPreferredSize();
			
			// The button sits 30 pixels in from the right edge, with its top two thirds of its
			// height above the bottom. Its lower third therefore falls outside the pane, and it
			// can overlap the overlay strip.
			WatermarkEditor.helpButtonOf(host).setBounds(this.getWidth() - 30 - size.width, this.getHeight() - 2 * size.height / 3,
					size.width, size.height);
		}
	}
}

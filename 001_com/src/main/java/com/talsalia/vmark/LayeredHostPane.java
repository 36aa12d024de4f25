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
		
		int height = this.getHeight();
		int y = 0;
		
		if (WatermarkEditor.getToolbarOf(host) != null) {
			Dimension size = WatermarkEditor.getToolbarOf(host).getPreferredSize();
			WatermarkEditor.getToolbarOf(host).setBounds(0, 0, this.getWidth(), size.height);
			height -= size.height;
			y += size.height;
		}
		
		if (WatermarkEditor.getOverlayOf(host) != null) {
			Dimension size = WatermarkEditor.getOverlayOf(host).getPreferredSize();
			WatermarkEditor.getOverlayOf(host).setBounds(0, this.getHeight() - size.height, this.getWidth(), size.height);
			height -= size.height;
		}
		
		if (WatermarkEditor.getCanvasOf(host) != null) {
			WatermarkEditor.getCanvasOf(host).setBounds(0, y, this.getWidth(), height);
		}
		if (WatermarkEditor.getHelpButtonOf(host) != null) {
			Dimension size = WatermarkEditor.getHelpButtonOf(host).getPreferredSize();
			
			WatermarkEditor.getHelpButtonOf(host).setBounds(this.getWidth() - 30 - size.width, this.getHeight() - 2 * size.height / 3,
					size.width, size.height);
		}
	}
}

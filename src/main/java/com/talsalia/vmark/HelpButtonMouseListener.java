package com.talsalia.vmark;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Repaints the window content when the pointer enters or leaves the help button, which overlaps the pages.
 */
class HelpButtonMouseListener extends MouseAdapter {

	final WatermarkEditor owner;
	final Container container;

	HelpButtonMouseListener(WatermarkEditor owner, Container container) {
		this.owner = owner;
		this.container = container;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		container.repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		container.repaint();
	}
}

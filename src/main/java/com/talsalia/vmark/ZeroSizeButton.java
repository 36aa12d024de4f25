/*
 * JButton whose preferred size is 0x0, used by FlatScrollBarUI in place of the arrow buttons.
 */
package com.talsalia.vmark;

import java.awt.Dimension;

import javax.swing.JButton;

class ZeroSizeButton extends JButton {
	final FlatScrollBarUI ui;
	ZeroSizeButton(FlatScrollBarUI ui) {
		this.ui = ui;
	}
    @Override
    public Dimension getPreferredSize() {
    	return new Dimension(0,0);
    }
}

package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Developer mode, Ctrl+2. Nothing in the program tells what it did; it does nothing.
 */
class CtrlTwoAction extends AbstractAction {

	final TalsaLiaApp owner;
	final WatermarkFrame frame;

	CtrlTwoAction(TalsaLiaApp owner, WatermarkFrame frame) {
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}

package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Developer mode, Ctrl+4. Nothing in the program tells what it did; it does nothing.
 */
class CtrlFourAction extends AbstractAction {

	final TalsaLiaApp owner;
	final WatermarkFrame frame;
	final JComponent rootPane;

	CtrlFourAction(TalsaLiaApp owner, WatermarkFrame frame, JComponent rootPane) {
		this.owner = owner;
		this.frame = frame;
		this.rootPane = rootPane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}

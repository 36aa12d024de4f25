/*
 * Action that programmatically clicks the navigator's secondary button, doing nothing when
 * createSecondaryButton returns null.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PreviousPageAction extends AbstractAction {
	final OverlayDialog navigator;
	final CenteredOverlay panel;
	PreviousPageAction(CenteredOverlay panel, OverlayDialog navigator) {
		this.panel = panel;
		this.navigator = navigator;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (navigator.createSecondaryButton() != null)
			navigator.createSecondaryButton().doClick();
	}

}

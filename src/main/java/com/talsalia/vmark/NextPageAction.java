/*
 * Action that programmatically clicks the navigator's primary button, doing nothing when
 * createPrimaryButton returns null.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextPageAction extends AbstractAction {
	final OverlayDialog navigator;
	final CenteredOverlay panel;
	NextPageAction(CenteredOverlay panel, OverlayDialog navigator) {
		this.panel = panel;
		this.navigator = navigator;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (navigator.createPrimaryButton() != null)
			navigator.createPrimaryButton().doClick();
	}

}

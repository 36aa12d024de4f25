/*
 * Action that hides the upgrade dialog without starting an upgrade, unlike the action that applies
 * it.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DismissAction extends AbstractAction {
	final UpgradeDialog dialog;
	DismissAction(UpgradeDialog dialog, String caption) {
		super(caption);
		this.dialog = dialog;
	}
    @Override
    public void actionPerformed(ActionEvent e) {
    	dialog.setVisible(false);
    }
}

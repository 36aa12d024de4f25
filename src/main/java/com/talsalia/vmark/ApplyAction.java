/*
 * Button action for the upgrade dialog: it passes the dialog's days-left value to
 * ClipboardUtil.startUpgrade and then hides that dialog.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction extends AbstractAction {
	final UpgradeDialog dialog;
	ApplyAction(UpgradeDialog dialog, String caption) {
		super(caption);
		this.dialog = dialog;
	}
    @Override
    public void actionPerformed(ActionEvent e) {
    	ClipboardUtil.startUpgrade(UpgradeDialog.getDaysLeft(dialog));
    	dialog.setVisible(false);
    }

}

/*
 * Action for the evaluation dialog that starts the upgrade through ClipboardUtil with no day
 * count, then hides the dialog.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {
	final EvaluationNagDialog dialog;
	OkAction(EvaluationNagDialog dialog, String caption) {
		super(caption);
		this.dialog = dialog;
	}
    @Override
    public void actionPerformed(ActionEvent e) {
    	ClipboardUtil.startUpgrade();
    	dialog.setVisible(false);
    }
}

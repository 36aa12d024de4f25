/*
 * Caption-bearing action that only hides the evaluation dialog it was built with, without starting
 * any upgrade.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
	final EvaluationNagDialog dialog;
	CloseAction(EvaluationNagDialog dialog, String caption) {
		super(caption);
		this.dialog = dialog;
	}
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}

/*
 * Swing action that only hides its ActivationDialog with setVisible(false), so the window is not
 * disposed and can be shown again.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelDialogAction extends AbstractAction {
    final ActivationDialog dialog;

    CancelDialogAction(ActivationDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}

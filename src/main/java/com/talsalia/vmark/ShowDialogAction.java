/*
 * Action that opens a new activation dialog, owned by the given frame, each time it is triggered.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Activate: opens the activation dialog. */
class ShowDialogAction extends AbstractAction {
    final WatermarkFrame frame;

    ShowDialogAction(WatermarkFrame frame, String caption) {
        super(caption);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new ActivationDialog(frame).setVisible(true);
    }
}

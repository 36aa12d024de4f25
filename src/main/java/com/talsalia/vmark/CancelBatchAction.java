package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cancel: stops the running batch; the worker deletes what it wrote and the page returns to the settings. */
class CancelBatchAction extends AbstractAction {
    final OutputSettingsController owner;

    CancelBatchAction(OutputSettingsController owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.startAction.worker != null) owner.startAction.worker.cancel(true);
    }
}

package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Upgrade: opens the store for the next edition. */
class ViewModeAction extends AbstractAction {
    ViewModeAction(WatermarkFrame frame, String caption) {
        super(caption);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClipboardUtil.startUpgrade();
    }
}

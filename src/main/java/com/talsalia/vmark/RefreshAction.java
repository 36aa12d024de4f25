/*
 * Action that passes each click to ClipboardUtil.buyLicense; the frame passed in is not kept.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Buy: opens the store. */
class RefreshAction extends AbstractAction {
    RefreshAction(WatermarkFrame frame, String caption) {
        super(caption);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClipboardUtil.buyLicense();
    }
}

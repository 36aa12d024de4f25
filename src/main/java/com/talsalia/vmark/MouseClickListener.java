/*
 * Mouse adapter that answers every click by calling ClipboardUtil.handleClick with 3, whatever the
 * event's button or position.
 */
package com.talsalia.vmark;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickListener extends MouseAdapter {
    final OutputSettingsController owner;

    MouseClickListener(OutputSettingsController owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ClipboardUtil.handleClick(3);
    }
}

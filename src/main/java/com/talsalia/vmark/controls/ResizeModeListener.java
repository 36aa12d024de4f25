package com.talsalia.vmark.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Rebuilds the resize panel's fields when its mode changes. */
class ResizeModeListener implements ActionListener {
    final ResizePanel owner;

    ResizeModeListener(ResizePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ResizePanel.updateLayout(owner);
    }
}

/*
 * Marks each click, move and press it receives as consumed, then defers to MouseAdapter's empty
 * handlers, so later listeners that check isConsumed can ignore them. Drags, releases, enters and
 * exits are not consumed here.
 */
package com.talsalia.vmark;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ConsumingMouseAdapter extends MouseAdapter {
    final OverlayPanel owner;

    ConsumingMouseAdapter(OverlayPanel overlayPanel) {
        owner = overlayPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
        super.mouseClicked(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        e.consume();
        super.mouseMoved(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        e.consume();
        super.mousePressed(e);
    }
}

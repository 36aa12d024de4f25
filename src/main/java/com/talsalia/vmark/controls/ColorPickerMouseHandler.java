/*
 * Turns drags and releases on a ColorWheelPanel into hue and saturation: the pointer position goes
 * through the panel's pointToValues, the results go into slots 0 and 1 of the panel's model, and
 * the panel is repainted. Presses, clicks, moves, enters and exits do nothing.
 */
package com.talsalia.vmark.controls;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class ColorPickerMouseHandler implements MouseListener, MouseMotionListener {

    final ColorWheelPanel owner;

    private ColorPickerMouseHandler(ColorWheelPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        pickColor(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        pickColor(e);
    }

    private void pickColor(MouseEvent e) {
        float[] hs = owner.pointToValues(e.getX(), e.getY());
        // Scales the first fraction to degrees and caps it at 360, e.g. 0.5 gives 180.
        ColorWheelPanel.getModel(owner).setValue(0, Math.min((int) (hs[0] * 360), 360));
        // Scales the second fraction to a percentage capped at 100, e.g. 0.42 gives 42.
        ColorWheelPanel.getModel(owner).setValue(1, Math.min((int) (hs[1] * 100), 100));
        owner.repaint();
    }

    /**
     * Package-visible constructor; the marker argument is ignored.
     */
    ColorPickerMouseHandler(ColorWheelPanel owner, AccessMarker marker) {
        this(owner);
    }
}

/*
 * Repaints its ColorWheelPanel on every change event; the constructor taking an AccessMarker is
 * the package-visible way to build one, and it ignores the marker.
 */
package com.talsalia.vmark.controls;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RepaintListener implements ChangeListener {

    final ColorWheelPanel owner;

    private RepaintListener(ColorWheelPanel owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.repaint();
    }

    RepaintListener(ColorWheelPanel owner, AccessMarker marker) {
        this(owner);
    }
}

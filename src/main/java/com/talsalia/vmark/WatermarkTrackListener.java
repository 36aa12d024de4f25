/*
 * Extends the slider's track listener so that after the standard handling of each enter, move,
 * exit and release, it works out whether the pointer is over the thumb and over the slider. It
 * passes both answers to setHoverState, which repaints only when they change.
 */
package com.talsalia.vmark;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

class WatermarkTrackListener extends BasicSliderUI.TrackListener {

    final WatermarkSliderUI owner;

    final JSlider slider;

    WatermarkTrackListener(WatermarkSliderUI owner, JSlider slider) {
        // TrackListener is an inner class of BasicSliderUI, so its constructor must be bound to
        // the owning UI instance.
        owner.super();
        this.owner = owner;
        this.slider = slider;
    }

    Rectangle sliderBounds() {
        // Bounds in the slider's own coordinates, matching the points of mouse events delivered to
        // the slider.
        return new Rectangle(0, 0, slider.getWidth(), slider.getHeight());
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        owner.setHoverState(WatermarkSliderUI.thumbRectOnEnter(owner).contains(e.getPoint()), true);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        owner.setHoverState(WatermarkSliderUI.thumbRectOnMove(owner).contains(e.getPoint()), sliderBounds().contains(e.getPoint()));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        // On exit the track never counts as hovered, but the thumb stays hovered while a drag
        // continues.
        owner.setHoverState(owner.isDragging() || WatermarkSliderUI.thumbRectOnExit(owner).contains(e.getPoint()), false);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        owner.setHoverState(WatermarkSliderUI.thumbRectOnRelease(owner).contains(e.getPoint()), sliderBounds().contains(e.getPoint()));
    }

}

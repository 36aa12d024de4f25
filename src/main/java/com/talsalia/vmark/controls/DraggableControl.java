/*
 * Adds dragging to a control. A press records the start point, marks the other draggable controls
 * on the canvas as selected, and tells the preview that a drag is under way. Each drag event gives
 * subclasses the total offset from the press point through moveBy. A release ends the drag, clears
 * those selections and calls onDragEnd. Subclasses may capture their own state in recordDragStart
 * before calling up to it.
 */
package com.talsalia.vmark.controls;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

public abstract class DraggableControl extends Control {
    protected boolean dragging;
    private Point dragStart;

    DraggableControl(EditorWorkspace canvas) {
        super(canvas);
    }

    @Override
    public void onPress(Point location) {
        super.onPress(location);
        this.setDragging(this.recordDragStart(location));
        if (this.dragging) {
            this.selectOthers();
        }

    }

    protected abstract void moveBy(double dx, double dy);

    @Override
    public void onDrag(Point location) {
        super.onDrag(location);
        if (this.dragging) {
            Rectangle bounds = this.getBounds();
            // dx and dy add up from the press, not per event: a press at local x 5 with bounds at
            // x 100 stores dragStart.x 105; once the bounds sit at 110, a local x of 5 yields 110
            // + 5 - 105 = 10.
            this.moveBy(location.x + bounds.x - this.dragStart.x, location.y + bounds.y - this.dragStart.y);
        }
    }

    @Override
    public void onRelease(Point location) {
        super.onRelease(location);
        if (this.dragging) {
            this.setDragging(false);
            this.deselectOthers();
            this.onDragEnd();
        }
    }

    /**
     * Stores the press point in canvas coordinates by adding the bounds' corner; the returned
     * value becomes the dragging flag.
     */
    boolean recordDragStart(Point location) {
        this.dragStart = (Point) location.clone();
        Rectangle bounds = this.getBounds();
        this.dragStart.x += bounds.x;
        this.dragStart.y += bounds.y;
        return true;
    }

    protected void onDragEnd() {
    }

    private void selectOthers() {
        boolean flag = EditorWorkspace.flowFlag();
        Iterator iterator = this.canvas.controls.iterator();

        while (iterator.hasNext()) {
            Control control = (Control) iterator.next();
            if (control instanceof DraggableControl && control != this) {
                control.setSelected(true);
            }

            // The loop goes past the first control only while flowFlag() is true.
            if (!flag) {
                break;
            }
        }

    }

    private void deselectOthers() {
        boolean flag = EditorWorkspace.flowFlag();
        Iterator iterator = this.canvas.controls.iterator();

        while (iterator.hasNext()) {
            Control control = (Control) iterator.next();
            if (control instanceof DraggableControl && control != this) {
                control.setSelected(false);
            }

            if (!flag) {
                break;
            }
        }

    }

    private void setDragging(boolean value) {
        if (this.dragging != value) {
            this.dragging = value;
            // The preview is told only on a real change, so repeated calls with the same value
            // send nothing.
            this.canvas.preview.setDragging(value);
        }
    }
}

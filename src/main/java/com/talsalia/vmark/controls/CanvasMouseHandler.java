/*
 * Sends mouse input on the EditorWorkspace to its Control handles. A press inside the canvas area
 * picks the topmost control that is hit, gives it the point relative to the control's bounds, and
 * keeps it as the active handle. Drags and the release then go to that same control even after the
 * pointer leaves it. A press on empty canvas clears the selection, and pointer motion keeps a
 * single hovered control highlighted.
 */
package com.talsalia.vmark.controls;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class CanvasMouseHandler implements MouseListener, MouseMotionListener {
    private final EditorWorkspace canvas;

    /**
     * Control that received the last press; it is non-null only until the matching release.
     */
    private Control activeHandle;

    /**
     * Control that is currently highlighted, kept so its highlight can be cleared when the hover
     * moves.
     */
    private Control hoverHandle;

    public CanvasMouseHandler(EditorWorkspace canvas) {
        this.canvas = canvas;

        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Takes keyboard focus so that key listeners on the workspace get later key events.
        if (!canvas.hasFocus())
            canvas.requestFocusInWindow();
        Point point = e.getPoint();
        // Presses outside canvasBounds are ignored, for example those on an area reserved by a
        // subclass layout.
        if (!canvas.getLayout().canvasBounds.contains(point))
            return;
        Control c = findHandleAt(e);
        if (c != null) {
            c.onPress(toLocal(e, c));
            activeHandle = c;
            return;
        }
        canvas.preview.setSelectedItem(null);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (activeHandle != null) {
            activeHandle.onRelease(toLocal(e, activeHandle));
            activeHandle = null;
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        setHover(findHandleAt(e));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        setHover(null);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (activeHandle != null)
            activeHandle.onDrag(toLocal(e, activeHandle));
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        setHover(findHandleAt(e));
    }

    private Control findHandleAt(MouseEvent e) {
        Point p = e.getPoint();
        boolean checkA = EditorWorkspace.checkA();
        // Scans from the end of the list, so the control added last wins when controls overlap.
        for (int i = canvas.controls.size() - 1; i >= 0; i--) {
            Control c = canvas.controls.get(i);
            // When checkA holds, selected controls are skipped and the scan goes on past misses.
            if (checkA)
                if (c.isSelected())
                    continue;
            if (c.hitTest(p))
                return c;
            if (!checkA)
                break;
        }
        return null;
    }

    private void setHover(Control c) {
        // Returning early when nothing changed avoids repeated highlight calls.
        if (hoverHandle == c)
            return;
        if (hoverHandle != null)
            hoverHandle.clearHighlight();
        hoverHandle = c;
        if (hoverHandle != null)
            hoverHandle.highlight();
    }

    /**
     * Subtracts the control's bounds origin from the event point; getPoint returns a new Point, so
     * changing it leaves the event untouched.
     */
    private Point toLocal(MouseEvent e, Control c) {
        Rectangle cBounds = c.getBounds();
        Point local = e.getPoint();
        local.x -= cBounds.x;
        local.y -= cBounds.y;
        return local;
    }
}

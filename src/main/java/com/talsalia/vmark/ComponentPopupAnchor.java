/*
 * Anchors a popup to a point inside a Swing component and reports that point in the coordinates of
 * the owning frame's content pane. The popup width is either fixed by the caller or derived from
 * the component's preferred size. Shorter constructors default to the component's centre, a
 * derived width (-1) and no direction (-1).
 */
package com.talsalia.vmark;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ComponentPopupAnchor implements PopupAnchor {

    private final Component anchorComponent;
    private final JFrame frame;
    private final int direction;
    private final int anchorX;
    private final int anchorY;
    private final int fixedWidth;

    public ComponentPopupAnchor(Component comp, int x, int y, int width, int direction) {
        anchorComponent = comp;
        anchorX = x;
        anchorY = y;
        fixedWidth = width;
        // The frame is looked up once here, so the component must already sit inside a JFrame;
        // otherwise getAnchorPoint has no frame to convert into.
        frame = (JFrame) SwingUtilities.getWindowAncestor(comp);
        this.direction = direction;
    }

    public ComponentPopupAnchor(Component comp, int x, int y, int width) {
        this(comp, x, y, width, -1);
    }

    public ComponentPopupAnchor(Component comp, int width) {
        // The centre is taken from the component's size at construction time, not when the popup
        // is shown.
        this(comp, comp.getWidth()/2, comp.getHeight()/2, width);
    }

    public ComponentPopupAnchor(Component comp) {
        this(comp, -1);
    }

    @Override
    public Point getAnchorPoint() {
        return SwingUtilities.convertPoint(anchorComponent, anchorX, anchorY, frame.getContentPane());
    }

    @Override
    public int getPopupWidth() {
        if(fixedWidth!=-1)
            return fixedWidth;
        Dimension d = anchorComponent.getPreferredSize();
        // The larger preferred dimension is clamped to 100..150. For example, 40x30 gives 40,
        // which is raised to 100, and 200x50 gives 200, which is cut to 150.
        return Math.max(100, Math.min(150, Math.max(d.width, d.height)));
    }

    @Override
    public int getDirection() {
        return direction;
    }
}

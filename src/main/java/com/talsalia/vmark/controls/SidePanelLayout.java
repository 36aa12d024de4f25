/*
 * Reserves a strip on the right of the workspace, 300 pixels scaled for DPI, for the side panel,
 * and lays out the canvas in the rest. layoutContainer places the panel and then delegates, and
 * createBounds shrinks the canvas area by the panel width.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.Dpi;

import java.awt.Container;
import java.awt.Rectangle;

public class SidePanelLayout extends CanvasLayout {

    public static final int sidePanelWidth = Dpi.scale(300);
    @Override
    public void layoutContainer(Container container) {
        EditorWorkspace canvas = (EditorWorkspace)container;
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        canvas.sidePanel.setBounds(w - sidePanelWidth, 0, sidePanelWidth, h);

        // The superclass calls createBounds, which gives a canvas area of the full width minus
        // sidePanelWidth.
        super.layoutContainer(container);
    }

    @Override
    protected Rectangle createBounds(int width, int height) {
        return new Rectangle(0, 0, width - sidePanelWidth, height);
    }
}

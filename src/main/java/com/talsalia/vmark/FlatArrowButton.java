/*
 * Combo-box arrow button that paints only a flat background fill and a centred triangle, leaving
 * out the border and bevel the basic arrow button draws.
 */
package com.talsalia.vmark;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Arrow button of {@link StyledComboBoxUI}: the arrow on a plain background, without the raised border.
 */
class FlatArrowButton extends BasicArrowButton {
    final StyledComboBoxUI ui;

    FlatArrowButton(StyledComboBoxUI ui, int direction, Color background, Color shadow, Color darkShadow,
            Color highlight) {
        super(direction, background, shadow, darkShadow, highlight);
        this.ui = ui;
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        // The triangle takes a third of the shorter side; for a 30 by 24 button, size is 8 and it
        // is drawn from (11, 8).
        int size = Math.min(getWidth(), getHeight()) / 3;
        paintTriangle(g, (getWidth() - size) / 2, (getHeight() - size) / 2, size, direction, isEnabled());
    }
}

package com.talsalia.vmark;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Flat button: a plain background in the normal colour, in the highlight colour while the mouse is over it
 * or it is pressed. Subclasses paint another shape in {@link #paintButtonPressed}.
 */
public class ButtonUIBase extends BasicButtonUI {
    protected Color highlightColor;
    protected Color normalColor;
    /** Height of the rim at the bottom that shows the highlight colour. */
    protected int shadowHeight;

    public static ComponentUI createUI(JComponent c) {
        return new ButtonUIBase();
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        b.setOpaque(false);
        b.setBorderPainted(false);
        b.setRolloverEnabled(true);
        normalColor = b.getBackground();
        highlightColor = normalColor.darker();
        shadowHeight = Dpi.scale(2);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        paintButtonPressed(g, (AbstractButton) c);
        super.paint(g, c);
    }

    /** Paints the background in every state, not only while pressed. */
    @Override
    protected void paintButtonPressed(Graphics g, AbstractButton b) {
        ButtonModel m = b.getModel();
        g.setColor(m.isEnabled() && (m.isRollover() || m.isPressed()) ? highlightColor : normalColor);
        g.fillRect(0, 0, b.getWidth(), b.getHeight());
    }
}

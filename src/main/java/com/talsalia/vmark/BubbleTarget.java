/*
 * Holds a popup hint tied to a Swing component, with a kind and two message keys. hasWindow
 * decides whether the hint may appear, createBubble places it, and onHidden runs after it closes.
 * Subclasses narrow the first two.
 */
package com.talsalia.vmark;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class BubbleTarget<T extends JComponent>
{
    public final T component;
    public final int kind;
    public final MessageKeys labelKey;
    public final MessageKeys hintKey;

    public BubbleTarget(T component, int kind, MessageKeys labelKey, MessageKeys hintKey)
    {
        this.component = component;
        this.kind = kind;
        this.labelKey = labelKey;
        this.hintKey = hintKey;
    }

    public JFrame getWindow() {
        // getWindowAncestor gives null for a component not yet in a window. The cast throws if the
        // ancestor is not a JFrame.
        return (JFrame)SwingUtilities.getWindowAncestor(component);
    }

    public boolean hasWindow() {
        return getWindow() != null;
    }

    public PopupAnchor createBubble() {
        return new ComponentPopupAnchor(component);
    }

    public void onHidden() {}
}

package com.talsalia.vmark;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * Box of an {@link OverlayDialog} whose content is a text.
 */
public class TextView extends TextViewBase {
    final OverlayDialog owner;
    // Wrapped text is measured at the width it is laid out in.
    private final JTextArea text = new JTextArea() {
        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
    };

    public TextView(OverlayDialog owner) {
        this.owner = owner;
        text.setEditable(false);
        text.setOpaque(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        setContent(text);
    }

    public void setText(String value) {
        text.setText(value);
    }
}

/*
 * Lays out a title above one replaceable content component, with a scaled gap of 10 between them
 * and a scaled margin of 20 on every side.
 */
package com.talsalia.vmark;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Box of an {@link OverlayDialog}: its title above its content.
 */
public class TextViewBase extends JPanel {
    private final JLabel title = new JLabel();
    private Component content;

    public TextViewBase() {
        super(new BorderLayout(0, Dpi.scale(10)));
        setBorder(new EmptyBorder(Dpi.scale(20), Dpi.scale(20), Dpi.scale(20), Dpi.scale(20)));
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() * 1.3f));
        add(title, BorderLayout.NORTH);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(Component component) {
        // Removing the previous content first keeps the center slot to one component; on the first
        // call content is still null.
        if (content != null) {
            remove(content);
        }
        content = component;
        add(component, BorderLayout.CENTER);
        revalidate();
    }
}

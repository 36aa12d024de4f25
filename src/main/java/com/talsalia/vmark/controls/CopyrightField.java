package com.talsalia.vmark.controls;

import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

/** Output setting: the copyright text written into each picture's metadata; blank writes none. */
public class CopyrightField extends JTextField {

    public void addChangeListener(ChangeListener l) {
        getDocument().addDocumentListener(new ChangeDocumentListener(this, l));
    }

    public String getValue() {
        return getText();
    }

    public void setValue(String value) {
        setText(value);
    }
}

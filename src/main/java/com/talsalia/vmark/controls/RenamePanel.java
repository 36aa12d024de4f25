/*
 * A text field for an output base name that tells one optional listener about every document edit
 * and converts its text to and from a TextStyle's name.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ValueListener;
import com.talsalia.vmark.watermark.TextStyle;

import javax.swing.JTextField;

/** Output setting: a new base name for the output pictures; blank keeps their names. */
public class RenamePanel extends JTextField {

    public ValueListener<RenamePanel> changeListener;

    public RenamePanel() {
        getDocument().addDocumentListener(new HandlerDocumentListener(this));
    }

    static void handleChange(RenamePanel owner) {
        // Nothing happens while no listener is set; the current text is passed as the property
        // argument.
        if (owner.changeListener != null) owner.changeListener.changed(owner, owner.getText());
    }

    public TextStyle getValue() {
        return new TextStyle(getText());
    }

    public void setValue(TextStyle style) {
        setText(style.name);
    }
}

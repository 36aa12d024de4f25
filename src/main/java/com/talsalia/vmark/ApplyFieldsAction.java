/*
 * Swing action that reads the email from the dialog's email field and the name from its own field,
 * both trimmed. It passes them to ClipboardUtil's activate and hands the returned int, together
 * with both strings, back to the dialog to handle.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

class ApplyFieldsAction extends AbstractAction {
    final JTextField nameField;
    final ActivationDialog dialog;

    ApplyFieldsAction(ActivationDialog dialog, String name, JTextField nameField) {
        super(name);
        this.dialog = dialog;
        this.nameField = nameField;
    }

    

    @Override
    public void actionPerformed(ActionEvent e) {
        String email = dialog.emailField.getText().trim();
        String name = nameField.getText().trim();

        int license = ClipboardUtil.getInstance().activate(email, name);

        dialog.handleActivationResult(license, email, name);
    }
}

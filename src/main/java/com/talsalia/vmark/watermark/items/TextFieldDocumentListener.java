/*
 * Keeps a text item in step with a Swing text field. Each insertion, removal or attribute change
 * copies the field's whole current text into the target item through setText.
 */
package com.talsalia.vmark.watermark.items;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextFieldDocumentListener implements DocumentListener {
	final JTextField textField;
	final TextWatermarkItem target;

	TextFieldDocumentListener(TextWatermarkItem target, JTextField textField) {
		this.target = target;
		this.textField = textField;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		this.target.setText(this.textField.getText());
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		this.target.setText(this.textField.getText());
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		this.target.setText(this.textField.getText());
	}
}

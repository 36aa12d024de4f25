/*
 * Menu action that forwards to paste() on the text component TextFieldMenu.getTextComponent
 * returns for the stored editor.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasteAction extends AbstractAction {
	final TextFieldMenu editor;
	PasteAction(TextFieldMenu editor, String caption) {
		super(caption);
		this.editor = editor;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		TextFieldMenu.getTextComponent(editor).paste();
	}
}

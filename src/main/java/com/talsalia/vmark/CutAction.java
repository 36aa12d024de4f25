/*
 * Menu action that forwards to cut() on the text component TextFieldMenu.getTextComponent returns
 * for the stored editor.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CutAction extends AbstractAction {
	final TextFieldMenu editor;
	CutAction(TextFieldMenu editor, String caption) {
		super(caption);
		this.editor = editor;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		TextFieldMenu.getTextComponent(editor).cut();
	}
}

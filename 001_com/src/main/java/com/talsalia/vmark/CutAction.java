package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CutAction extends AbstractAction {
	final EventConsumer editor;
	CutAction(EventConsumer editor, String caption) {
		super(caption);
		this.editor = editor;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		EventConsumer.getTextComponent(editor).cut();
	}
}

package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction {
	final EventConsumer editor;
	SelectAllAction(EventConsumer editor, String caption) {
		super(caption);
		this.editor = editor;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		EventConsumer.getTextComponent(editor).selectAll();
	}
}

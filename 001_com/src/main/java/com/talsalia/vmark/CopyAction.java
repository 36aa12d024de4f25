package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {
	final EventConsumer editor;
	CopyAction(EventConsumer editor, String caption) {
		super(caption);
		this.editor = editor;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		EventConsumer.getTextComponent(editor).copy();
	}
}

package com.talsalia.vmark.controls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The action of the editor panel's button: runs the page's task. */
@SuppressWarnings("serial")
class RunnableAction extends AbstractAction {
	final WatermarkEditorPanel owner;
	private final Runnable task;

	RunnableAction(WatermarkEditorPanel owner, Runnable task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		task.run();
	}
}

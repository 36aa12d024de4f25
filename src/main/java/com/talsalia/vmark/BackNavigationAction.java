package com.talsalia.vmark;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * Toolbar back button: goes back to the page below the top one, named after it.
 */
class BackNavigationAction extends AbstractAction {

	final WatermarkEditor owner;

	BackNavigationAction(WatermarkEditor owner) {
		this.owner = owner;
	}

	void refreshTitle() {
		Vector items = WatermarkEditor.itemsOf(owner);
		boolean back = items.size() > 1;
		putValue(NAME, back ? ((EditorItem) items.get(items.size() - 2)).getTitle() : null);
		setEnabled(back);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.pop(true);
	}
}

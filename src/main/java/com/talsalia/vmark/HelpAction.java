package com.talsalia.vmark;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * The "?" button: the first-use hints that were already seen show again.
 */
class HelpAction extends AbstractAction {

	final WatermarkEditor owner;

	HelpAction(WatermarkEditor owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RemindDialog.seenIds = new Vector<Integer>();
		RemindDialog.hiddenIds.clear();
	}
}

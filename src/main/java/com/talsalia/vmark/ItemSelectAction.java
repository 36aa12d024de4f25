/*
 * Action shared by a MessageDialog's buttons; it reports which one fired, then hides the dialog.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;

class ItemSelectAction extends AbstractAction {
	final MessageDialog owner;
	ItemSelectAction(MessageDialog owner, String caption) {
		super(caption);
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.getCallback() instanceof IntCallbackRunnable) {
			IntCallbackRunnable c = (IntCallbackRunnable) owner.getCallback();
			List<?> l = Arrays.asList(MessageDialog.getButtons(owner));
			// The index is the clicked button's position in getButtons; a source not in that array
			// gives -1.
			c.accept(l.indexOf(e.getSource()));
		}
		owner.setVisible(false);
	}
}

/*
 * Action that hides the window held in the given overlay's owner field when fired; the constructor
 * passes no caption to the superclass.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
	final BubbleOverlay panel;
	final RemindDialog target;
	CancelAction(BubbleOverlay panel, RemindDialog target) {
		this.panel = panel;
		this.target = target;
	}
    @Override
    public void actionPerformed(ActionEvent e) {
    	panel.owner.setVisible(false);
    }
}

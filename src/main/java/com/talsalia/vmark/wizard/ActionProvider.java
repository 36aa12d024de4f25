/*
 * Keeps a list of ActionListeners for subclasses to notify: addActionListener registers one, and
 * fireAction builds a single ActionEvent with this object as its source and hands it to each
 * registered listener in turn.
 */
package com.talsalia.vmark.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.EventListenerList;

/**
 * Base for objects that report their changes to ActionListeners as ActionEvents.
 */
public abstract class ActionProvider
{
	private final EventListenerList listenerList = new EventListenerList();

	public void addActionListener(ActionListener l)
	{
		listenerList.add(ActionListener.class, l);
	}

	protected void fireAction(int id, String command)
	{
		ActionEvent e = new ActionEvent(this, id, command);
		for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
			l.actionPerformed(e);
		}
	}
}

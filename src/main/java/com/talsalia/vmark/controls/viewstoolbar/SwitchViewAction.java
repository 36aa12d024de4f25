package com.talsalia.vmark.controls.viewstoolbar;

import com.talsalia.vmark.wizard.AbstractProgramViewsModel;
import com.talsalia.vmark.wizard.ProgramView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * Action behind one view's toggle button. It follows the view's enabled state and makes the view
 * current when fired.
 */
class SwitchViewAction extends AbstractAction implements ActionListener
{
	private static final long serialVersionUID = 1L;

	final AbstractProgramViewsModel model;
	final ProgramView view;
	
	public SwitchViewAction(AbstractProgramViewsModel model, ProgramView view) {
		super(view.getTitle());
		this.model = model;
		this.view = view;
		view.addActionListener(this);
		setEnabled(view.isEnabled());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Events from the view only resync the enabled state, and only for ENABLED_CHANGED. Any other source,
		// such as the button, switches the model to this view.
		if(e.getSource()==view) {
			if(e.getID()==ProgramView.ENABLED_CHANGED)
				setEnabled(view.isEnabled());
		} else {
			model.setCurrentView(view);
		}
	}
}

/*
 * Shows a toolbar of segmented toggle buttons, one per view in the model, followed by the current
 * view's own action buttons and a go button. The toggles are built once. Each VIEW_CHANGED event
 * from the model selects the matching toggle, strips every component after the toggles and
 * rebuilds the separator, action buttons, second separator and go button. It then rewrites the
 * MigLayout column string so there is one column per component. A nested listener lets the user
 * drag the whole window by the toolbar's background.
 */
package com.talsalia.vmark.controls.viewstoolbar;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.wizard.AbstractProgramViewsModel;
import com.talsalia.vmark.wizard.ProgramView;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ViewsToolbar extends JToolBar implements ActionListener
{
	static final long serialVersionUID = 1L;

	/**
	 * Maps each view to its toggle so updateSelectedButton can find the button for the model's
	 * current view.
	 */
	protected final Hashtable<ProgramView, JToggleButton> viewButtons =
			new Hashtable<ProgramView, JToggleButton>();
	
	private final AbstractProgramViewsModel model;
	private final MigLayout layout;
	private final Action goAction;
	
	public ViewsToolbar(AbstractProgramViewsModel model, Action goAction)
	{
		this.model = model;
		this.goAction = goAction;
		
		// The dragger registers itself on the toolbar in its constructor, so no reference to it
		// needs to be kept.
		new ViewDragger();
		
		setBorder(new EmptyBorder(0,0,0,0));
		setFloatable(false);
		
        // On Windows the custom UI must be installed before any button is added, because its
        // container listener swaps button UIs only as children arrive.
        if(AppConfig.isWindows)
        	setUI(new WinViewsToolbarUI());
        
		// The layout field must be set before updateLayoutColumnConstraints, which writes into it.
		this.layout = new MigLayout("insets 4 8 4 8");
		updateLayoutColumnConstraints();
		setLayout(layout);
		
		createStandardButtons();
		
		// Registered last, so a view change can only reach updateSelectedButton once viewButtons
		// is filled.
		model.addActionListener(this);
	}

	private void createStandardButtons()
	{
		ButtonGroup group = new ButtonGroup();
		int count = model.count();
		for(int i=0; i<count; ++i) {
			ProgramView view = model.get(i);
			JToggleButton btn = new JToggleButton(new SwitchViewAction(model, view));
			setButtonLook(i, count, btn);
			group.add(btn);
			viewButtons.put(view, btn);

			add(btn);
		}
		// This also builds the first set of action buttons and the go button after the toggles.
		updateSelectedButton();
	}

	private void setButtonLook(int index, int count, JComponent btn)
	{
		btn.setFocusable(false);
		
		if(AppConfig.isMac)
			btn.putClientProperty("JButton.buttonType", "segmentedCapsule");
		
		// For example, a count of 3 gives first, middle, last; a single button gets "only", which
		// selects the standalone image and the base rollover border.
		if(count==1)
			btn.putClientProperty("JButton.segmentPosition", "only");
		else if(index==0 && count>1)
			btn.putClientProperty("JButton.segmentPosition", "first");
		else if(index==count-1 && count>1)
			btn.putClientProperty("JButton.segmentPosition", "last");
		else
			btn.putClientProperty("JButton.segmentPosition", "middle");
	}

	private void removeViewButtons()
	{
		// The toggles are the first model.count() children; everything after them is removed from
		// the end backward so indices do not shift. With 3 views, a separator, 2 actions, a
		// separator and go, indices 7 down to 3 are removed.
		for(int i=getComponentCount()-1; i>=model.count(); --i)
			remove(i);
	}

	private void createViewButtons()
	{
		addSeparator();
		
		ProgramView pv = model.getCurrentView();
		// The view's actions form their own segmented group, with positions counted within this
		// array.
		Action[] viewActions = pv.getActions();
		
		int count = viewActions.length;
		for(int i=0; i<count; ++i)
		{
			JButton btn = new JButton(viewActions[i]);
			
			setButtonLook(i, count, btn);
			add(btn);
		}
	}
	
	private void createGoButton()
	{
		addSeparator();
		
		JButton btn = new JButton(goAction);
		setButtonLook(0, 1, btn);
		
		if(AppConfig.isMac)
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// On Mac the toolkit is asked for the named system template image, and the icon is set
			// only when an image comes back.
			Image image = toolkit.getImage("NSImage://NSGoRightTemplate");
			
			if(image!=null)
				btn.setIcon(new ImageIcon(image));
		}
		
		add(btn);
	}

	private void updateLayoutColumnConstraints()
	{
		String constraints = getGroupConstraints(model.count());
		
		// The wide columns hold the two separators and spread the groups apart. For example, 3
		// views and 2 actions give "[]0[]0[]" + "[100%]" + "[]0[]" + "[100%][]", eight columns for
		// eight components.
		constraints += "[100%]";
		constraints += getGroupConstraints(model.getCurrentView().getActions().length);
		constraints += "[100%][]";
		
		layout.setColumnConstraints(constraints);
	}
	
	private String getGroupConstraints(int count)
	{
		// A zero gap between columns of a group makes the segments touch; a count of 0 yields ""
		// and a count of 1 yields "[]".
		String constraints = "";
		for(int i=0; i<count; ++i) {
			constraints += "[]";
			if(i!=count-1)
				constraints += "0";
		}
		return constraints;
	}
	
	private void updateSelectedButton()
	{
		JToggleButton currentButton = viewButtons.get(model.getCurrentView());
		
		// Skipped when the toggle is already selected, as when the toggle itself triggered the
		// change through SwitchViewAction; the ButtonGroup deselects the previous toggle.
		if(!currentButton.isSelected())
			currentButton.setSelected(true);
			
		removeViewButtons();
		createViewButtons();
		createGoButton();
		
		// Recomputed after the rebuild because the new view may have a different number of
		// actions.
		updateLayoutColumnConstraints();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource()==model && e.getID()==AbstractProgramViewsModel.VIEW_CHANGED)
			updateSelectedButton();
	}
	
	// Moves the top-level window while the toolbar is dragged
	class ViewDragger implements MouseListener, MouseMotionListener
	{
		Point dragPt;
		Component frame;
		
		public ViewDragger() {
			addMouseListener(this);
			addMouseMotionListener(this);
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			// Ignores drags that did not start with the left button, or that continue after
			// release.
			if(dragPt==null)
				return;
			
			Rectangle bounds = frame.getBounds();
			Point pt = e.getPoint();
			// Event points are relative to the toolbar, which moves with the window, so the offset
			// from the press point is the movement since the last event. A press at (10,5) and a
			// drag at (14,7) move the window by (4,2), after which the pointer is at (10,5) again.
			bounds.x += (pt.x - dragPt.x);
			bounds.y += (pt.y - dragPt.y);
			frame.setBounds(bounds);
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if(e.getButton()==MouseEvent.BUTTON1) {
				// The root is looked up at press time, so dragging moves whatever window currently
				// holds the toolbar.
				frame = SwingUtilities.getRoot(ViewsToolbar.this);
				dragPt = e.getPoint();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			dragPt = null;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
		
	}
}

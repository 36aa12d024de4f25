/*
 * Keeps an ordered list of wizard views, which a subclass fills in createViews, and tracks which
 * view is current. Listeners get VIEW_CHANGED through fireAction only when the current view really
 * switches.
 */
package com.talsalia.vmark.wizard;

import com.talsalia.vmark.watermark.WatermarkTask;

import java.util.Vector;

public abstract class AbstractProgramViewsModel extends ActionProvider
{
	private static final long serialVersionUID = 1L;

	public static final int VIEW_CHANGED = 1;								 

	protected Vector<ProgramView> views;
	private ProgramView currentView;
	
	public AbstractProgramViewsModel(WatermarkTask watermark)
	{
		this.views = new Vector<ProgramView>();
		createViews(watermark);
		// createViews must add at least one view, or get(0) throws on the empty Vector.
		this.currentView = views.get(0);
	}
	
	public int count()
	{
		return views.size();
	}
	
	public ProgramView get(int index)
	{
		return views.get(index);
	}
	
	public ProgramView getCurrentView()
	{
		return currentView;
	}
	
	public void setCurrentView(ProgramView view)
	{
		if (view == null) return;
		if (currentView == view) return;
		if (!view.isEnabled()) return;
		
		currentView = view;
		fireAction(VIEW_CHANGED, "");
	}
	
	protected abstract void createViews(WatermarkTask watermark);
}

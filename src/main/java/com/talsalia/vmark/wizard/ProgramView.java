/*
 * Base for a wizard page bound to one WatermarkTask. It registers itself as a listener of that
 * task and builds its Swing component and its action array lazily on first request. It also turns
 * changes in the component's displayability into onOpening and onClosing calls. Changes to its
 * enabled state are sent through fireAction as ENABLED_CHANGED, with an "enabled" or "disabled"
 * command.
 */
package com.talsalia.vmark.wizard;

import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkTask;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Action;
import javax.swing.JComponent;

public abstract class ProgramView extends ActionProvider implements WatermarkListener
{
	public static final int ENABLED_CHANGED = 1;
	public static final String ENABLED_COMMAND = "enabled";
	public static final String DISABLED_COMMAND = "disabled";

	private boolean enabled = true;
	
	protected final WatermarkTask watermark;
	protected JComponent ui;	
	protected Action[] actions;
	
	public ProgramView(WatermarkTask watermark)
	{ 
		this.watermark = watermark;
		watermark.addListener(this);
	}
		
	public abstract String getTitle();
	
	public JComponent getUI()
	{
		if (ui == null)
		{
			ui = createUI();
			// The hierarchy listener is attached once, right after creation, because ui is built
			// only once.
			addHierarchyChangedListener(ui);
		}
		return ui;
	}
	
	public void ensureUI()
	{
		getUI();
	}
	
	public Action[] getActions()
	{
		if (actions == null)
		{
			actions = createActions();
		}
		return actions;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	protected Action[] createActions()
	{
		return new Action[0];
	}
	
	protected abstract JComponent createUI();

	protected void setEnabled(boolean value)
	{
		// Setting the same value again fires nothing, so listeners hear only real transitions.
		if (this.enabled == value) return;
		
		this.enabled = value;
		fireEnabledChanged();
	}
	
	private void fireEnabledChanged()
	{
		fireAction(ENABLED_CHANGED, enabled ? ENABLED_COMMAND : DISABLED_COMMAND);
	}
	
	public void changed(WatermarkChangeEvent e)
	{
	}
	
	public void watermarking(WatermarkStatusEvent e)
	{
	}
	
	public void onOpening()
	{
	}
		
	public void onClosing()
	{
	}
	
	private void addHierarchyChangedListener(final JComponent ui)
	{
		HierarchyListener listener = new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				// Other hierarchy changes are ignored; becoming displayable maps to onOpening and
				// losing displayability maps to onClosing.
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0)
				{
					if (ui.isDisplayable())
					{
						onOpening();
					}
					else
					{
						onClosing();
					}
				}
			}
		};
		ui.addHierarchyListener(listener);
	}
}

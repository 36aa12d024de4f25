/*
 * Toolbar look used on Windows. It paints a stretched background bitmap in place of the basic
 * toolbar painting and gives buttons rollover borders padded by their segment position. It wraps
 * the basic container listener so each button added to the toolbar gets a CustomButtonUI, while
 * its earlier UI is remembered and put back when the button is removed. If the background fails to
 * load, the toolbar stays opaque and paint draws nothing.
 */
package com.talsalia.vmark.controls.viewstoolbar;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.logging.UncaughtExceptionHandler;

import java.awt.Graphics;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicToolBarUI;

public class WinViewsToolbarUI extends BasicToolBarUI
{
	public static final String IMAGE_TOOLBAR_BACKGROUND = "images/toolbar-bg.png";
	public BufferedImage bgImage;
	
	public WinViewsToolbarUI()
	{
		try {
			bgImage = ImageLoader.loadResource(IMAGE_TOOLBAR_BACKGROUND);
		} catch (IOException e) {
			UncaughtExceptionHandler.reportException(e);
			// A null image makes install and uninstall leave opacity alone and makes paint skip
			// drawing.
			bgImage = null;
		}
	}
	
	@Override
	protected void installDefaults() {
		super.installDefaults();
		// Turns on rollover borders, so buttons receive the border chosen by getRolloverBorder.
		setRolloverBorders(true);
		if(bgImage!=null)
			toolBar.setOpaque(false);
	}
	
	@Override
	protected void uninstallDefaults() {
		if(bgImage!=null)
			toolBar.setOpaque(true);
		super.uninstallDefaults();
	}
	
	@Override
	protected Border createRolloverBorder() {
		return new EmptyBorder(0,15,0,15);
	}
	
	@Override
	protected Border getRolloverBorder(AbstractButton b) {
		String segmentPosition = (String) b.getClientProperty("JButton.segmentPosition");
		// Outer edges get 15 pixels and inner edges 5, so two adjacent segments have 10 between
		// them; other buttons fall back to the base rollover border, the symmetric one from
		// createRolloverBorder.
		if(segmentPosition=="first")
			return new EmptyBorder(0,15,0,5);
		else if(segmentPosition=="middle")
			return new EmptyBorder(0,5,0,5);
		else if(segmentPosition=="last")
			return new EmptyBorder(0,5,0,15);
		else
			return super.getRolloverBorder(b);
	}
	
	@Override
	protected ContainerListener createToolBarContListener() {
		return new ChildrenChangeHandler(super.createToolBarContListener());
	}
    
    @Override
    public void paint(Graphics g, JComponent c) {
    	// The base paint is not called, so the image is all that is drawn here.
    	if(bgImage!=null)
    		g.drawImage(bgImage, 0, 0, c.getWidth(), c.getHeight(), null);
    }
    
    class ChildrenChangeHandler implements ContainerListener {

    	private ContainerListener baseListener;
    	private Hashtable<AbstractButton, ButtonUI> uis;
    	
    	public ChildrenChangeHandler(ContainerListener baseListener)
    	{
    		this.baseListener = baseListener;
    		this.uis = new Hashtable<AbstractButton, ButtonUI>();
    	}
    	
		@Override
		public void componentAdded(ContainerEvent e) {
			// The base listener runs first, so its handling of the new child happens before the UI
			// swap.
			baseListener.componentAdded(e);
			if(e.getChild() instanceof AbstractButton) {
				AbstractButton c = (AbstractButton)e.getChild();
				ButtonUI ui = c.getUI();
				// The previous UI is kept per button so componentRemoved can restore it; children
				// that are not buttons, such as separators, are left alone.
				uis.put(c, ui);
				c.setUI(new CustomButtonUI());
			}
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			baseListener.componentRemoved(e);
			if(e.getChild() instanceof AbstractButton) {
				AbstractButton c = (AbstractButton)e.getChild();
				// Removing the entry drops the reference, so buttons rebuilt on each view change
				// do not pile up in the map.
				ButtonUI ui = uis.remove(c);
				if(ui!=null)
					c.setUI(ui);
			}
		}
		
    }
}

/*
 * Paints the owning TransitionPanel's current transition across the component's full bounds,
 * passing it the old and new snapshots and the progress. The default ComponentUI painting runs
 * afterwards.
 */
package com.talsalia.vmark.controls;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

class BorderUI extends ComponentUI{

	final TransitionPanel owner;
	
	BorderUI(TransitionPanel owner){
		this.owner = owner;
	}

	@Override
	public void paint(Graphics g, JComponent c){

		Graphics2D gfx = (Graphics2D)g;
		
		// With no transition set, only the default painting runs.
		if (TransitionPanel.getTransition(owner) != null){
			
			Rectangle rect = new Rectangle(0,0,
					c.getWidth(),c.getHeight());
			
			TransitionPanel.getTransition(owner).paint(gfx, rect, 
					TransitionPanel.getOldSnapshot(owner), 
					TransitionPanel.getNewSnapshot(owner), 
					TransitionPanel.getProgress(owner));
		}

		super.paint(g, c);
	}
}

/*
 * Button delegate that draws a round button labelled with a question mark. The preferred width is
 * forced to match the height. The face is an oval in the highlight or normal colour, chosen from
 * the model state.
 */
package com.talsalia.vmark;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;

public class RoundButtonUI extends ButtonUIBase {

	@Override
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		b.setText("?");
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
	    Dimension d = super.getPreferredSize(c);
	    // Equal sides make the fillOval calls below draw a circle; for example, a preferred 30x24
	    // becomes 24x24.
	    d.width = d.height;
	    return d;
	}

	@Override
	protected void paintButtonPressed( Graphics g, AbstractButton b ) {
	    ButtonModel bm = b.getModel();
	    if(bm.isEnabled() && bm.isRollover()) {
	    	g.setColor(highlightColor);
	    	g.fillOval(0, 0, b.getWidth(), b.getHeight());
	    }
	    // Disabled buttons use the normal colour whatever their selected, armed or pressed state.
	    if( bm.isEnabled() ) {
		    if( (bm.isSelected() || bm.isArmed() || bm.isPressed())) {
		    	g.setColor(highlightColor);
		    }
		    else {
		    	g.setColor(normalColor);
		    }
		}
		else {
			g.setColor(normalColor);
		}
		if(bm.isEnabled() && bm.isRollover()) {
			// a shorter oval leaves a rim of the highlight colour at the bottom
			g.fillOval(0, 0, b.getWidth(), b.getHeight() - shadowHeight);
		} else {
			g.fillOval(0, 0, b.getWidth(), b.getHeight());
		}
	 }
	    
}

/*
 * Fills the component background through TextImageUtils, then lets BorderUI paint any transition
 * and the default UI on top.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.imaging.TextImageUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

class EffectUI extends BorderUI{
	
	EffectUI(TransitionPanel owner){
		super(owner);
	}
	
	@Override
	public void paint(Graphics g, JComponent c){
		
		Graphics2D gfx = (Graphics2D)g;
		
		TextImageUtils.fillBackground(gfx, c);
		super.paint(g, c);
	}
}

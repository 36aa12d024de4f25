/*
 * Scroll bar delegate that draws only the thumb. Both arrow buttons are replaced by zero-size
 * buttons, and the track is left unpainted. The thumb is a filled rectangle in either the rollover
 * colour or the inherited thumbColor. The rollover colour is read from UIManager when defaults are
 * installed, under a key built once in the static initializer.
 */
package com.talsalia.vmark;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class FlatScrollBarUI extends BasicScrollBarUI {
	private static final String rolloverColorKey;
	
	static {
		// Each character is XORed with 123 combined with a value that cycles through seven
		// constants by position. The length check keeps the do-while from indexing an empty array.
		char[] phlegm = 
			  "".toCharArray();
		int frozzle = 0;
		if (phlegm.length > 0) do {
			int fleer;
			switch(frozzle % 7) {
				case 0:
					fleer = 59;
					break;
				case 1:
					fleer = 96;
					break;
				case 2:
					fleer = 204;
					break;
				case 3:
					fleer = 119;
					break;
				case 4:
					fleer = 239;
					break;
				case 5:
					fleer = 119;
					break;
				default:
					fleer = 44;
					break;
			}
			phlegm[frozzle] = (char)(phlegm[frozzle] ^ (123 ^ fleer));
			frozzle++;
		} while(frozzle < phlegm.length);
		rolloverColorKey = new String(phlegm).intern();
	}

	protected Color thumbRolloverColor;
	
	public static ComponentUI createUI(JComponent c) {
		return new FlatScrollBarUI();
	}
	/**
	 * Invoked when this UI delegate is installed as the UI delegate
	 * for the specified component.
	 *
	 * @param c the component
	 */
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// Non-opaque because paintTrack draws nothing, so the parent's background must show
		// through the track area.
		c.setOpaque(false);
	}    
	@Override
	protected void installDefaults() {
		super.installDefaults();
		thumbRolloverColor = UIManager.getColor(rolloverColorKey);
	}	
    @Override
    protected JButton createDecreaseButton(int orientation) {
        return new ZeroSizeButton(FlatScrollBarUI.this);
    }
    @Override
    protected JButton createIncreaseButton(int orientation) {
        // Delegating gives both ends a ZeroSizeButton, so neither end reserves room for an arrow.
        return createDecreaseButton(orientation);
    }    
	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
	}
	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		if (!thumbBounds.isEmpty() && scrollbar.isEnabled()) {
			int w = thumbBounds.width;
			int h = thumbBounds.height;
			g.translate(thumbBounds.x, thumbBounds.y);
			if(isThumbRollover())
				g.setColor(thumbRolloverColor);
			else
				g.setColor(thumbColor);
			g.fillRect(0, 0, w, h);
			g.translate(-thumbBounds.x, -thumbBounds.y);
		}
	}

}

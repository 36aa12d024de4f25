/*
 * Combo box delegate whose renderer border, popup border, arrow button colours and arrow button
 * name all come from UIManager keys held in the seven-entry lookupStrings. The keys are built once
 * in the static initializer from two source texts. Each text is split into length-prefixed chunks
 * that are unmasked character by character.
 */
package com.talsalia.vmark;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class StyledComboBoxUI extends BasicComboBoxUI {
	
	private static final String[] lookupStrings;
	static {
		String[] strings = new String[7];
		int bootIndex = 0;
		String boot = "";
		int bostLen = boot.length(),
			goot = 24,
		    boop = -1,
		    bops = 19;
		boolean lastPart = false;
		// the entries are XOR-masked chunks; every following chunk is preceded by a length character
		if (bostLen == 0) java.util.Arrays.fill(strings, ""); else while(true) {
			// The pre-increment skips the length character. For example, the first chunk spans
			// indices 0 to 23 and boop then becomes 24. The character there gives the next length
			// n, so the next chunk spans 25 to 24+n.
			char[] glooop = boot.substring(++boop, boop + goot).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch(pos % 7) {
					case 0:
						mask = 123;
						break;
					case 1:
						mask = 244;
						break;
					case 2:
						mask = 29;
						break;
					case 3:
						mask = 216;
						break;
					case 4:
						mask = 218;
						break;
					case 5:
						mask = 176;
						break;
					default:
						mask = 23;
						break;
				}
				// The mask for each character is bops combined with a constant that repeats every
				// seven positions.
				glooop[pos] = (char)(glooop[pos] ^ (bops ^ mask));
				pos++;
			} while(pos < glooop.length);
			strings[bootIndex++] = new String(glooop).intern();
			boop += goot;
			if(boop < bostLen) {
				goot = boot.charAt(boop);
				continue;
			}
			// After the first source is used up, the state is reset for a second source with its
			// own first length and bops value; lastPart ends the loop after that pass.
			if(lastPart)
				break;
			boot = "";
			bostLen = "".length();
			goot = 25;
			boop = -1;
			bops = 224;
			lastPart = true;
		}
		lookupStrings = strings;
	}
	
    public static ComponentUI createUI(JComponent c) {
        return new StyledComboBoxUI();
    }
    
    @Override
    protected ListCellRenderer createRenderer() {
        BasicComboBoxRenderer renderer = new BasicComboBoxRenderer();
        renderer.setBorder(UIManager.getBorder(lookupStrings[1]));
        return renderer;
    }    

    @Override
    protected JButton createArrowButton() {
    	String[] d = lookupStrings;
        JButton result = new FlatArrowButton(
        	this, 5, UIManager.getColor(d[2]), 
        	UIManager.getColor(d[4]), 
        	UIManager.getColor(d[5]),
        	UIManager.getColor(d[0])
        );
        result.setName(d[6]);
        return result;
    }
    @Override
    protected ComboPopup createPopup() {
    	BasicComboPopup result = new BasicComboPopup(comboBox);
    	result.setBorder(UIManager.getBorder(lookupStrings[3]));
        return result;
    }
    
}

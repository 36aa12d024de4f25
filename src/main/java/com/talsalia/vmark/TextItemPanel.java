/*
 * A colour chooser bound to one text watermark item. It opens on the item's current colour and
 * registers itself as its own change listener, so each colour change is written back to the item.
 * When ListenerSupport reports a marker, the constructor also sets FontThumbPanel's font key to a
 * setting key decoded at class load.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.colorchooser.ColorChooser;
import com.talsalia.vmark.controls.UiStyle;
import com.talsalia.vmark.watermark.items.TextWatermarkItem;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextItemPanel extends ColorChooser implements ChangeListener {
	private final TextWatermarkItem item;
	private static final String settingKey = decode("", 2);
	
	public TextItemPanel(TextWatermarkItem item) {
		super();
		this.item = item;
		setBackground(UiStyle.lightGray);
		String fontKey = FontThumbPanel.getFontKey();
		setOpaque(true);
		// setColor runs before the listener is added, so setting the starting colour does not
		// write back to the item.
		setColor(this.item.getColor()); addChangeListener(this); if (ListenerSupport.getMarker() != null) FontThumbPanel.setFontKey(settingKey);
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		// Copies the chooser's colour into the item on each change event, keeping the two in step.
		item.setColor(getColor());
	}
	
	private static String decode(String text, int seed) {
		char[] chars = text.toCharArray();
		int i = 0;
		// This is the same position-cycled XOR as in AccentStripPanel but with its own key table;
		// the length check skips the do-while for empty input.
		if (chars.length > 0) do {
			int key;
			switch (i % 7) {
			case 0:
				key = 42;
				break;
			case 1:
				key = 217;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 125;
				break;
			case 4:
				key = 20;
				break;
			case 5:
				key = 215;
				break;
			default:
				key = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}

/*
 * Supplies a fixed dark background and white foreground, and looks up list selection colors from
 * the current UIManager defaults with fallback keys.
 */
package com.talsalia.vmark.imaging;

import java.awt.Color;

import javax.swing.UIManager;

public class UIColors {
	public static final Color backColor = new Color(0x28, 0x28, 0x28);
	public static final Color foreColor = Color.white;
	
	public static Color getSelectionBackground(boolean isFocused) {
		// Falls back to "List[Selected].textBackground" when the look and feel lacks the
		// focus-specific key; the result can still be null.
		Color res = UIManager.getColor(isFocused ? "List.selectionBackground": "List.selectionInactiveBackground");
		if (res == null) {
			res = UIManager.getColor("List[Selected].textBackground");
		}
		return res;
	}
	
	public static Color getSelectionForeground(boolean isFocused) {
		Color res = UIManager.getColor(isFocused ? "List.selectionForeground" : "List.selectionInactiveForeground");
		if (res == null && !isFocused && UIManager.getColor("List.selectionForeground") != null)
			res = UIManager.getColor("List.selectionForeground");

		if (res == null) {
			res = UIManager.getColor("List[Selected].textForeground");
		}
		// White is returned when no key resolves or the foreground matches the selection
		// background, so selected text stays readable.
		if (res == null || res.equals(getSelectionBackground(isFocused)))
			return Color.WHITE;
		else
			return res;
	}
}

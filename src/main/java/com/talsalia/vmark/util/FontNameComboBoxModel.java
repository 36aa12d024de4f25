/*
 * Fills a combo box with the font family names from the local graphics environment.
 */
package com.talsalia.vmark.util;

import java.awt.GraphicsEnvironment;

@SuppressWarnings("serial")
public class FontNameComboBoxModel extends ArrayComboBoxModel<String>
{
	@Override
	protected String[] createArray() {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		return env.getAvailableFontFamilyNames();
	}
}

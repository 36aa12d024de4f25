/*
 * Combo box that lists every ImageFormat by name in declaration order and reads and sets its
 * selection as formats.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.imaging.ImageFormat;

import javax.swing.JComboBox;

public class FormatComboBox extends JComboBox {

	public FormatComboBox() {

		for (ImageFormat format : ImageFormat.values()) {
			addItem(format.getName());
		}
	}

	public ImageFormat getSelectedFormat() {
		String selectedItem = (String) getSelectedItem();
		for (ImageFormat format : ImageFormat.values()) {
			if (format.getName() == selectedItem) {
				return format;
			}
		}
		// No match, including no selection, gives null.
		return null;
	}

	public void setSelectedFormat(ImageFormat format) {
		if (format == null) {
			// Null selects ORIGINAL.
			format = ImageFormat.ORIGINAL;
		}
		setSelectedItem(format.getName());
	}


}

/*
 * Lists font sizes for a combo box, with the size given to the constructor placed before the fixed
 * presets.
 */
package com.talsalia.vmark.util;

@SuppressWarnings("serial")
public class FontSizeComboBoxModel extends ArrayComboBoxModel<Integer> 
{	
	private final int fontSize;
	
	public FontSizeComboBoxModel(int fontSize)
	{
		this.fontSize = fontSize;
	}

	@Override
	protected Integer[] createArray() {
		// The current size is always first. A value equal to a preset, such as 24, appears twice.
		return new Integer[] {fontSize, 24, 36, 48, 72, 96, 120, 150, 200, 250, 300, 350, 400, 500, 600, 700};
	}
}

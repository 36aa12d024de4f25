/*
 * Color editor bound to one text watermark item: it starts from the item's color and writes every
 * changed chooser color back to the item.
 */
package com.talsalia.vmark.watermark.textitem;

import com.talsalia.vmark.controls.colorchooser.ColorChooser;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorHudEdit extends ColorChooser implements ChangeListener
{
	final TextWatermarkItem item;

	public ColorHudEdit(TextWatermarkItem item)
	{
		this.item = item;
		setOpaque(false);
		setColor(item.getColor());
		addChangeListener(this);
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		item.setColor(getColor());
	}
}

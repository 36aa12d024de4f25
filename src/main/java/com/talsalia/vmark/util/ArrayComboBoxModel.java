package com.talsalia.vmark.util;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model over an array that the subclass builds on first use, so subclass fields set in
 * its constructor are available to createArray.
 */
@SuppressWarnings("serial")
public abstract class ArrayComboBoxModel<T> extends AbstractListModel<T> implements ComboBoxModel<T>
{
	private T[] items;
	private Object selectedItem;

	protected abstract T[] createArray();

	private T[] items()
	{
		if (items == null) {
			items = createArray();
		}
		return items;
	}

	public int getSize()
	{
		return items().length;
	}

	public T getElementAt(int index)
	{
		return items()[index];
	}

	public Object getSelectedItem()
	{
		return selectedItem;
	}

	public void setSelectedItem(Object item)
	{
		selectedItem = item;
		fireContentsChanged(this, -1, -1);
	}
}

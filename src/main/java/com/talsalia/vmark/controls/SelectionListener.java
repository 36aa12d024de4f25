package com.talsalia.vmark.controls;

/**
 * Callback for item selection.
 */
public interface SelectionListener<T> {

	/**
	 * Called when an item is selected.
	 */
	void onSelect(T item);

	/**
	 * Called when the selection is cleared.
	 */
	void onClear();
}

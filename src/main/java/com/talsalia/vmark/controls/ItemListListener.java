/*
 * Callbacks for changes to a list's items, its cell size, one item by index, and its selection.
 */
package com.talsalia.vmark.controls;

public interface ItemListListener {
    void onItemsChanged();

    void onCellSizeChanged();

    void onItemChanged(int index);

    void onSelectionChanged();
}

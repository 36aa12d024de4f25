package com.talsalia.vmark.controls;

public interface ControlListener {
    void onItemsChanged();

    void onCellSizeChanged();

    void onItemChanged(int index);

    void onSelectionChanged();
}

/*
 * Callbacks fired when the chosen font changes or the font list reloads.
 */
package com.talsalia.vmark.controls.fontthumblist;

public interface FontSelectionListener {
    void onSelectionChanged();
    void onFontsRefreshed();
}

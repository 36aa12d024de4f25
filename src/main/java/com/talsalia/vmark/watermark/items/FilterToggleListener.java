/*
 * Drives a watermark item's filter from a main preset strip and a mode strip, and shows or hides a
 * label and a button to match. When the main strip has a selection, the mode strip is refilled
 * with filters of the opposite type if needed. The item then gets the main filter alone or
 * combined with the mode filter in a MultiFilter. With no main selection the filter is removed and
 * the controls are hidden.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.controls.FilterPresetStrip;
import com.talsalia.vmark.controls.SelectionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

class FilterToggleListener implements SelectionListener<Filter> {

    final WatermarkItem item;
    final FilterPresetStrip filterSelector;
    final JLabel label;
    final JButton button;
    final FilterPresetStrip modeSelector;

    FilterToggleListener(WatermarkItem item, FilterPresetStrip filterSelector, FilterPresetStrip modeSelector, JLabel label, JButton button) {
        this.item = item;
        this.filterSelector = filterSelector;
        this.modeSelector = modeSelector;
        this.label = label;
        this.button = button;
    }

    @Override
    public void onSelect(Filter filter) {
        onClear();
    }

    @Override
    public void onClear() {
        Filter f = filterSelector.model.getSelectedValue();
        if (f != null) {
            // Type 0 pairs with type 1, and every other type pairs with 0; e.g. type 1 gives 0 and
            // type 2 gives 0.
            int f2type = f.getType() == 0 ? 1 : 0;
            // The mode strip is refilled only when it is empty or its entry at index 1 has the
            // wrong type. Clearing its selection after refilling means the next read returns null,
            // so the main filter is applied alone.
            if ((modeSelector.model.size() == 0) || (modeSelector.model.valueAt(1).getType() != f2type)) {
                modeSelector.addFiltersOfType(f2type);
                modeSelector.model.selectValue(null);
            }
            Filter f2 = modeSelector.model.getSelectedValue();
            if (f2 != null) {
                item.setFilter((new MultiFilter(f, f2)));
            }
            else {
                item.setFilter(f);
            }
            label.setVisible(true);
            button.setVisible(true);
        } else {
            // With no main filter, the mode strip's selection is left as it is but ignored.
            item.setFilter(null);
            label.setVisible(false);
            button.setVisible(false);
        }
    }
}

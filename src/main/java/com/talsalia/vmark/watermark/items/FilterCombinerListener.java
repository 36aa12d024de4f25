/*
 * Keeps a watermark item's filter in step with two preset strips: any selection or clearing in
 * either strip re-reads both strips and sets the item's filter from them.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.controls.FilterPresetStrip;
import com.talsalia.vmark.controls.SelectionListener;

class FilterCombinerListener implements SelectionListener<Filter> {

    final WatermarkItem item;
    final FilterPresetStrip filterSelector;
    final FilterPresetStrip secondSelector;

    FilterCombinerListener(WatermarkItem item, FilterPresetStrip filterSelector, FilterPresetStrip secondSelector) {
        this.item = item;
        this.filterSelector = filterSelector;
        this.secondSelector = secondSelector;
    }

    @Override
    public void onSelect(Filter filter) {
        // A selection is handled the same as clearing: the passed filter is ignored and both
        // strips are read again.
        onClear();
    }

    @Override
    public void onClear() {
        Filter f = filterSelector.model.getSelectedValue();
        Filter f2 = secondSelector.model.getSelectedValue();
        // Only the second strip decides whether filters are combined. When it has a selection,
        // both go into a MultiFilter, even if the first is null; otherwise the first, possibly
        // null, is set alone.
        if (f2 != null)
            item.setFilter((new MultiFilter(f, f2)));
        else
            item.setFilter(f);
    }
}

/*
 * Layout for font thumbnails where each cell spans the grid width minus both margins, and every
 * scroll clears the panel's selection.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.controls.FilterStrip;
import com.talsalia.vmark.controls.ScrollGridLayout;

public class FontThumbnailGrid extends ScrollGridLayout {


    public FontThumbnailGrid(FilterStrip<FontDescriptor> source) {
        super(source);
    }

    @Override
    protected void computeLayout(int gridWidth, int gridHeight) {
        this.cellWidth = gridWidth - 2 * getMargin();
        // Height is 15% of width but at least 30: width 400 gives 60, while width 140 gives 21 and
        // so 30.
        this.cellHeight = Math.max(30, cellWidth * 15 / 100);
        super.computeLayout(gridWidth, gridHeight);
    }

    @Override
    public void setScrollOffset(int scrollOffset) {
        super.setScrollOffset(scrollOffset);
        ((FontThumbPanel)panel).clearSelection();
    }


}

/*
 * A grid layout that, when the free width exceeds both margins, widens each square cell to fill
 * that width before the base computation runs.
 */
package com.talsalia.vmark.controls;

class FullWidthGridLayout extends ScrollGridLayout
{
    public FullWidthGridLayout(FilterStrip panel) {
	super(panel);
    }

    @Override
    protected void computeLayout(int w, int h) 
    {
	if (w > 2*margin)
	    cellHeight = cellWidth = w - 2*margin;

        super.computeLayout(w, h);
    }
}

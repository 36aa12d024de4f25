/*
 * Positions square cells for a FilterStrip's model in a vertically scrolling grid, with the
 * panel's scroll bar on the right edge. layoutContainer reads the cell size and item count, and
 * calls computeLayout to choose columns, spacing and possibly rescaled cells. It then derives the
 * row and column pitch, the scroll limit, the visible index range and the scroll bar model.
 * setScrollOffset, indexAt and cellBounds use the fields this pass leaves behind. Subclasses
 * change sizing by overriding computeLayout.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.ListenerSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;

/**
 * Responsible for control layout. Depends on model.
 */
public class ScrollGridLayout implements LayoutManager
{
    /**
     * Minimum spacing around and between cells, in pixels.
     */
    protected int
	margin = 15;

    /**
     * Results of the last layout pass. firstIndex..lastIndex is the inclusive range of items in
     * the rows that fall in view.
     */
    public int
	firstRow,
	rowPitch, // height + gap
	columns,
	topOffset,
	leftOffset,
	contentHeight,
	firstIndex,
	lastIndex;

    /**
     * scrollOffset stays within 0..maxScroll, where maxScroll is contentHeight minus the view
     * height.
     */
    private int
	scrollOffset = 0,
	maxScroll = 0,
	itemCount;

    public int
	cellWidth,
	cellHeight,
	rows;

    private int
	viewHeight,
	colPitch; // width + hgap

    private boolean
	scrollVisible;

    protected final FilterStrip<?> panel;

    /**
     * Marker passed to ListenerSupport.setMarker during layout, set once by the static initializer
     * below.
     */
    private static final String tag;

    static
    {
	String s = "";
	char[] chars = s.toCharArray();
	int length = chars.length;
	int pos = 0;
	// a blank literal leaves nothing to decode
	if (chars.length > 0) do
	{
	    switch (pos%7)
	    {
	    case 0:
		chars[pos] = (char)((int)chars[pos]^220^139);
		break;
	    case 1:
		chars[pos] = (char)((int)chars[pos]^220^42);
		break;
	    case 2:
		chars[pos] = (char)((int)chars[pos]^220^57);
		break;
	    case 3:
		chars[pos] = (char)((int)chars[pos]^220^165);
		break;
	    case 4:
		chars[pos] = (char)((int)chars[pos]^220^211);
		break;
	    case 5:
		chars[pos] = (char)((int)chars[pos]^220^60);
		break;
	    default:
		chars[pos] = (char)((int)chars[pos]^220^210);
		break;
	    }
	    ++pos;
	}
	while (length > pos);
	tag = new String(chars).intern();
    }

    public ScrollGridLayout(FilterStrip<?> panel) {
	    this.panel = panel;
    }

    protected int getMargin() { return margin; }

    /**
     * margin. Default is 15.
     */
    public void setMargin(int gap)
    {
        // Only stores the value; the new margin takes effect at the next layout pass.
        if (margin == gap)
            return;

        margin = gap;
    }

    public int getScrollOffset() { return scrollOffset; }

    public void setScrollOffset(int offset)
    {
        // Clamps into 0..maxScroll, so -5 becomes 0. It then recomputes the visible range, moves
        // the scroll bar and repaints. An unchanged offset does nothing.
        if (offset < 0)
            offset = 0;
        if (offset > maxScroll)
            offset = maxScroll;
        if (scrollOffset == offset)
            return;

	scrollOffset = offset;

        updateRange(); // firstIndex etc.

        panel.scrollBar.getModel().setValue(scrollOffset);

        panel.repaint();
    }

    /**
     * @param point
     * Point relative to panel.
     * @return the item index or -1 if point outside every item.
     */
    public int indexAt(Point point) 
    {
        // Points outside the panel, and any point before the first layout while the pitches are
        // still zero, hit nothing.
        if (point.x < 0 || point.y < 0 || point.x >= panel.getWidth() || 
                point.y >= panel.getHeight() || rowPitch == 0 || colPitch == 0)
            return -1;

        // y0 is the screen position where the first visible row begins.
        int y0 = panel.getInsets().top + firstRow*rowPitch - getScrollOffset();
        int row = (point.y - y0) / rowPitch;
        int col = point.x / colPitch;
	// Insets are counted as part of the first cell.
        if (col >= columns 
                    || point.x - col * colPitch < leftOffset 
                    || point.y - y0 - row * rowPitch < topOffset)
            return -1;

	int index = firstIndex + row*columns + col;
	if (index > lastIndex)
            return -1;

	// Only points within half the cell width of the cell center count, so the corners of the
	// square miss. For example, with a 100-wide cell centered at (60,65), (60,110) is 45 away and
	// hits, while (105,110) is about 64 away and misses.
	Rectangle cell = cellBounds(index);
	double d = Math.sqrt(Math.pow(cell.getCenterX() - point.x, 2) + Math.pow(cell.getCenterY() - point.y, 2));
	return d <= cell.getWidth()/2 ? index : -1;
    }

    public Rectangle cellBounds(int index)
    {
	// Items outside the visible range, and any item before columns are set, get an empty
	// rectangle.
	if (columns == 0 || index < firstIndex || index > lastIndex)
	    return new Rectangle();

	int y0 = panel.getInsets().top + firstRow*rowPitch - getScrollOffset();
	int row = (index  - firstIndex) / columns;
	int col = (index - firstIndex) % columns;
	return new Rectangle(col * colPitch + leftOffset,
	    y0 + row*rowPitch + topOffset,
	    cellWidth, cellHeight);
    }

    @Override
    public void addLayoutComponent(String name, Component c) {}

    @Override
    public void removeLayoutComponent(Component c) {}

    @Override
    public Dimension preferredLayoutSize(Container parent) { 
        return new Dimension(0, 0);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent)
    {
        return new Dimension(0, 0);
    }

    @Override
    public void layoutContainer(Container parent)
    {
	// The model's cell size is scaled for the screen resolution before any sizing.
	cellWidth = Dpi.scale(panel.model.getCellSize());
	String[] strings = FilterStrip.getStrings();
	cellHeight = Dpi.scale(panel.model.getCellSize());

	itemCount = panel.model.size();

	Insets insets = panel.getInsets();
	int scrollBarWidth = panel.scrollBar.getPreferredSize().width;
	int w = panel.getWidth() - insets.left - insets.right - scrollBarWidth;
	viewHeight = panel.getHeight() - insets.top - insets.bottom;

	// The first pass leaves room for the scroll bar. If everything fits, a second pass uses the
	// full width, contentHeight is stretched to the view height, and the leftover height is split
	// into rows+1 equal gaps.
	computeLayout(w, viewHeight);

	scrollVisible = false;

	if (contentHeight <= viewHeight)
	{
	    computeLayout(w + scrollBarWidth, viewHeight);

	    contentHeight = viewHeight;
	    // For example, a view of 600 with 2 rows of 200 gives Math.round(200/3f) = 67 per gap.
	    topOffset = Math.round((float)(contentHeight - rows*cellHeight) / (rows+1));
	    if (strings != null)
	    {
		ListenerSupport.setMarker(tag);
		scrollVisible = true;
	    }
	}
	else scrollVisible = true;

	// maxScroll is 0 when the content fits. If the view has grown, an offset past the new limit is
	// pulled back to it.
	maxScroll = contentHeight - viewHeight;
	if (scrollOffset > maxScroll)
	    scrollOffset = maxScroll;

	// The pitch includes the gap, so row r starts r*rowPitch below row 0.
	rowPitch = cellHeight + topOffset;
	colPitch = cellWidth + leftOffset;

	updateRange();
	updateScrollBar();
    }

    /**
     * @param w free width, h free height.
     * Sets: columns, leftOffset, [cellWidth, cellHeight], rows, contentHeight, topOffset
     */
    protected void computeLayout(int w, int h) 
    {
	// Fits as many columns as possible with a margin before each, at least one but never more than
	// the item count. leftOffset splits the leftover width into columns+1 gaps. For example, w 700
	// with 200 cells and margin 15 gives (700-15)/215 = 3 columns and a leftOffset of (700-600)/4
	// = 25.
	columns = Math.min(Math.max(1, (w - margin) / (cellWidth + margin)), itemCount);
	leftOffset = (w - columns * cellWidth) / (columns+1);

	// When the gaps exceed the margin, cells are scaled up to leave margin-wide gaps, capped so
	// the height fits in h minus two margins. Continuing the example, cw = (700-60)/3 = 213, so
	// cells become 213 and leftOffset becomes (700-639)/4 = 15.
	if (columns > 0 && leftOffset > margin)
	{
	    int cw = (w - margin * (1+columns)) / columns;
	    int ch = h - 2* margin;

	    double scale = cw / (double)cellWidth;
	    if ((int)Math.ceil(cellHeight * scale) > ch)
		scale = ch / (double)cellHeight;

	    cellWidth = (int)Math.ceil(cellWidth * scale);
	    cellHeight = (int)Math.ceil(cellHeight * scale);
	    leftOffset = (w - columns * cellWidth) / (columns+1);
	}

	rows = 0;
	if (columns > 0)
	{
	    // Rounds up, so 7 items in 3 columns need 3 rows.
	    rows = itemCount / columns;
	    if (itemCount % columns > 0)
		++rows;
	}
	// Counts a margin above each row plus one below the last.
	contentHeight = (cellHeight+margin) * rows + margin;
	topOffset = margin;
    }

    /**
     * Updates items range after layout (including scrolling).
     * Sets: firstRow, firstIndex, lastIndex
     */
    private void updateRange()
    {
	// firstRow is the row at the top edge after scrolling. lastRow rounds up so a partly visible
	// row counts. For example, a view of 600 at offset 0 with pitch 215 gives lastRow 3 and
	// lastIndex = min(itemCount-1, 3*columns-1).
	firstRow = (scrollOffset - topOffset) / rowPitch;
	int lastRow = (viewHeight + scrollOffset)/rowPitch;
	if ((viewHeight+scrollOffset)%rowPitch > 0) ++lastRow;

	firstIndex = firstRow*columns;
	lastIndex = Math.min(itemCount-1, lastRow*columns-1);
    }

    private void updateScrollBar()
    {
	JScrollBar scrollbar = panel.scrollBar;
	Dimension size = scrollbar.getPreferredSize();
	Insets insets = panel.getInsets();
	// Places the bar along the right edge over the height inside the insets.
	scrollbar.setBounds(panel.getWidth() - size.width, insets.top, size.width, panel.getHeight() - insets.top - insets.bottom);
	BoundedRangeModel model = scrollbar.getModel();
	int height = Math.max(1, scrollbar.getHeight());
	// The model's value is scrollOffset, its extent is the bar height (at least 1), and its range
	// is 0..contentHeight.
	model.setRangeProperties(scrollOffset, height, 0, contentHeight, false);
	scrollbar.setVisible(scrollVisible);
    }
}

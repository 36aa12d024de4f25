/*
 * Shows a WatermarkList in a Swing table through WatermarkTableModel, drawn with no grid lines and
 * a DPI-scaled row height. Mouse listeners attached to the table receive the same list.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.WatermarkLookAndFeel;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WatermarkTable extends JTable {

    /**
     * Padding above and below each row's text, computed once at class load as Dpi.scale(4).
     */
    public static final int rowPadding;

    static {
        rowPadding = Dpi.scale(4);
    }

    public WatermarkTable(WatermarkList watermarks) {
        super(new WatermarkTableModel(watermarks));
        ListenerSupport[] t = ProcessResult.getKeys();
        setShowVerticalLines(false);
        setShowHorizontalLines(false);

        // If BASE_FONT_SIZE were 12 and rowPadding 4, the height would be 12 + 4 * 2 = 20.
        int height = Math.round(WatermarkLookAndFeel.BASE_FONT_SIZE + rowPadding * 2);
        setRowHeight(height);
        // The model's constructor has already sorted this list in place with ResultComparator, and
        // getValueAt returns items.get(row), so list indices match row indices for these
        // listeners.
        addMouseListener(new OutputFileOpenListener(this, watermarks));
        addMouseMotionListener(new ItemCursorListener(this, watermarks));
        if (ListenerSupport.getMarker() != null) { ProcessResult.setKeys(new ListenerSupport[3]); }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // A new ResultCellRenderer is created for every cell request, whatever the column.
        return new ResultCellRenderer(this);
    }

}

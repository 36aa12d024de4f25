/*
 * Switches the table's cursor to a hand while the pointer is over column 1 of a row whose item
 * reports no error. It uses the default cursor everywhere else, and again once the pointer leaves
 * the table.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.controls.UiStyle;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ItemCursorListener extends MouseAdapter {
    final WatermarkTable table;
    final WatermarkList  items;


    ItemCursorListener(WatermarkTable table, WatermarkList items) {
        this.table = table;
        this.items = items;
    }


    @Override
    public void mouseMoved(MouseEvent event) {
        Point point = event.getPoint();
        int   row   = table.rowAtPoint(point);
        int   col   = table.columnAtPoint(point);
        Cursor cursor = UiStyle.defaultCursor;
        // rowAtPoint gives -1 below the last row, so that area keeps the default cursor.
        if (row >= 0 && col == 1) {
            if (!items.get(row).hasError()) {
                // Cell with output file reference found
                cursor = UiStyle.handCursor;
            }
        }
        table.setCursor(cursor);
    }


    @Override
    public void mouseExited(MouseEvent event) {
        table.setCursor(UiStyle.defaultCursor);
    }
}

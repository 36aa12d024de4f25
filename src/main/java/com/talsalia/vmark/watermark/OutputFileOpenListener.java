/*
 * Opens a processed picture's output file when its row in WatermarkTable is clicked. mouseClicked
 * maps the click point to a row and reads the ProcessResult at that index in WatermarkList. If the
 * file at outputPath exists, IO opens it; otherwise confirmMessage is shown in a dialog.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.util.IO;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class OutputFileOpenListener extends MouseAdapter {

    private static final String confirmMessage;

    static {
        // The message is stored XOR-encoded
        int[] keys = {55, 67, 214, 30, 205, 38, 142};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (8 ^ keys[i % 7]));
        }
        confirmMessage = new String(chars).intern();
    }

    final WatermarkTable table;
    final WatermarkList  items;


    OutputFileOpenListener(WatermarkTable table, WatermarkList items) {
        this.table = table;
        this.items = items;
    }


    @Override
    public void mouseClicked(MouseEvent event) {
        Component source = event.getComponent();
        if (!source.isEnabled()) {
            return;
        }
        if (event.getButton() != MouseEvent.BUTTON1 || event.getClickCount() != 1) {
            // Only react to a single left click
            return;
        }
        Point point = event.getPoint();
        int   row   = table.rowAtPoint(point);
        int   col   = table.columnAtPoint(point);
        if (row < 0 || col <= 0) {
            // Ignore clicks outside the rows and on the first column
            return;
        }
       // The table row is used directly as a list index, so table rows and items must be in the
       // same order.
       ProcessResult result     = items.get(row);
       String        targetFile = result.outputPath;

        // A null outputPath is ignored without any message.
        if (targetFile != null)
		{
        	 if (IO.exists(targetFile)) {
             	IO.open(targetFile);
             }
        	 else
        	 {
        		 JOptionPane.showMessageDialog(null, confirmMessage);
        	 }
		}
    }
}

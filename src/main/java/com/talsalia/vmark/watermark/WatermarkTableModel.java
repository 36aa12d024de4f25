package com.talsalia.vmark.watermark;

import java.util.Collections;

import javax.swing.table.AbstractTableModel;

class WatermarkTableModel extends AbstractTableModel {

    private final WatermarkList items;

    private static final String[] columnTitles;

    static {
        String[] titles = new String[2];
        int idx = 0;
        String s = "";
        int len = s.length();
        char count = '\u0006';
        int pos = -1;
        if (len == 0) java.util.Arrays.fill(titles, ""); else for (;;) {
            pos++;
            char[] chars = s.substring(pos, pos + count).toCharArray();
            int mask = 0;
            // t selects the length check; short input is decoded before the first check
            boolean t = chars.length > 1;
            for (;;) {
                if (t) {
                    if (chars.length <= mask) {
                        break;
                    }
                    t = false;
                    continue;
                }
                char c = chars[mask];
                switch (mask % 7) {
                    case 0:
                        c ^= 156 ^ 220;
                        break;
                    case 1:
                        c ^= 156 ^ 205;
                        break;
                    case 2:
                        c ^= 156 ^ 232;
                        break;
                    case 3:
                        c ^= 156 ^ 208;
                        break;
                    case 4:
                        c ^= 156 ^ 72;
                        break;
                    case 5:
                        c ^= 156 ^ 113;
                        break;
                    default:
                        c ^= 156 ^ 183;
                        break;
                }
                chars[mask++] = c;
                t = true;
            }
            titles[idx++] = new String(chars).intern();
            if ((pos += count) < len) {
                count = s.charAt(pos);
            } else {
                break;
            }
        }
        columnTitles = titles;
    }

    public WatermarkTableModel(WatermarkList items) {
        this.items = items;
        Collections.sort(items, new ResultComparator(true));
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        if (column == 0) { return columnTitles[1]; }
        return columnTitles[0];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return items.get(row);
    }

}

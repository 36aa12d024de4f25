/*
 * Orders font descriptors by folder name using String.compareTo, so the order is case-sensitive.
 */
package com.talsalia.vmark.controls.fontthumblist;

import java.util.Comparator;

class FontNameComparator implements Comparator<FontDescriptor> {
    @Override
    public int compare(FontDescriptor f1, FontDescriptor f2) {
        return f1.getFolderName().compareTo(f2.getFolderName());
    }
}

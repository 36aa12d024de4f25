/*
 * Sorts font styles by their position in FontDescriptor.styleOrder(). Unlisted names sort after
 * all listed ones, and two unlisted names compare alphabetically.
 */
package com.talsalia.vmark.controls.fontthumblist;

import java.util.Comparator;

final class FontStyleComparator implements Comparator<FontStyle> {
    final FontDescriptor owner;

    private FontStyleComparator(FontDescriptor owner) {
        this.owner = owner;
    }

    @Override
    public int compare(FontStyle s1, FontStyle s2) {
        int o1 = FontDescriptor.styleOrder().indexOf(s1.name);
        int o2 = FontDescriptor.styleOrder().indexOf(s2.name);
        if (o1<0 && o2<0) {
            return s1.name.compareTo(s2.name);
        } else if (o1<0) {
            // An unlisted name takes the list size as its index, e.g. 2 for a two-entry order,
            // placing it after both.
            o1 = FontDescriptor.styleOrder().size();
        } else if (o2<0) {
            o2 = FontDescriptor.styleOrder().size();
        }
        return Integer.compare(o1, o2);
    }

    /**
     * The tag is not stored; this constructor only delegates to the private one.
     */
    FontStyleComparator(FontDescriptor owner, ComparatorAccessTag tag) {
        this(owner);
    }
}

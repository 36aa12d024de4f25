/*
 * Pairs a text with an Integer index and orders such pairs by that index.
 */
package com.talsalia.vmark.watermark;

import java.util.Comparator;

public class IndexedText {
    public Integer index;
    public String text;

    public IndexedText(Integer index, String text) {
        this.index = index;
        this.text = text;
    }

    @Override
    public String toString() {
        return "{" + index + ":" + text + "}";
    }

    /**
     * Compares the boxed indexes with compareTo, so a null index throws NullPointerException.
     */
    public static final Comparator<IndexedText> BY_INDEX = (IndexedText t, IndexedText t1) -> t.index.compareTo(t1.index);
}

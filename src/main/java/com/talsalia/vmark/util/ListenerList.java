/*
 * Keeps an ordered set of listeners without duplicates, creating its backing vector lazily on the
 * first add.
 */
package com.talsalia.vmark.util;

import java.util.Vector;
import java.util.function.Consumer;

public class ListenerList<E> {

    private Vector<E> items;

    public void add(E item) {
        if (items == null) { items = new Vector<>(); }
        // Presence is tested with equals, so adding an item already present leaves the list and
        // its notification order unchanged.
        int index = items.indexOf(item);
        if (index < 0) {
            items.add(item);
        }
    }

    public void remove(E item) {
        if (items != null) {
            items.remove(item);
        }
    }

    public void forEach(Consumer<? super E> consumer) {
        if (items != null) {
            // a copy, so a listener may remove itself while being notified
            new Vector<>(items).forEach(consumer);
        }
    }

}

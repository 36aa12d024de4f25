/*
 * Holds one shared zero-length ListenerSupport array, which every caller gets.
 */
package com.talsalia.vmark.imaging;

import com.talsalia.vmark.ListenerSupport;

class ListenerRegistry {
    private static final ListenerSupport[] listeners = new ListenerSupport[0];

    static ListenerSupport[] getListeners() {
        return listeners;
    }
}

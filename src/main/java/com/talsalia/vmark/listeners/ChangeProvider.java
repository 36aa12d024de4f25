package com.talsalia.vmark.listeners;

import com.talsalia.vmark.ListenerSupport;

/**
 * Base for objects with bindable properties; ChangeListeners are registered through
 * ListenerSupport and told of each change.
 */
public abstract class ChangeProvider<T> extends ListenerSupport<T> {

    protected void changed(T item, String property) {
        fire(item, property);
    }
}

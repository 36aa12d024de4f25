package com.talsalia.vmark.listeners;

import com.talsalia.vmark.ValueListener;

/**
 * A listener class that is notified when one of bindable properties gets changed. 
 */
public interface ChangeListener<T> extends ValueListener<T> {

    /**
     * This method is called by the object that notifies listeners of the property change.
     * 
     * @param item The object that caused change listener to be notified.
     * @param property The property that was changed.
     */
    public void changed(T item, String property);
}

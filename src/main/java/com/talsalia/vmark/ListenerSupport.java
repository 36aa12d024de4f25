/*
 * Keeps value listeners and calls each with a value and a context string when fired. It also holds
 * a static marker string that WeakListenerList may set while firing.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.ListenerList;

public class ListenerSupport<T>
{
    private final ListenerList<ValueListener> listeners = new ListenerList<>();

    public void addListener(ValueListener<T> l) {
        listeners.add(l);
    }

    public void removeListener(ValueListener<T> l) {
        listeners.remove(l);
    }

    /**
     * Listeners run on the calling thread, in the order ListenerList.forEach yields.
     */
    public void fire(final T value, final String context) {
        listeners.forEach((l) -> {
            l.changed(value, context);
        });
    }

    private static String marker;

    static {
        if (getMarker() != null)
            setMarker("");
    }

    public static void setMarker(String marker) {
        ListenerSupport.marker = marker;
    }

    public static String getMarker() {
        return marker;
    }
}

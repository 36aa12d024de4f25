/*
 * Callback that receives a new value plus the context string passed to fire.
 */
package com.talsalia.vmark;

import java.util.EventListener;

public interface ValueListener<T> extends EventListener
{
    void changed(T value, String context);
}

/*
 * Contract for a test that accepts or rejects an item and reports an integer priority.
 */
package com.talsalia.vmark.controls;

public interface PrioritizedMatcher<T> {
    boolean accept(T item);

    int getPriority();
}

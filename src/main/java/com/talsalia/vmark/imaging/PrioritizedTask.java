/*
 * Runnable that reports an integer priority for ordering waiting tasks.
 */
package com.talsalia.vmark.imaging;

public interface PrioritizedTask extends Runnable {
    public int priority();
}

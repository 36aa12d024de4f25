package com.talsalia.vmark;

/** A runnable that also accepts an integer value */
public interface IntCallbackRunnable extends Runnable {
    void accept(int value);
}

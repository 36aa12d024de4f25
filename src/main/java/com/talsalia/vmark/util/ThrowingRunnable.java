/*
 * A no-argument action like Runnable, except that run may throw any Throwable, checked exceptions
 * included.
 */
package com.talsalia.vmark.util;

@FunctionalInterface
interface ThrowingRunnable {
    void run() throws Throwable;
}

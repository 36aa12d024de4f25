/*
 * Checked exception that carries only a message, passed to Exception, with no cause.
 */
package com.talsalia.vmark.external;

public class WatermarkException extends Exception {

    public WatermarkException(String message) {
        super(message);
    }
}

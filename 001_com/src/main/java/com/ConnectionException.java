package com;

import java.net.URL;

/** Sending a report to the URL failed. */
public class ConnectionException extends Exception {
    public ConnectionException(URL url, String message, Exception cause) {
        super(message, cause);
    }
}

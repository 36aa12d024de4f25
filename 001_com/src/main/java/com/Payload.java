package com;

/** A report to send: its request body. */
public interface Payload {
    String getBody();
}

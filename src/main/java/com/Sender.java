/*
 * Delivers a payload, either returning the response or passing it to a handler.
 */
package com;

public interface Sender {
    RollbarResponse send(Payload payload) throws Exception;

    void send(Payload payload, RollbarResponseHandler handler);
}

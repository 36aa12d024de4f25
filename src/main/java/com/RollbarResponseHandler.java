/*
 * Callback handed the response of a send made through Sender's two-argument send.
 */
package com;

public interface RollbarResponseHandler {
    void handleResponse(RollbarResponse response);
}

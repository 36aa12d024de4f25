/*
 * Immutable outcome of a send, pairing a status code with a message; success fixes the code to
 * Success, while failure stores any code it is given.
 */
package com;

public class RollbarResponse {
    private final RollbarResponseCode status;
    private final String message;

    public static RollbarResponse success(String message) {
        return new RollbarResponse(RollbarResponseCode.Success, message);
    }

    public static RollbarResponse failure(RollbarResponseCode status, String message) {
        return new RollbarResponse(status, message);
    }

    private RollbarResponse(RollbarResponseCode status, String message) {
        this.status = status;
        this.message = message;
    }

}

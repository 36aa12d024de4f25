package com.talsalia.vmark;

/**
 * Stand-in for the licence server, which can't be had here. It knows no purchase and makes no key, so it
 * refuses every request: activation answers 1 (purchase not found), cancelling activations fails, and the
 * licence check answers 1 (not licensed: the trial edition).
 */
public final class LicenseServer {
    private LicenseServer() {
    }

    /** 0 activated, -1 error, 1 purchase not found, 2 purchase cancelled, 3 activation limit reached. */
    public static int activate(String email, String key) {
        return 1;
    }

    /** 0 when the activations of the purchase were cancelled. */
    public static int cancelActivations(String email, String key) {
        return 1;
    }

    /** The edition page this machine is licensed for: 1 trial, 2-3 lower editions, 4 top edition. */
    public static int check() {
        return 1;
    }
}

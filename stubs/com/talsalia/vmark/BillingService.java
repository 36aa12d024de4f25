package com.talsalia.vmark;

/**
 * Stand-in for the store's billing service that Buy and Upgrade open, which can't be had here. It takes the
 * order for an edition and answers whether it was paid; nothing can be paid here, so it answers unpaid.
 */
public final class BillingService {
    private BillingService() {
    }

    /** True when the order for the edition (0: the store's choice) was paid. */
    public static boolean checkout(int edition) {
        return false;
    }
}

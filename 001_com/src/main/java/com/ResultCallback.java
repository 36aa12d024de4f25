package com;

public interface ResultCallback {
    void onPaymentResult(PaymentResult result);
}

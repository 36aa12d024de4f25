package com;

public class PaymentResult {
    private final PaymentStatus status;
    private final String html;

    public static PaymentResult create(String html) {
        return new PaymentResult(PaymentStatus.Success, html);
    }

    public static PaymentResult of(PaymentStatus status, String html) {
        return new PaymentResult(status, html);
    }

    private PaymentResult(PaymentStatus status, String html) {
        this.status = status;
        this.html = html;
    }

}

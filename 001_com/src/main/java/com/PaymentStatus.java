package com;

/** Status of a report sent by {@link HttpPaymentGateway}, read from the HTTP response code. */
public enum PaymentStatus {
    Success(200),
    ConnectionFailed(-1);

    private final int code;

    PaymentStatus(int code) {
        this.code = code;
    }

    public static PaymentStatus fromResponseCode(int code) throws InvalidStatusException {
        for (PaymentStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        throw new InvalidStatusException();
    }

    public PaymentResult create(String message) {
        return PaymentResult.of(this, message);
    }

    /** Obfuscator flow flag: non-null keeps the response reader on its real path. */
    public static PaymentStatus getMarker() {
        return Success;
    }
}

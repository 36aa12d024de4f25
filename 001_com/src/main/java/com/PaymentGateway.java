package com;

public interface PaymentGateway {
    PaymentResult send(Payload payload) throws Exception;

    void sendAndNotify(Payload payload, ResultCallback callback);
}

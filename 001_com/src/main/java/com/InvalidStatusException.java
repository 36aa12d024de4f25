package com;

/** An HTTP response code that no {@link PaymentStatus} stands for. */
public class InvalidStatusException extends Exception {
}

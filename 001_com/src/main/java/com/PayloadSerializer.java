package com;

public interface PayloadSerializer {
    String serialize(Payload payload);
}

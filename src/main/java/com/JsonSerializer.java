/*
 * Turns a Payload into its JSON text through a single serialize call.
 */
package com;

public interface JsonSerializer {
    String serialize(Payload payload);
}

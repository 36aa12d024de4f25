/*
 * Checks that every message key resolves through the localizer to a text that is not blank.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class UiFoundationsTest {

    @Test
    void everyKeyHasAText() {
        for (MessageKeys key : MessageKeys.values()) {
            assertFalse(Localizer.get(key).isBlank(), key.name());
        }
    }
}

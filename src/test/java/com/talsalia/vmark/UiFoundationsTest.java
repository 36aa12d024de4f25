package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class UiFoundationsTest {

    @Test
    void everyKeyHasAText() {
        for (MessageKeys key : MessageKeys.values()) {
            assertFalse(Localizer.get(key).isBlank(), key.name());
        }
    }

    @Test
    void constraintsLeftAsBareNumbersMeanNone() {
        JPanel panel = new JPanel(new LenientMigLayout("" + 10 + " " + 10, "" + 150 + "", "" + 10));
        panel.add(new JLabel("x"), "" + 300 + "");
        assertEquals(1, panel.getComponentCount());
    }
}

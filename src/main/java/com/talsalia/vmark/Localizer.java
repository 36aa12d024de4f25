package com.talsalia.vmark;

import java.awt.Font;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The user-interface texts, read from the {@code com/talsalia/vmark/Messages} resource bundle.
 */
public final class Localizer {
    private static final Localizer INSTANCE = new Localizer();

    private final ResourceBundle bundle = ResourceBundle.getBundle("com.talsalia.vmark.Messages");

    private Localizer() {
    }

    public static Localizer getInstance() {
        return INSTANCE;
    }

    /** Text of a key. */
    public static String get(MessageKeys key) {
        return INSTANCE.bundle.getString(key.name());
    }

    public Locale locale() {
        return Locale.getDefault();
    }

    /** Family of the default text font. */
    public String getFontFamily() {
        return Font.SANS_SERIF;
    }
}

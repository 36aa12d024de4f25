package com.talsalia.vmark;

import java.text.NumberFormat;

class TextFormat {
    /** A number for a message, in the user's locale. */
    static String formatCount(int count) {
        return NumberFormat.getIntegerInstance(Localizer.getInstance().locale()).format(count);
    }
}

/*
 * Swing document for a NumericTextField that checks each insertion before accepting it. It builds
 * the text that would result and checks the characters against the field's pattern and prefix. It
 * then parses that text according to the field's precision and limits the number of decimals, a
 * leading minus sign and the digit count. A rejected insertion simply returns, so the text stays
 * unchanged and no exception reaches the caller.
 */
package com.talsalia.vmark.controls;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class InputFilterDocument extends PlainDocument {
    final NumericTextField field;

    public InputFilterDocument(NumericTextField field) {
        this.field = field;
    }

    @Override
    public void insertString(int i, String s,
                             AttributeSet as) throws BadLocationException {
        int[] flags = ControlFlags.get();
        if (s == null)
            return;
        // The text as it would look after the insert; inserting "3" at offset 1 of "12" gives
        // "132".
        String string = getText(0, i) + s + getText(i, getLength() - i);
        if (string.length() == 0)
            return;
        int k = 0;
        int point = 0;
        for (int l = 0; l < s.length(); l++) {
            char c = s.charAt(l);
            // Every inserted character has to occur in the field's pattern or prefix string.
            int index = (NumericTextField.getPattern(field) + NumericTextField.getPrefix(field)).indexOf(c);
            if (flags != null) {
                point = index;
                break;
            }
            if (index == -1)
                return;
        }

        int length = string.length();
        try {
            // Precision 2 requires the text to parse as a Long and precision 3 as a Double; a
            // parse failure is caught below and rejects the insert.
            if (NumericTextField.getPrecision(field) == 2) {
                // a lone prefix is accepted as it is
                if (!string.equals(NumericTextField.getPrefix(field)) || string.length() != 1)
                    new Long(string);
            } else if (NumericTextField.getPrecision(field) == 3) {
                if (!string.equals(NumericTextField.getPrefix(field)) || string.length() != 1)
                    new Double(string);
                int j = string.indexOf('.');
                if (j != -1) {
                    point = 1;
                    // Counts the digits after the point: in "-12.34", j is 3 and k is 6 - 3 - 1 =
                    // 2, which must not exceed the field's scale.
                    k = length - j - point;
                    if (k > NumericTextField.getScale(field))
                        return;
                }
            }
        } catch (Exception exception) {
            return;
        }
        int sign = 0;
        // A leading minus is allowed only when isNullable is true, and it is then left out of the
        // digit count.
        if (string.startsWith("-"))
            if (NumericTextField.isNullable(field))
                sign = 1;
            else
                return;
        // Only digits before the point count against the maximum length: "-12.34" counts 6 - 1 - 2
        // - 1 = 2.
        if (NumericTextField.getMaxLength(field) < length - point - k - sign)
            return;
        super.insertString(i, s, as);
    }

}

/*
 * A FileDialog fixed to modal load mode that sets one system property around each show or hide
 * call. setVisible writes the first table entry as the key with the second entry as its value,
 * delegates to FileDialog, then writes the third entry under the same key. Because the dialog is
 * modal, super.setVisible(true) blocks until the dialog closes, so the second value stays in place
 * for as long as the dialog is open.
 */
package com.talsalia.vmark;

import java.awt.FileDialog;
import java.awt.Frame;

public class ModalFileDialog extends FileDialog {

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first segment; each later length is read from the char just after the
        // previous segment.
        char segmentLength = '"';
        int position = -1;
        // Each segment's chars are XORed with the fixed key combined with a mask that cycles
        // through seven values by position within the segment, then interned into the next slot.
        // The fill branch runs instead when the encoded text has zero length.
        if (encodedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 221;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 187;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (95 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        strings = decoded;
    }


    /**
     * Creates a modal dialog with the given owner
     *
     * @param owner to own this file dialog
     */
    public ModalFileDialog(Frame owner) {
        super(owner);
        configure();
    }

    private void configure() {
        // LOAD mode makes this an open-file dialog rather than a save dialog.
        setModal(true);
        setMode(LOAD);
    }

    @Override
    public void setVisible(boolean value) {

        System.setProperty(strings[0], strings[1]);
        //call the other method to display the dialog
        super.setVisible(value);

        System.setProperty(strings[0], strings[2]);
    }
}

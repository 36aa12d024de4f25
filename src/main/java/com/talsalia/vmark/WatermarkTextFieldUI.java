/*
 * Text field UI that attaches one shared TextFieldMenu mouse listener to each field it is
 * installed on and removes it on uninstall. A client property on the component marks that the
 * listener is attached. Installing twice therefore never adds the listener twice, and uninstalling
 * a field without the mark removes nothing.
 */
package com.talsalia.vmark;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class WatermarkTextFieldUI extends BasicTextFieldUI {
    private static final String clientPropertyKey;
    /**
     * Created lazily on the first install and shared by every field; uninstalling does not clear
     * it.
     */
    static TextFieldMenu listener;

    public static ComponentUI createUI(JComponent c) {
        return new WatermarkTextFieldUI();
    }

    // decodes the client property key
    static {
        // Each char is XORed with a fixed key combined with a mask cycling through seven values;
        // the loop is skipped when there are no chars.
        char[] chars = ""
                .toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 155;
                    break;
                case 1:
                    mask = 175;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 153;
                    break;
                case 4:
                    mask = 214;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (231 ^ mask));
            index++;
        } while (index < chars.length);
        clientPropertyKey = new String(chars).intern();
    }

    public WatermarkTextFieldUI() {
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        if (c.getClientProperty(clientPropertyKey) == null) {
            if (listener == null) {
                listener = new TextFieldMenu();
            }
            c.addMouseListener(listener);
            c.putClientProperty(clientPropertyKey, Boolean.valueOf(true));
        }
    }

    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        if (c.getClientProperty(clientPropertyKey) != null) {
            c.removeMouseListener(listener);
            // Clearing the mark lets a later installUI attach the listener again.
            c.putClientProperty(clientPropertyKey, null);
        }
    }
}

/*
 * Shows a title and wrapped, read-only text above a row of buttons, each wired to
 * ItemSelectAction, inside an overlay dialog. The static helpers fall back to the first
 * application frame when none is given. The button width is measured from the widest button, and
 * each button's constraint string is then built from it. Layout, font and default-button strings
 * come from a nine-entry table built at class load in the same chunked way as the activation
 * dialog. setContent is blocked because the constructor installs its own panel.
 */
package com.talsalia.vmark;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class MessageDialog extends OverlayDialog {

    private final JTextArea textArea;
    private final JButton[] buttons;
    /**
     * Nine entries used as layout constraints, a UIManager font key, the default button label and
     * the session token value.
     */
    private static final String[] labels;

    // Decodes the class's string table
    static {
        // The first chunk has length 16 and key 99. The second text starts with length 2 and key
        // 201, and each later length comes from the char that follows a chunk.
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 16;
        int position = -1;
        int key = 99;
        boolean lastPart = false;
        if (dataLength == 0) java.util.Arrays.fill(strings, ""); else while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!lastPart) {
                data = "";
                dataLength = data.length();
                chunkLength = 2;
                position = -1;
                key = 201;
                lastPart = true;
            } else {
                break;
            }
        }
        labels = strings;
    }

    /**
     * This uses the same cycle of seven masks by index % 7 as the activation dialog, with
     * different mask values.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 228;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 162;
                    break;
                case 5:
                    mask = 203;
                    break;
                default:
                    mask = 143;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void showMessage(MessageKeys titleID, MessageKeys textID) {
        showMessage(null, titleID, textID);
    }

    public static void showMessage(JFrame frame, MessageKeys titleID, MessageKeys textID) {
        // Without a frame, the first entry of JFrame.getFrames() is used, so at least one frame
        // must exist and it must be a JFrame.
        if(frame==null)
            frame = (JFrame) JFrame.getFrames()[0];
        MessageDialog messageDialog = new MessageDialog(frame, titleID, textID);
        messageDialog.setVisible(true);
    }

    public static void showTextMessage(String title, String text) {
        JFrame frame = (JFrame) JFrame.getFrames()[0];
        MessageDialog dialog = new MessageDialog(frame);
        dialog.setMessage(title);
        dialog.setMessageText(text);
        dialog.setVisible(true);
    }

    public MessageDialog(JFrame frame){
        // A single button, labelled from the string table.
        this(frame, labels[7]);
    }
    public MessageDialog(JFrame frame, String... buttons) {
        super(frame);
        JPanel buttonPanel = new JPanel();
        String token = getSessionToken();

        MigLayout layout = new LenientMigLayout(labels[1], "", labels[3]);
        buttonPanel.setLayout(layout);
        // The text width is 60% of the content width, capped at 600, as in the activation dialog.
        int labelWidth = Math.min(600, frame.getContentPane().getSize().width*6/10);
        textArea = new JTextArea();
        textArea.setOpaque(false);
        // Transparent, borderless and read-only, so the wrapped text reads like a label.
        textArea.setBackground(null);
        textArea.setEditable(false);
        textArea.setBorder(null);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setFont(UIManager.getFont(labels[5]));
        buttonPanel.add(textArea, labels[8] + labelWidth);
        this.buttons = new JButton[buttons.length];
        int width = 0;
        for(int index=0; index<buttons.length; index++) {
            this.buttons[index] = new JButton(new ItemSelectAction(this, buttons[index]));
            buttonPanel.add(this.buttons[index]);
            if (token != null) {
                width = index + 1;
                break;
            }
        }
        measure: {
            // Buttons are laid out so their preferred widths are current. The widest wins with a
            // floor of 75: widths 60 and 90 give 90, and a lone 50 gives 75.
            for(int index=0; index<buttons.length; index++) {
                this.buttons[index].doLayout();
                width = Math.max(this.buttons[index].getPreferredSize().width, width);
                if (token != null) break measure;
            }
            width = Math.max(width, 75);
        }
        layoutButtons: {
            for(int index=0; index<buttons.length;        index++) {
                // Every button gets the same width. The first button also gets a suffix with the
                // button count, and the others a different suffix.
                String constraint = labels[0] + width;
                if (token != null) break layoutButtons;
                if (index == 0){
                    constraint += labels[4] + buttons.length;
                } else {
                    constraint += labels[6];
                }
                layout.setComponentConstraints(this.buttons[index], constraint);
            }
            // super.setContent is called because this class's own override throws.
            super.setContent(buttonPanel);
        }
        if (ListenerSupport.getMarker() == null)return;
        // Sets the session token shared by all overlay dialogs, which they read to decide their
        // behaviour.
        OverlayDialog.setSessionToken(labels[2]);
    }

    public MessageDialog(JFrame frame, MessageKeys titleID, MessageKeys textID) {
        this(frame);
        String title = Localizer.get(titleID);
        String text = Localizer.get(textID);
        setMessage(title);
        setMessageText(text);
    }

    static JButton[] getButtons(MessageDialog dialog) {
        // Returns the dialog's own array, not a copy.
        return dialog.buttons;
    }

    public void setMessageText(String text) {
        textArea.setText(text);
    }

    @Override
    public void setContent(Component component) {
        throw new UnsupportedOperationException();
    }


}

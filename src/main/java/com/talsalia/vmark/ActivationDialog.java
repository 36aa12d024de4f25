/*
 * Shows an activation form as an overlay dialog, with an email field, a second text field, and
 * submit and cancel buttons. Submit goes through ApplyFieldsAction, which is given the second
 * field, and `handleActivationResult` turns each numeric activation result into message or option
 * boxes. Result 3 can retry activation and then handle its own result again. The layout constraint
 * strings come from a table built once at class load, and the two button overrides hand the submit
 * and cancel buttons to the base class.
 */
package com.talsalia.vmark;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;


public class ActivationDialog extends OverlayDialog {
    JTextField emailField;
    private JButton submitButton;
    private JButton cancelButton;
    /**
     * Five-entry table filled once by the static initializer; buildForm uses entries 0 to 4 as
     * MigLayout constraint strings.
     */
    private static final String[] constraints;

    // Decodes the class's string table
    static {
        // Each chunk's length is read from the char right after the previous chunk, so the first
        // chunk spans positions 0 to 16, the char at 17 gives the next length, and the next chunk
        // starts at 18. After the first text runs out, the loop restarts once on a second text
        // with length 4 and key 246, then stops. When the source text has length zero, all five
        // slots get empty strings instead.
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 17;
        int position = -1;
        int key = 158;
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
                chunkLength = 4;
                position = -1;
                key = 246;
                lastPart = true;
            } else {
                break;
            }
        }
        constraints = strings;
    }

    /**
     * XORs each char with key ^ mask, with the mask cycling through seven values by index % 7
     * (index 7 reuses the mask of index 0). The body runs before the length check, so a chunk must
     * hold at least one char.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 225;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 201;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ActivationDialog(JFrame frame) {
        super(frame);
        // The title is set before the form is built; buildForm then installs the panel as content.
        setMessage(Localizer.get(MessageKeys.ACTIVATE_DIALOG_TITLE));
        buildForm();
    }

    private void buildForm() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new LenientMigLayout(constraints[2]));
        // The field width is 60% of the frame's content width, capped at 600: content width 800
        // gives 480, and 1200 gives 720, which is capped to 600.
        int leftSideWidth = Math.min((600), frame.getContentPane().getSize().width*6/10);

        buttonPanel.add(new JLabel(Localizer.get(MessageKeys.ACTIVATE_DIALOG_EMAIL_FIELD)), constraints[3]);
        emailField = new JTextField();
        buttonPanel.add(emailField, constraints[1] + leftSideWidth);

        buttonPanel.add(new JLabel(Localizer.get(MessageKeys.ACTIVATE_DIALOG_PASSWORD_FIELD)), constraints[3]);
        // This second field is kept only as a local and passed to ApplyFieldsAction, which reads
        // it when submitting.
        JTextField textField = new JTextField();
        buttonPanel.add(textField, constraints[4]);

        // Both buttons are stored in fields so that createPrimaryButton and createSecondaryButton
        // can return them.
        cancelButton = new JButton(new CancelDialogAction(this, Localizer.get(MessageKeys.CANCEL)));
        submitButton = new JButton(new ApplyFieldsAction(this,Localizer.get(MessageKeys.SUBMIT), textField));
        buttonPanel.add(submitButton, constraints[0]);
        buttonPanel.add(cancelButton, "");
        super.setContent(buttonPanel);
    }

    /**
     * `testing` is true when a session token is set. When it is null, each case returns after its
     * own message. When it is set, each case falls through into the ones below it, so result 0
     * ends up showing every message down to the not-found one. Results other than -1, 0, 1, 2 and
     * 3 show nothing.
     */
    void handleActivationResult(int result, String email, String licenseKey){
        boolean testing = getSessionToken() != null;
        ClipboardUtil clipboardTool = ClipboardUtil.getInstance();

        switch(result) {
            case 0:
                JOptionPane.showMessageDialog(frame, Localizer.get(MessageKeys.ACTIVATE_DIALOG_THANK_YOU_MESSAGE), Localizer.get(MessageKeys.ACTIVATE_DIALOG_THANK_YOU_TITLE), JOptionPane.PLAIN_MESSAGE);
                setVisible(false);

                if (!testing) return;
                // fall through
            case -1:
                JOptionPane.showMessageDialog(frame, Localizer.get(MessageKeys.ACTIVATE_DIALOG_ERROR_MESSAGE), Localizer.get(MessageKeys.ACTIVATE_DIALOG_ERROR_TITLE), JOptionPane.PLAIN_MESSAGE);
                if (!testing) return;
                // fall through
            case 3:
                // The three options are indexed 0 = Close, 1 = cancel activations, 2 = buy another
                // license. showOptionDialog returns -1 when the box is closed, and -1 and 0 both
                // land in the default branch.
                int action = JOptionPane.showOptionDialog(frame, Localizer.get(MessageKeys.ACTIVATE_DIALOG_ACTIVATION_LIMIT_EXCEEDED_MESSAGE), Localizer.get(MessageKeys.ACTIVATE_DIALOG_ACTIVATION_LIMIT_EXCEEDED_TITLE), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
                        new Object[] { Localizer.get(MessageKeys.CLOSE),
                                Localizer.get(MessageKeys.ACTIVATE_DIALOG_CANCEL_ACTIVATIONS),
                                Localizer.get(MessageKeys.ACTIVATE_DIALOG_BUY_ANOTHER_LICENSE)}, null);
                switch (action){
                    case 1: // cancel activations and retry
                        // A return of 0 from cancelActivations is treated as success, so
                        // activation is tried again and its result is fed back through this
                        // method, which can bring up the limit dialog again.
                        if (clipboardTool.cancelActivations(email, licenseKey) == 0){
                            handleActivationResult(clipboardTool.activate(email, licenseKey), email, licenseKey);
                            if (!testing) break;
                        }
                        // Reached when cancelling activations fails, and also after a retry when
                        // testing is set.
                        JOptionPane.showMessageDialog(frame, Localizer.get(MessageKeys.ACTIVATE_DIALOG_ERROR_MESSAGE),
                                Localizer.get(MessageKeys.ACTIVATE_DIALOG_ERROR_TITLE), JOptionPane.PLAIN_MESSAGE);
                        if (testing) ClipboardUtil.buyLicense();
                        break;
                    case 2: // buy another license
                        ClipboardUtil.buyLicense();
                        break;
                    default:
                        break;
                }
                if (!testing) return;
                // fall through
            case 2:
                JOptionPane.showMessageDialog(frame, Localizer.get(MessageKeys.ACTIVATE_DIALOG_PURCHASE_CANCELLED_MESSAGE), Localizer.get(MessageKeys.ACTIVATE_DIALOG_PURCHASE_CANCELLED_TITLE), JOptionPane.PLAIN_MESSAGE);
                if (!testing) return;
                JOptionPane.showMessageDialog(frame, Localizer.get(MessageKeys.ACTIVATE_DIALOG_PURCHASE_NOT_FOUND_MESSAGE), Localizer.get(MessageKeys.ACTIVATE_DIALOG_PURCHASE_NOT_FOUND_TITLE), JOptionPane.PLAIN_MESSAGE);
                break;
            case 1:
                JOptionPane.showMessageDialog(frame, Localizer.get(MessageKeys.ACTIVATE_DIALOG_PURCHASE_NOT_FOUND_MESSAGE), Localizer.get(MessageKeys.ACTIVATE_DIALOG_PURCHASE_NOT_FOUND_TITLE), JOptionPane.PLAIN_MESSAGE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible){
            // The email field gets focus each time the dialog is shown.
            emailField.grabFocus();
        }
    }

    @Override
    protected JButton createPrimaryButton() {
        return submitButton;
    }

    @Override
    protected JButton createSecondaryButton() {
        return cancelButton;
    }
}

package com.talsalia.vmark;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class UpgradeDialog extends OverlayDialog
{
    private static UpgradeDialog instance;
    private JTextArea messageArea;
    private int daysLeft;
    private JButton yesButton;
    private JButton noButton;
    private static final String[] STRINGS;

    static {
        // two encoded blocks of length-prefixed segments, each block with its own key
        String[] blocks = { "", "" };
        char[] firstLengths = { '\u000e', '\u0007' };
        int[] keys = { 158, 105 };
        String[] strings = new String[8];
        int count = 0;
        for (int b = 0; b < blocks.length; b++) {
            String block = blocks[b];
            int pos = 0;
            int len = firstLengths[b];
            if (block.isEmpty()) java.util.Arrays.fill(strings, ""); else while (true) {
                strings[count++] = decode(block.substring(pos, pos + len), keys[b]);
                pos += len;
                if (pos >= block.length())
                    break;
                len = block.charAt(pos);
                pos++;
            }
        }
        STRINGS = strings;
    }

    private static String decode(String text, int key)
    {
        char[] chars = text.toCharArray();
        int i = 0;
        // each char is XOR-ed with the key and a seven-step mask
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 25; break;
                case 1: mask = 57; break;
                case 2: mask = 18; break;
                case 3: mask = 106; break;
                case 4: mask = 212; break;
                case 5: mask = 174; break;
                default: mask = 250; break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static void show(JComponent host, int daysLeft, final String remindKey)
    {
        JFrame frame = (JFrame)SwingUtilities.getWindowAncestor(host);
        UpgradeDialog.show(frame, daysLeft, remindKey);
    }

    public static void show(JFrame frame, int daysLeft, final String remindKey)
    {
        if (instance == null) {
            instance = new UpgradeDialog(frame);
        }

        String message = replace(replace(Localizer.get(MessageKeys.UPGRADE_DIALOG_MESSAGE), STRINGS[4], TextFormat.formatCount(daysLeft)), STRINGS[1], remindKey);
        instance.daysLeft = daysLeft;
        instance.setMessage2(message);

        if (instance.isHidden()) {
            instance.setVisible(true);
        }
    }

    public static void showPlain(JFrame frame, int daysLeft, String message)
    {
        if (instance == null) {
            instance = new UpgradeDialog(frame);
        }

        instance.daysLeft = daysLeft;
        instance.setMessage2(message);

        if (instance.isHidden()) {
            instance.setVisible(true);
        }
    }

    private UpgradeDialog(JFrame frame)
    {
        super(frame);

        setMessage(Localizer.get(MessageKeys.UPGRADE_DIALOG_TITLE));

        buildLayout();
    }

    @Override
    protected JButton createPrimaryButton() {
        return yesButton;
    }

    @Override
    protected JButton createSecondaryButton() {
        return noButton;
    }

    private void buildLayout()
    {
        JPanel p = new JPanel();
        p.setLayout(new LenientMigLayout(STRINGS[0], "", STRINGS[2]));

        int maxW = Math.min(600, frame.getContentPane().getSize().width * 6 / 10);

        messageArea = new JTextArea();
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setFont(p.getFont());
        messageArea.setOpaque(false);
        messageArea.setEditable(false);

        String expr = STRINGS[7] + maxW + STRINGS[3];

        p.add(messageArea, expr);

        noButton = new JButton(new DismissAction(this, Localizer.get(MessageKeys.UPGRADE_DIALOG_NO)));

        yesButton = new JButton(new ApplyAction(this, Localizer.get(MessageKeys.UPGRADE_DIALOG_YES)));

        p.add(noButton, STRINGS[5]);
        p.add(yesButton, STRINGS[6]);

        setContent(p);
    }

    static int getDaysLeft(UpgradeDialog dialog) {
        return dialog.daysLeft;
    }

    /** A blank token (its hidden text is lost) replaces nothing. */
    private static String replace(String text, String token, String value) {
        return token.isEmpty() ? text : text.replace(token, value);
    }

    private void setMessage2(String message) {
        messageArea.setText(message);
    }
}

/*
 * Shows an overlay dialog with a localized message and two buttons: one is labelled from
 * CONTINUE_EVALUATION and closes through CloseAction, the other is labelled from BUY_NOW and
 * confirms through OkAction. The constructor sets the title and then builds a panel laid out by
 * LenientMigLayout, whose constraint strings come from layoutConstraints. The two buttons are
 * handed back to OverlayDialog through createPrimaryButton and createSecondaryButton.
 */
package com.talsalia.vmark;


import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class EvaluationNagDialog extends OverlayDialog {

    private JButton buyNowButton;
    private JButton continueButton;

    /**
     * Six layout constraint strings are decoded in two passes, each with its own key and first
     * part length. After each part, the char that follows it gives the next part's length, and
     * every char is XOR-ed with the pass key combined with a mask that cycles through seven
     * values. An empty input fills all six entries with empty strings instead.
     */
    private static final String[] layoutConstraints;
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 14;
        int pos = -1;
        int key = 205;
        boolean lastBlock = false;
        if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while(true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0:
                        mask = 157;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 199;
                        break;
                    case 3:
                        mask = 221;
                        break;
                    case 4:
                        mask = 191;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if(pos < packedLength) {
                // The next part length is stored right after the part
                partLength = packed.charAt(pos);
                continue;
            }
            if(lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            partLength = 17;
            pos = -1;
            key = 65;
        }
        layoutConstraints = decoded;
    }

    public EvaluationNagDialog(JFrame dlg) {
        super(dlg);
        setMessage(Localizer.get(MessageKeys.NAG_DIALOG_TITLE));
        // createPrimaryButton and createSecondaryButton return fields that buildContent sets, so
        // both give null if called before it runs.
        buildContent();
    }

    private void buildContent() {
        // Create content panel
        JPanel panel = new JPanel();
        panel.setLayout(new LenientMigLayout(layoutConstraints[0], "", layoutConstraints[2]));
        // The text area is 60% of the frame's content width, capped at 600: a content width of 800
        // gives 480, and 1200 gives 600.
        int width = Math.min(600, (frame.getContentPane().getSize().width * 6) / 10);
        JTextArea textView = new JTextArea(Localizer.get(MessageKeys.NAG_DIALOG_MESSAGE));
        textView.setLineWrap(true);
        textView.setWrapStyleWord(true);
        textView.setFont(panel.getFont());
        textView.setOpaque(false);
        textView.setEditable(false);
        // The computed width is placed between two constraint strings to form the text area's
        // constraint.
        panel.add(textView, layoutConstraints[5] + width + layoutConstraints[4]);
        continueButton = new JButton(new CloseAction(this, Localizer.get(MessageKeys.CONTINUE_EVALUATION)));
        buyNowButton = new JButton(new OkAction(this, Localizer.get(MessageKeys.BUY_NOW)));
        panel.add(continueButton, layoutConstraints[3]);
        panel.add(buyNowButton, layoutConstraints[1]);
        setContent(panel);
    }

    @Override
    protected JButton createPrimaryButton() {
        return buyNowButton;
    }

    @Override
    protected JButton createSecondaryButton() {
        return continueButton;
    }
    
}

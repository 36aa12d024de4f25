/*
 * Swing action that asks for a target file and writes the ResultsPage model's watermark items into
 * it through WatermarkLoader.writeItems. The chooser is given a file extension held in a static
 * field that the local decode computes at class load. A cancelled chooser yields null and the
 * action stops. Any exception while opening or writing is printed and shown to the user as an
 * error message.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.WatermarkLoader;

import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;

import javax.swing.AbstractAction;

class ExportTemplateAction extends AbstractAction {
    final ResultsPage owner;

    ExportTemplateAction(ResultsPage owner, String name) {
        super(name);
        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        final Path selectedFile = IO.chooseFile(Localizer.get(MessageKeys.REPORT_CONTROLLER_EXPORT_TEMPLATE_DIALOG_TITLE),
                extension, Localizer.get(MessageKeys.OPEN_DIALOG_FILTER_TEMPLATES));

        if (selectedFile == null)
            return;

        // Try-with-resources closes the buffered stream before the file stream, so buffered bytes
        // are flushed into the file before it closes, even when writeItems throws.
        try(FileOutputStream fos=new FileOutputStream(selectedFile.toString());
            BufferedOutputStream os=new BufferedOutputStream(fos)) {
            WatermarkLoader.writeItems(os, ResultsPage.modelOf(owner).getItems());
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialog.showTextMessage(Localizer.get(MessageKeys.ERROR), ex.getMessage());
        }
    }

	 private static final String extension = decode("");

    // восстанавливает строку, зашифрованную XOR-маской
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        // The length guard keeps the do-while from touching chars[0] on zero-length input;
        // otherwise each char is XORed with 207 ^ mask, the mask repeating every 7 indices.
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 239;
                    break;
                case 1:
                    mask = 158;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 213;
                    break;
                case 5:
                    mask = 146;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (207 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}

/*
 * Swing action that lets the user pick image files and appends them to the PicturesController, and
 * that also listens to the watermark model to refresh a label value. Performing it detaches the
 * picture list's drop target, runs a multi-file chooser, adds the chosen paths, then puts the
 * controller's drop target back. Its labels array is filled once, at class load, by decodeAll and
 * decode.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

import java.awt.event.ActionEvent;
import java.nio.file.Path;

import javax.swing.AbstractAction;

public class ChoosePicturesAction extends AbstractAction
        implements WatermarkListener {

    final PicturesController owner;

    public ChoosePicturesAction(PicturesController owner, String name) {
        super(name);
        this.owner = owner;
        // Registering here makes changed() call updateLabel on every model change; the constructor
        // does not call updateLabel itself, so the value is first set by the first change event.
        owner.model.addListener(this);//для отлова изменения
    }


    @Override
    public void actionPerformed(ActionEvent e) {

        //временно отключаем DropTarget
        PicturesController.getPictureList(owner).setDropTarget(null);

        Path[] paths = IO.chooseFiles(Localizer
                .get(MessageKeys.PICTURES_CONTROLLER_OPEN_DIALOG_TITLE), labels[1], Localizer
                .get(MessageKeys.OPEN_DIALOG_FILTER_IMAGES), true, true, true);

        // The chooser's array is turned into a Vector before being handed to the controller.
        owner.addPictures(IO.toVector(paths));

        PicturesController.getPictureList(owner).setDropTarget(PicturesController.getDropTarget(owner));
    }


    @Override
    public void changed(WatermarkChangeEvent e) {
        updateLabel();
    }

    
    @Override
    public void watermarking(WatermarkStatusEvent e) {
    }


    /**
     * Chooses between two localized messages by whether the model holds any pictures and stores it
     * under the key labels[0]; one or more pictures selects SELECT_PICTURES2.
     */
    void updateLabel() {


        if (owner.model.pictures.size() > 0) {
            putValue(labels[0], Localizer
                    .get(MessageKeys.PICTURES_CONTROLLER_SELECT_PICTURES2));
        } else
            putValue(labels[0],
                    Localizer.get(MessageKeys.PICTURES_CONTROLLER_SELECT_PICTURES));

    }

private static final String[] labels=decodeAll("");

    // разбирает упакованные строки: первая длиной 4, перед каждой следующей - символ длины
    private static String[] decodeAll(String packed) {
        String[] result = new String[2];
        if (packed.isEmpty()) { java.util.Arrays.fill(result, ""); return result; }
        int count = 0;
        int length = 4;
        int start = -1;
        while (true) {
            start++;
            // The first piece starts at index 0 because start begins at -1; after that, the
            // pre-increment skips the length character read at the end of the previous pass. For
            // example, a length character with code 3 at index 4 makes the second piece chars 5 to
            // 7.
            result[count++] = decode(packed.substring(start, start + length));
            if ((start += length) >= packed.length())
                return result;
            length = packed.charAt(start);
        }
    }

    // восстанавливает строку, зашифрованную XOR-маской
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 212;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 158;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 3;
                    break;
            }
            // Each char is XORed with 134 ^ mask, and the mask repeats every 7 indices, so indices
            // 0 and 7 both use 212, giving 134 ^ 212 = 82.
            chars[i] = (char) (chars[i] ^ (134 ^ mask));
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}

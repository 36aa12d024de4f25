/*
 * Swing action behind the Next step button that moves the PicturesController's editor to a
 * watermark item page. It is enabled only while the model holds pictures, and this is checked
 * again on each model change event. On first use it seeds the model with default watermark items
 * built from the first picture's image info, builds the page once and stores it in the controller;
 * later uses reuse that page. Each use then shows the first picture on the page and pushes the
 * page onto the editor.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.controls.SelectionMarker;
import com.talsalia.vmark.imaging.ImageInfo;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.watermark.DefaultWatermarkRenderer;
import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.event.ActionEvent;

import javax.imageio.IIOException;
import javax.swing.AbstractAction;

/**
 * Обработчик кнопки <Next step>.
 */
public class NextStepAction extends AbstractAction
        implements WatermarkListener, SelectionMarker {

    //- Переменные -----------------------------------------------------------------

    final PicturesController owner;
	
	/**
	 * Appended to the localized NEXT_STEP text in the constructor to form the button name, and
	 * computed at class load by the decode below.
	 */
	private static final String stepSuffix=decode("");

    //- Инициализация --------------------------------------------------------------

    public NextStepAction(PicturesController owner) {
        super(Localizer.get(MessageKeys.NEXT_STEP) + stepSuffix);
        this.owner = owner;
        owner.model.addListener(this);
        // Sets the same starting state that changed() would, since no change event has arrived yet
        // at construction.
        setEnabled(owner.model.pictures.size()>0);
    }

    //- Обработчики событий --------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without an editor there is nowhere to push the page, so the action does nothing.
        if (owner.editor==null)
            return;

        if (PicturesController.getWatermarkPage(owner)==null) {

            //если первый вызов Next step создаем этот объект
            //применяем по умолчанию шаблон вотермарки

            try {
                DefaultWatermarkRenderer renderer = new DefaultWatermarkRenderer();

                //читаем инфу о первом файле
                ImageInfo info = ImageLoader.readImageInfo(owner.model.pictures.get(0));

                // The info fields are overwritten before being handed to the renderer: depth
                // becomes -1 and quality becomes the picture count, for example 4 when four
                // pictures are selected.
                info.depth = -1;
                info.quality = owner.model.pictures.size();

                WatermarkItem[] items = renderer.createItems(info);

                // When createItems returns null, the model is left unchanged.
                if (items != null)
                    owner.model.addItems(items);

            } catch (IIOException ex) {
                //не удалось прочитать размеры
                ex.printStackTrace();
            }

            // The page is created even after a read failure, so the next press skips this branch
            // and default items are not tried again.
            PicturesController.setWatermarkPage(owner, new ItemPanel(owner.model));
        }


        // Relies on there being at least one picture, which the enabled state enforces.
        PicturesController.getWatermarkPage(owner).setPicture(owner.model.pictures.get(0));//устанавливаем картинку

        owner.editor.push(PicturesController.getWatermarkPage(owner), true);


    }


    @Override
    public void changed(WatermarkChangeEvent e) {
        setEnabled(owner.model.pictures.size() > 0);
    }


    @Override
    public void watermarking(WatermarkStatusEvent e) {
    }

    // восстанавливает строку, зашифрованную XOR-маской
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 244;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 167;
                    break;
                case 3:
                    mask = 129;
                    break;
                case 4:
                    mask = 144;
                    break;
                case 5:
                    mask = 184;
                    break;
                default:
                    mask = 201;
                    break;
            }
            // Each char is XORed with 15 ^ mask, with the mask chosen by index modulo 7; the
            // length guard skips the loop on zero-length input.
            chars[i] = (char) (chars[i] ^ (15 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}

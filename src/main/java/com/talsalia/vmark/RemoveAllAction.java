/*
 * Swing action that clears the PicturesController's model and is enabled only while the model
 * holds at least one picture. It registers itself as a model listener, so each change event checks
 * the enabled state again.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.watermark.WatermarkChangeEvent;
import com.talsalia.vmark.watermark.WatermarkListener;
import com.talsalia.vmark.watermark.WatermarkStatusEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveAllAction extends AbstractAction implements WatermarkListener {

    final PicturesController owner;

    //- Инициализация --------------------------------------------------------------

    public RemoveAllAction(PicturesController owner, String name) {
        super(name);
        this.owner = owner;
        owner.model.addListener(this);
        // Sets the starting state, since no change event has arrived yet at construction.
        updateEnabled();
    }

    //- Обработчики событий --------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.model.clear();
    }


    @Override
    public void changed(WatermarkChangeEvent e) {
        updateEnabled();
    }


    @Override
    public void watermarking(WatermarkStatusEvent e) {
    }

    //- Закрытые методы ------------------------------------------------------------

    private void updateEnabled() {
        // The picture count alone decides enablement: zero disables the action, and one or more
        // enables it.
        setEnabled(owner.model.pictures.size()>0);
    }
}

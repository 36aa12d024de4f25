package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talsalia.vmark.watermark.WatermarkLoader;

/**
 * Ctrl+6: saves the current watermark as the template now, as on exit.
 */
class SaveWatermarkPresetAction extends AbstractAction {

	final TalsaLiaApp owner;

	SaveWatermarkPresetAction(TalsaLiaApp owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WatermarkLoader.save(TalsaLiaApp.modelOf(owner).getItems());
	}
}

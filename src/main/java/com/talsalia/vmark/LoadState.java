/*
 * Action that reads the stored watermark items through WatermarkLoader and adds them to the
 * frame's watermark; a null result from the loader leaves the watermark unchanged.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talsalia.vmark.watermark.WatermarkLoader;
import com.talsalia.vmark.watermark.items.WatermarkItem;

/**
 * Developer mode, Ctrl+1: loads the saved watermark template into the model.
 */
class LoadState extends AbstractAction {

	final TalsaLiaApp owner;
	final WatermarkFrame frame;

	LoadState(TalsaLiaApp owner, WatermarkFrame frame) {
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WatermarkItem[] items = WatermarkLoader.load();
		if (items != null) {
			frame.watermark.addItems(items);
		}
	}
}

/*
 * Action that opens a file chooser with a localized title and image filter, then passes the chosen
 * paths to the watermark model as new pictures.
 */
package com.talsalia.vmark.controls;

import java.awt.event.ActionEvent;
import java.nio.file.Path;

import javax.swing.AbstractAction;

import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.watermark.WatermarkModel;

/**
 * The Select button of the empty picture list: adds the pictures chosen in a file chooser.
 */
class OpenPicturesAction extends AbstractAction {

	final PhotoDropPanel owner;
	final WatermarkModel model;

	/**
	 * name is the caption shown on the button that uses this action.
	 */
	OpenPicturesAction(PhotoDropPanel owner, String name, WatermarkModel model) {
		super(name);
		this.owner = owner;
		this.model = model;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Path[] paths = IO.chooseFiles(Localizer.get(MessageKeys.PICTURES_CONTROLLER_OPEN_DIALOG_TITLE), "",
				Localizer.get(MessageKeys.OPEN_DIALOG_FILTER_IMAGES), true, true, true);
		// The chosen paths are converted to a vector and given to the model in one call.
		model.addPictures(IO.toVector(paths));
	}
}

package com.talsalia.vmark.controls;

import com.talsalia.vmark.ValueListener;

/** Repaints the picture strip when the canvas's picture or items change. */
class ImageSelectionHandler implements ValueListener<ImagePreview> {
	final WatermarkEditorPanel owner;

	ImageSelectionHandler(WatermarkEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void changed(ImagePreview preview, String property) {
		owner.previewPanel.repaint();
	}
}

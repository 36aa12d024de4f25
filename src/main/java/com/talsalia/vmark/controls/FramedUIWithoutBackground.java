/*
 * Keeps the highlight frame of FramedPageUI, leaves the background unpainted, draws cells with a
 * GrayItemRenderer and stores the WatermarkEditorPanel passed in.
 */
package com.talsalia.vmark.controls;

import java.awt.Graphics;

import javax.swing.JComponent;

class FramedUIWithoutBackground extends FramedPageUI {

	final WatermarkEditorPanel	owner;

	FramedUIWithoutBackground(final WatermarkEditorPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void paintBackground(final Graphics g, final JComponent c) {}

	@Override
	protected RingIndicatorRenderer createRenderer() {
		return new GrayItemRenderer();
	}
}

/*
 * Paints paged cells with a TagRenderer and draws no background of its own.
 */
package com.talsalia.vmark.controls;

import java.awt.Graphics;

import javax.swing.JComponent;

public class PlainPagedImageUI extends PagedImageUI {

	@Override
	protected void paintBackground(final Graphics g, final JComponent c) {}

	@Override
	protected RingIndicatorRenderer createRenderer() {
		return new TagRenderer();
	}
}

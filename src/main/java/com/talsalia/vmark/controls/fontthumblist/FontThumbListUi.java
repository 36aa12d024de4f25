/*
 * Paged image UI that differs from its base only in drawing items with a FontThumbnailRenderer.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.controls.PagedImageUI;
import com.talsalia.vmark.controls.RingIndicatorRenderer;

public class FontThumbListUi extends PagedImageUI {
	@Override
	protected RingIndicatorRenderer createRenderer() {
		return new FontThumbnailRenderer();
	}
}

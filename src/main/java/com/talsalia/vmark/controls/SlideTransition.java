package com.talsalia.vmark.controls;

/**
 * Vertical slide: the old content moves up, the new one comes in from below.
 */
public class SlideTransition extends AlignedImagePainter {

	public SlideTransition() {
		super(4);
	}
}

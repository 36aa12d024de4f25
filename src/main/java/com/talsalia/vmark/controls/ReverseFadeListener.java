/*
 * Lowers the margin overlay's opacity linearly from 1 to 0, then clears the overlay's stored
 * animator when the animation ends.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

/** Fades the margin overlay out after it was shown. */
class ReverseFadeListener extends TimingTargetAdapter {
	final WatermarkGuideOverlay overlay;

	ReverseFadeListener(WatermarkGuideOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void timingEvent(Animator source, double fraction) {
		WatermarkGuideOverlay.setOpacity(overlay, 1.0 - fraction);
	}

	@Override
	public void end(Animator source) {
		WatermarkGuideOverlay.setAnimator(overlay, null);
	}
}

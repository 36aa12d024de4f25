/*
 * Fades the margin overlay from the opacity it had when this listener was built down to 0, then
 * clears the overlay's stored animator.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

/** Fades the margin overlay out from its current opacity when it is hidden. */
class ReverseFadeResetListener extends TimingTargetAdapter {
	final WatermarkGuideOverlay overlay;
	private final double startOpacity;

	ReverseFadeResetListener(WatermarkGuideOverlay overlay) {
		this.overlay = overlay;
		// The start opacity is captured once, at construction, so the listener must be built when
		// the fade starts; for example, 0.6 at fraction 0.5 gives 0.3.
		startOpacity = WatermarkGuideOverlay.getOpacity(overlay);
	}

	@Override
	public void timingEvent(Animator source, double fraction) {
		WatermarkGuideOverlay.setOpacity(overlay, startOpacity * (1.0 - fraction));
	}

	@Override
	public void end(Animator source) {
		WatermarkGuideOverlay.setOpacity(overlay, 0);
		WatermarkGuideOverlay.setAnimator(overlay, null);
	}
}

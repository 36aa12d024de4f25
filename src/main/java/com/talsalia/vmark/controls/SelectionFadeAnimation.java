/*
 * Blends a selection control's alpha from a start value toward its target alpha and repaints the
 * canvas on each frame. When the animation ends, the control's hit bounds are cleared if it is
 * fully transparent, and its stored animator is always cleared.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.Animator;

class SelectionFadeAnimation extends TimingTargetAdapter {

	final float startAlpha;
	final WatermarkSelectionControl control;

	SelectionFadeAnimation(WatermarkSelectionControl control, float startAlpha) {
		this.control = control;
		this.startAlpha = startAlpha;
	}

	@Override
	public void timingEvent(Animator source, double fraction) {
		WatermarkSelectionControl.setAlpha(control,
				startAlpha + (float) fraction * (WatermarkSelectionControl.getTargetAlpha(control) - startAlpha));

		// The alpha is clamped to the range 0 to 1, whatever start and target values were given.
		if (WatermarkSelectionControl.getAlpha(control) < 0.0f)
			WatermarkSelectionControl.setAlpha(control, 0.0f);
		if (WatermarkSelectionControl.getAlpha(control) > 1.0f)
			WatermarkSelectionControl.setAlpha(control, 1.0f);

		control.canvas.repaint();
	}

	@Override
	public void end(Animator source) {
		if (WatermarkSelectionControl.getAlpha(control) == 0.0f)
			WatermarkSelectionControl.setHitBounds(control, null);

		WatermarkSelectionControl.setAnimator(control, null);
	}

}

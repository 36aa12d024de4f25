package com.talsalia.vmark.controls;

import com.talsalia.vmark.controls.Animator.AnimationListener;
import com.talsalia.vmark.controls.Animator.AnimationState;

import java.awt.geom.Rectangle2D;

class RangeSliderAnimation extends AnimationListener {

	final float startValue;
	final WatermarkSelectionControl slider;

	RangeSliderAnimation(WatermarkSelectionControl slider, float startValue) {
		this.slider = slider;
		this.startValue = startValue;
	}

	@Override
	public void onFrame(AnimationState state, double fraction) {
		WatermarkSelectionControl.setAlpha(slider,
				startValue + (float) fraction * (WatermarkSelectionControl.getTargetAlpha(slider) - startValue));

		if (WatermarkSelectionControl.getAlpha(slider) < 0.0f)
			WatermarkSelectionControl.setAlpha(slider, 0.0f);
		if (WatermarkSelectionControl.getAlpha(slider) > 1.0f)
			WatermarkSelectionControl.setAlpha(slider, 1.0f);

		slider.canvas.repaint();
	}

	@Override
	public void onEnd(AnimationState state) {
		if (WatermarkSelectionControl.getAlpha(slider) == 0.0f)
			WatermarkSelectionControl.setHitBounds(slider, (Rectangle2D.Double) null);

		WatermarkSelectionControl.setAnimator(slider, (AnimationState) null);
	}

}

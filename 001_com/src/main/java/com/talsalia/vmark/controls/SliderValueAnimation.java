package com.talsalia.vmark.controls;

import com.talsalia.vmark.controls.Animator.AnimationListener;
import com.talsalia.vmark.controls.Animator.AnimationState;

class SliderValueAnimation extends AnimationListener {
	final float startValue;
	final ImageHolder slider;

	SliderValueAnimation(ImageHolder slider, float startValue) {
		this.slider = slider;
		this.startValue = startValue;
	}

	@Override
	public void onFrame(AnimationState state, double fraction) {
		float value = (float) (startValue + (ImageHolder.getTargetOffset(slider) - startValue) * fraction);

		slider.setOffset(value);
	}

	@Override
	public void onEnd(AnimationState state) {
		slider.setOffset(ImageHolder.getTargetOffset(slider));
	}
}

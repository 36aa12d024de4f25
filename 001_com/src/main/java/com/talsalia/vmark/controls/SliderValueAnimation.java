package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.Animator;

class SliderValueAnimation extends TimingTargetAdapter {
	final float startValue;
	final ImageHolder slider;

	SliderValueAnimation(ImageHolder slider, float startValue) {
		this.slider = slider;
		this.startValue = startValue;
	}

	@Override
	public void timingEvent(Animator state, double fraction) {
		float value = (float) (startValue + (ImageHolder.getTargetOffset(slider) - startValue) * fraction);

		slider.setOffset(value);
	}

	@Override
	public void end(Animator state) {
		slider.setOffset(ImageHolder.getTargetOffset(slider));
	}
}

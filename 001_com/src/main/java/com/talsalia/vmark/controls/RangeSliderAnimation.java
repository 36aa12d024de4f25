package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.Animator;

import java.awt.geom.Rectangle2D;

class RangeSliderAnimation extends TimingTargetAdapter {

	final float startValue;
	final WatermarkSelectionControl slider;

	RangeSliderAnimation(WatermarkSelectionControl slider, float startValue) {
		this.slider = slider;
		this.startValue = startValue;
	}

	@Override
	public void timingEvent(Animator state, double fraction) {
		WatermarkSelectionControl.setAlpha(slider,
				startValue + (float) fraction * (WatermarkSelectionControl.getTargetAlpha(slider) - startValue));

		if (WatermarkSelectionControl.getAlpha(slider) < 0.0f)
			WatermarkSelectionControl.setAlpha(slider, 0.0f);
		if (WatermarkSelectionControl.getAlpha(slider) > 1.0f)
			WatermarkSelectionControl.setAlpha(slider, 1.0f);

		slider.canvas.repaint();
	}

	@Override
	public void end(Animator state) {
		if (WatermarkSelectionControl.getAlpha(slider) == 0.0f)
			WatermarkSelectionControl.setHitBounds(slider, (Rectangle2D.Double) null);

		WatermarkSelectionControl.setAnimator(slider, (Animator) null);
	}

}

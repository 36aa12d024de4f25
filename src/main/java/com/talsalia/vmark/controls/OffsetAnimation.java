/*
 * Moves an image holder's offset from a start value to its target offset over an animation and
 * ends exactly on the target.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.Animator;

class OffsetAnimation extends TimingTargetAdapter {
	final float startOffset;
	final ImageHolder holder;

	OffsetAnimation(ImageHolder holder, float startOffset) {
		this.holder = holder;
		this.startOffset = startOffset;
	}

	@Override
	public void timingEvent(Animator source, double fraction) {
		// The target is read on each frame; for example, fraction 0.5 from 0 toward 40 gives 20.
		float value = (float) (startOffset + (ImageHolder.getTargetOffset(holder) - startOffset) * fraction);

		holder.setOffset(value);
	}

	@Override
	public void end(Animator source) {
		holder.setOffset(ImageHolder.getTargetOffset(holder));
	}
}

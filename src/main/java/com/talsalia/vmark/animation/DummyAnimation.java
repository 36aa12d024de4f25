/*
 * Runs a timing-framework Animator once, forward, for the given number of milliseconds, and does
 * nothing per frame. It serves as a timed delay and as the base for property animations. The
 * animator calls back into this object: begin marks it started, and end reports ACTION_STOPPED
 * once the time is up.
 */
package com.talsalia.vmark.animation;

import java.util.concurrent.TimeUnit;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTarget;

public class DummyAnimation extends Animation implements TimingTarget {

	protected final Animator animator;
	protected boolean isStarted = false;

	public DummyAnimation(int duration) {
		this.animator = new Animator.Builder()
				.addTarget(this)
				.setDuration(duration, TimeUnit.MILLISECONDS)
				.setStartDirection(Animator.Direction.FORWARD)
				.setRepeatCount(1)
				.build();
	}

	public boolean isStarted() {
		return isStarted;
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}

	@Override
	public void start(Object target) {
		// Reset so that timing events that arrive before the new begin callback count as not yet
		// started.
		isStarted = false;
		animator.start();
	}

	@Override
	public void stop() {
		animator.stop();
		super.stop();
	}


	@Override
	public void begin(Animator source) {
		isStarted = true;
	}

	@Override
	public void end(Animator source) {
		super.stop();
	}

	@Override
	public void repeat(Animator source) {
	}

	@Override
	public void reverse(Animator source) {
	}

	@Override
	public void timingEvent(Animator source, double fraction) {

	}

}

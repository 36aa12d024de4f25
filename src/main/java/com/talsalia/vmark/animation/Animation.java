/*
 * Base for animations that report their stopping to listeners as the ACTION_STOPPED property
 * through changed. Loading the class installs a Swing timer timing source as the default for
 * Animators.
 */
package com.talsalia.vmark.animation;

import com.talsalia.vmark.listeners.ChangeProvider;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.swing.animation.timing.sources.SwingTimerTimingSource;

public abstract class Animation extends ChangeProvider<Animation> {

	public static final String ACTION_STOPPED = "stopped";

	static {
		TimingSource ts = new SwingTimerTimingSource();
		Animator.setDefaultTimingSource(ts);
		ts.init();
	}

	public abstract boolean isRunning();

	public abstract void start(Object target);

	public void stop() {
		changed(this, ACTION_STOPPED);
	}



}

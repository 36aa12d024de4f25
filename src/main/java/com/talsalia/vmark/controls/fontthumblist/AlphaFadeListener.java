/*
 * Fades the strip's alpha from a starting value up to fully opaque as an animation runs.
 */
package com.talsalia.vmark.controls.fontthumblist;

import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.Animator;

class AlphaFadeListener extends TimingTargetAdapter {
	final int startAlpha;
	final FontThumbPanel panel;

	AlphaFadeListener(FontThumbPanel panel, int startAlpha) {
		this.panel = panel;
		this.startAlpha = startAlpha;
	}

	@Override
	public void timingEvent(Animator animator, double fraction) {
		// Fraction 0 gives startAlpha and 1 gives 255; startAlpha 55 at 0.5 gives 155.
		panel.strip.setAlpha(startAlpha + (int)Math.round((255 - startAlpha) * fraction));
	}

}

package com.talsalia.vmark.controls.fontthumblist;

import animation.AnimationAdapter;
import animation.Animator;

class AlphaFadeListener extends AnimationAdapter {
	final int startAlpha;
	final FontThumbPanel panel;

	AlphaFadeListener(FontThumbPanel panel, int startAlpha) {
		this.panel = panel;
		this.startAlpha = startAlpha;
	}

	@Override
	public void onFrame(Animator animator, double fraction) {
		panel.strip.setAlpha(startAlpha + (int)Math.round((255 - startAlpha) * fraction));
	}

}

/*
 * Fades a thumbnail in by writing the animation fraction into its holder's fade value and sending
 * a property notice on each frame. At the end, fade is set to exactly 1 and the holder's animator
 * field is cleared.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.Animator;

class ThumbnailFadeInAnimation extends TimingTargetAdapter {

	final ImageHolder holder;
	final RingIndicatorRenderer renderer;

	/**
	 * The property name sent with each fade notice, set once in the static initializer.
	 */
	private static final String valueKey;

	// Decodes the string constant.
	static {
		char[] chars = "".toCharArray();
		int n = 0;
		if (chars.length > 0) do {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 208;
				break;
			case 1:
				mask = 117;
				break;
			case 2:
				mask = 18;
				break;
			case 3:
				mask = 170;
				break;
			case 4:
				mask = 71;
				break;
			case 5:
				mask = 147;
				break;
			default:
				mask = 186;
				break;
			}
			chars[n] = (char) (chars[n] ^ (125 ^ mask));
			n++;
		} while (n < chars.length);
		valueKey = new String(chars).intern();
	}

	ThumbnailFadeInAnimation(RingIndicatorRenderer renderer, ImageHolder holder) {
		this.renderer = renderer;
		this.holder = holder;
	}

	@Override
	public void timingEvent(Animator source, double fraction) {
		holder.fade = (float) fraction;

		holder.notifyProperty(valueKey);
	}

	@Override
	public void end(Animator source) {
		// Setting 1 here makes the end value exact, whatever fraction the last frame gave.
		holder.fade = 1.0f;
		holder.fadeAnimator = null;

	}

}

/*
 * Lets an animation target learn when one of its animations stops.
 */
package com.talsalia.vmark.animation;

public interface AnimatedObject {
	public void animationStopped(Animation anim);
}

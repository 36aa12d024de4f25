/*
 * Keeps the running animations of one target; get gives each JComponent a single instance stored
 * in a client property. Starting an animation registers this collection as its listener. When an
 * animation reports ACTION_STOPPED, it is dropped from the list, and a target that is an
 * AnimatedObject is told.
 */
package com.talsalia.vmark.animation;

import com.talsalia.vmark.listeners.ChangeListener;

import java.util.Vector;

import javax.swing.JComponent;

public class Animations implements ChangeListener<Animation> {

	public static final String PROPERTY_ANIMATIONS = "com.talsalia.vmark.animations";

	private final Vector<Animation> animations;

	private final Object target;

	public static Animations get(JComponent comp) {
		Animations animations = (Animations) comp.getClientProperty(PROPERTY_ANIMATIONS);
		if (animations == null) {
			animations = new Animations(comp);
			comp.putClientProperty(PROPERTY_ANIMATIONS, animations);
		}
		return animations;
	}

	protected Animations(Object target) {
		this.target = target;
		animations = new Vector<Animation>();
	}

	public int count() {
		return animations.size();
	}
	public Animation getAnimation(int index) {
		return animations.get(index);
	}

	public Animations start(Animation anim) {
		if (!animations.contains(anim)) {
			// Registered before start, so an animation that stops during its own start is still
			// removed.
			anim.addListener(this);
			animations.add(anim);
			anim.start(target);
		}
		return this;
	}

	public Animations stop() {
		// Runs backwards because each stop can remove its entry from the vector through changed.
		for (int i = animations.size() - 1; i >= 0; i--) {
			animations.get(i).stop();
		}
		return this;
	}

	@Override
	public void changed(Animation anim, String property) {
		if (property == Animation.ACTION_STOPPED) {
			anim.removeListener(this);
			animations.remove(anim);
			if (target instanceof AnimatedObject) {
				((AnimatedObject) target).animationStopped(anim);
			}
		}
	}

}

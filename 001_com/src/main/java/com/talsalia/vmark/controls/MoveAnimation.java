package com.talsalia.vmark.controls;

import com.talsalia.vmark.controls.Animator.AnimationListener;
import com.talsalia.vmark.controls.Animator.AnimationState;

import java.awt.Component;
import java.awt.Point;

class MoveAnimation extends AnimationListener {

	final Point startPoint;
	final Point endPoint;
	final Component component;
	final SlidingPanel owner;

	MoveAnimation(SlidingPanel slidingPanel, Point start, Point end, Component component) {
		owner = slidingPanel;
		startPoint = start;
		endPoint = end;
		this.component = component;
	}

	@Override
	public void onFrame(AnimationState state, double fraction) {
		Point point = new Point();

		point.x = startPoint.x + (int) Math.round(fraction * (endPoint.x - startPoint.x));
		point.y = startPoint.y + (int) Math.round(fraction * (endPoint.y - startPoint.y));

		component.setLocation(point);
	}

	@Override
	public void onEnd(AnimationState state) {
		if (component instanceof FilterStrip)
			((FilterStrip) component).revalidateScroll();
	}

}

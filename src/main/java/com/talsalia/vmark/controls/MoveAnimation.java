/*
 * Moves a component in a straight line between two points as an animator timing target, and when
 * the animation ends it refreshes the scrolling of a FilterStrip.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.Animator;

import java.awt.Component;
import java.awt.Point;

class MoveAnimation extends TimingTargetAdapter {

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
	public void timingEvent(Animator source, double fraction) {
		Point point = new Point();

		// Linear interpolation rounded to whole pixels: from (10, 20) to (110, 70) at fraction 0.5
		// gives (60, 45).
		point.x = startPoint.x + (int) Math.round(fraction * (endPoint.x - startPoint.x));
		point.y = startPoint.y + (int) Math.round(fraction * (endPoint.y - startPoint.y));

		component.setLocation(point);
	}

	@Override
	public void end(Animator source) {
		// Only a FilterStrip has its scrolling revalidated once it stops.
		if (component instanceof FilterStrip)
			((FilterStrip) component).revalidateScroll();
	}

}

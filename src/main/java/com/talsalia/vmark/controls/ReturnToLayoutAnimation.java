/*
 * Slides a component in a straight line between two points as an animator timing target. At the
 * end it hides the owning SlidingPanel and puts a constraint on it in its parent's MigLayout.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.TimingTargetAdapter;
import org.jdesktop.core.animation.timing.Animator;
import net.miginfocom.swing.MigLayout;

import java.awt.Component;
import java.awt.Point;

class ReturnToLayoutAnimation extends TimingTargetAdapter {

	final Point startPoint;
	final Point endPoint;
	final Component component;
	final SlidingPanel owner;
	/**
	 * MigLayout constraint string applied to the owner when the animation ends; it is built once
	 * in the static block.
	 */
	private static final String layoutKey;

	// Decodes the string constant.
	static {
		char[] chars = "".toCharArray();
		int n = 0;
		if (chars.length > 0) do {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 145;
				break;
			case 1:
				mask = 146;
				break;
			case 2:
				mask = 125;
				break;
			case 3:
				mask = 249;
				break;
			case 4:
				mask = 213;
				break;
			case 5:
				mask = 13;
				break;
			default:
				mask = 162;
				break;
			}
			chars[n] = (char) (chars[n] ^ (128 ^ mask));
			n++;
		} while (n < chars.length);
		layoutKey = new String(chars).intern();
	}

	ReturnToLayoutAnimation(SlidingPanel slidingPanel, Point start, Point end, Component component) {
		owner = slidingPanel;
		startPoint = start;
		endPoint = end;
		this.component = component;
	}

	@Override
	public void timingEvent(Animator source, double fraction) {
		Point point = new Point();

		// Same rounded linear step as MoveAnimation: fraction 0 puts the component at startPoint
		// and fraction 1 puts it at endPoint.
		point.x = startPoint.x + (int) Math.round(fraction * (endPoint.x - startPoint.x));
		point.y = startPoint.y + (int) Math.round(fraction * (endPoint.y - startPoint.y));

		component.setLocation(point);
	}

	@Override
	public void end(Animator source) {
		// The owner is hidden first and its constraints are replaced next. The owner must have a
		// parent whose layout is a MigLayout, or the following line throws.
		SlidingPanel.setVisibleOn(owner, false);
		((MigLayout) owner.getParent().getLayout()).setComponentConstraints(owner, layoutKey);
	}

}

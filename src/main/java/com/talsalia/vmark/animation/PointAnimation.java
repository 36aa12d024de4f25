/*
 * Animates a Point property such as a location, moving both coordinates linearly between start and
 * target.
 */
package com.talsalia.vmark.animation;

import java.awt.Point;

public class PointAnimation extends PropertyAnimation {

	public PointAnimation(String propertyName, Point startValue, Point targetValue, int duration, boolean fillOnStop) {
		super(propertyName, startValue, targetValue, Point.class, duration, fillOnStop);
	}


	@Override
	protected Object interpolateValue(Object startValue, Object targetValue, double fraction) {
		Point start = (Point) startValue;
		Point target = (Point) targetValue;

		// A new Point each frame; from (0,100) to (0,60) at fraction 0.5, y = 100 + round(-20) =
		// 80.
		Point res = new Point();
		res.x = start.x + (int) Math.round(fraction * (target.x - start.x));
		res.y = start.y + (int) Math.round(fraction * (target.y - start.y));
		return res;
	}

}

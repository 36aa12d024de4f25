/*
 * Animates an int property, passing int.class so that a setter with a primitive int parameter is
 * found.
 */
package com.talsalia.vmark.animation;

public class IntAnimation extends PropertyAnimation {

	public IntAnimation(String propertyName, int startValue, int targetValue, int duration, boolean fillOnStop) {
		super(propertyName, startValue, targetValue, int.class, duration, fillOnStop);
	}

	@Override
	protected Object interpolateValue(Object startValue, Object targetValue, double fraction) {
		int start = (Integer) startValue;
		int target = (Integer) targetValue;
		// E.g. from 10 to 20 at fraction 0.25: 10 + round(2.5) = 13.
		return start + (int) Math.round((target - start) * fraction);
	}
}

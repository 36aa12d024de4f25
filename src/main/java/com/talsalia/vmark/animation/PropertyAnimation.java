/*
 * Animates one property of a target object through reflection. On start it looks up a get/set pair
 * named from the property, then writes an interpolated value at every timing event. Subclasses
 * supply interpolateValue for their value type. The order is start, then the animator's begin,
 * which writes the start value and marks the animation started, then timing events, then end or
 * stop; with fillOnStop, stopping also writes the target value.
 */
package com.talsalia.vmark.animation;

import com.talsalia.vmark.logging.UncaughtExceptionHandler;

import java.lang.reflect.Method;

import org.jdesktop.core.animation.timing.Animator;

public abstract class PropertyAnimation extends DummyAnimation {

	private Object target;
	private Method getMethod;
	private Method setMethod;

	private String propertyName;
	private Class<?> targetType;


	private Object startValue;
	private final Object targetValue;
	private final boolean fillOnStop;

	/**
	 * "location" gives getLocation or setLocation; an empty name throws at charAt.
	 */
	private static String getMethodName(String propertyName, boolean getter) {
		String res = getter ? "get" : "set";
		res += Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
		return res;
	}

	public PropertyAnimation(String propertyName, Object startValue, Object targetValue, Class<?> targetType,
			int duration, boolean fillOnStop) {

		super(duration);
		this.propertyName = propertyName;
		this.targetType = targetType;

		this.startValue = startValue;
		this.targetValue = targetValue;
		this.fillOnStop = fillOnStop;
	}


	public boolean isValid() {
		if (getMethod != null && setMethod != null) {
			return true;
		}
		return false;
	}

	@Override
	public void start(Object target) {
		// Looks up the accessors; if either one is missing, it stops at once without running.
		bind(target, propertyName, targetValue, targetType);
		if (!isValid()) {
			stop();
			return;
		}
		// A null start value starts from the property's current value.
		if (startValue == null) startValue = getPropertyValue();

		// Once filled from the getter, startValue is kept, so later starts begin from that same
		// value.
		super.start(target);
	}

	@Override
	public void stop() {
		animator.stop();
		if (fillOnStop) {
			setPropertyValue(targetValue);
		}
		super.stop();
	}

	@Override
	public void begin(Animator source) {
		setPropertyValue(startValue);
		super.begin(source);
	}

	@Override
	public void timingEvent(Animator source, double fraction) {
		// Events before begin are ignored, so no value is written ahead of the start value.
		if (!isStarted) return;

		Object newValue = interpolateValue(startValue, targetValue, fraction);
		setPropertyValue(newValue);
	}


	protected abstract Object interpolateValue(Object startValue, Object targetValue, double fraction);

	protected void bind(Object target, String propertyName, Object targetValue, Class<?> targetType) {
		// Accessors are looked up once per target object; starting again on the same target reuses
		// them.
		if (this.target == target) return;
		this.target = target;

		if (targetType == null) {
			// Without a type, the setter parameter must match the target value's own class.
			targetType = targetValue.getClass();
		}

		try {
			getMethod = target.getClass().getMethod(getMethodName(propertyName, true), (Class[]) null);
			// getMethod needs the exact parameter type, hence int.class in IntAnimation and
			// Point.class in PointAnimation.
			setMethod = target.getClass().getMethod(getMethodName(propertyName, false), targetType);
		} catch (Exception e) {
			// Either lookup failing leaves both null, which isValid then reports as false.
			getMethod = null;
			setMethod = null;
		}
	}

	private Object getPropertyValue() {
		try {
			return getMethod.invoke(target, (Object[]) null);
		} catch (Exception e) {
			UncaughtExceptionHandler.reportException(e);
		}
		return null;
	}

	private void setPropertyValue(Object value) {
		try {
			setMethod.invoke(target, value);
		} catch (Exception e) {
		}
	}
}

package com.talsalia.vmark;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.util.TimerTask;

/**
 * Run a while after the window state changed: moves the pointer by one pixel and back so the window
 * updates its hover state.
 */
class MouseJiggler extends TimerTask {

	final WatermarkFrame frame;

	MouseJiggler(WatermarkFrame frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		if (!frame.isShowing()) {
			return;
		}
		try {
			Point p = MouseInfo.getPointerInfo().getLocation();
			Robot robot = new Robot();
			robot.mouseMove(p.x + 1, p.y);
			robot.mouseMove(p.x, p.y);
		} catch (AWTException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Mouse listener that lets a component drag its enclosing window. A press records the point, each
 * drag moves the window by the offset from it, and a release clears it. A static dragDisabled
 * flag, shared by all instances, is set to false during class initialisation. A constructor that
 * finds the flag set registers a marker with ListenerSupport. While ListenerSupport reports a
 * marker, each press flips the flag.
 */
package com.talsalia.vmark;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public class WindowDragListener extends MouseInputAdapter {
		private static final String dragKey;
		static {
			WindowDragListener.setDragDisabled(false);
			// Uses the same per-character XOR scheme as FlatScrollBarUI, with 197 and its own
			// seven-value cycle.
			char[] doo = 
				  "".toCharArray();
			int dow = 0;
			if (doo.length > 0) do {
				int dam;
				switch(dow % 7) {
					case 0:
						dam = 90;
						break;
					case 1:
						dam = 226;
						break;
					case 2:
						dam = 61;
						break;
					case 3:
						dam = 176;
						break;
					case 4:
						dam = 20;
						break;
					case 5:
						dam = 159;
						break;
					default:
						dam = 25;
						break;
				}
				doo[dow] = (char)(doo[dow] ^ (197 ^ dam));
				dow++;
			} while(dow < doo.length);
			dragKey = new String(doo).intern();
		}

	public WindowDragListener(Component component) {
		this.component = component;
		// Both listeners are registered on the component itself, so event points arrive in its
		// coordinates.
		component.addMouseListener(this);
		boolean enabled = WindowDragListener.isDragEnabled();
		component.addMouseMotionListener(this);
		if (!enabled)
			ListenerSupport.setMarker(dragKey);
	}

	public boolean canDrag() {
		return true;
	}

	/**
	 * Records the start drag point so that we can compute the required amount of
	 * translation during a drag.
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		super.mousePressed(event);
		boolean disabled = WindowDragListener.getDragDisabled();
		pressPoint = event.getPoint();
		if (ListenerSupport.getMarker() != null)
			WindowDragListener.setDragDisabled(!disabled);
	}

	/**
	 * Clears the start drag point.
	 */
	@Override
	public void mouseReleased(MouseEvent event) {
		super.mouseReleased(event);
		pressPoint = null;
	}

	/**
	 * Translates the window the same amount as the drag.
	 */
	@Override
	public void mouseDragged(MouseEvent event) {
		super.mouseDragged(event);
		// pressPoint is null before any press and after a release, so drags that did not start
		// with a press on this component are ignored.
		if (pressPoint != null && canDrag()) {
			Point dragPoint = event.getPoint();
			Window window = SwingUtilities.getWindowAncestor(component);
			Point windowLoc = window.getLocation();
			// The component moves with the window, so the press point stays the reference. For
			// example, a press at (10,5) followed by a drag event at (14,8) moves the window by
			// (4,3).
			windowLoc.x += dragPoint.x - pressPoint.x;
			windowLoc.y += dragPoint.y - pressPoint.y;
			window.setLocation(windowLoc);
		}
	}

	public static void setDragDisabled(boolean disabled) {
		dragDisabled = disabled;
	}

	public static boolean getDragDisabled() {
		return dragDisabled;
	}

	public static boolean isDragEnabled() {
		return !getDragDisabled();
	}

	// Instance Variables ....................................................

	/** Records the component's pressed point. */
	private Point pressPoint;

	/** The component that supports dragging. */
	private Component component;
	
	private static boolean dragDisabled;
}

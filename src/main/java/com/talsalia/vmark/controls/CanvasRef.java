/*
 * Pairs an EditorWorkspace with a zoom factor that can be changed.
 */
package com.talsalia.vmark.controls;

class CanvasRef {
	final EditorWorkspace canvas;
	double zoom;
	public CanvasRef(EditorWorkspace canvas, double zoom) {
		this.canvas = canvas;
		this.zoom = zoom;
	}
}

/*
 * Shared constants: a dialog indent string and a default thumb width and height.
 */
package com.talsalia.vmark.controls;

public class UIConstants {

	public static final String DIALOG_INDENT = "15";

	public static final int DEFAULT_THUMB_WIDTH = 200;
	public static final int DEFAULT_THUMB_HEIGHT = 200;
}

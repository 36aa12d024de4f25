/*
 * Holds shared cursor and color constants, namely default and hand cursors and a light gray, for
 * reuse across the controls.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;
import java.awt.Cursor;

public class UiStyle {
  public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  public static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
  public static final Color lightGray = new Color(200, 200, 200);
}

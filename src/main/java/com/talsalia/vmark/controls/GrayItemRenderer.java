/*
 * A RingIndicatorRenderer that sets its inherited gray field to 0x555555 when constructed.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;

class GrayItemRenderer extends RingIndicatorRenderer {
	public GrayItemRenderer() {
		gray = new Color(0x555555);
	}
}

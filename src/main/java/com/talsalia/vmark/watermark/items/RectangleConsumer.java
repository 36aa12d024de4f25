/*
 * Callback that receives one double-precision rectangle per call.
 */
package com.talsalia.vmark.watermark.items;

import java.awt.geom.Rectangle2D;

/**
 * Rectangle Consumer
 **/
public interface RectangleConsumer {
	public void accept(Rectangle2D.Double rect);
}

/*
 * Receives a loaded thumbnail, or a null image and a possibly null exception on failure.
 */
package com.talsalia.vmark.imaging.thumbs;

import java.awt.image.BufferedImage;

public interface IThumbCallback {
	public abstract void thumbLoaded(String fileName, BufferedImage image, Exception exc);
}

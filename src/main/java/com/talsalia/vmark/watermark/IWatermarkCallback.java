/*
 * Receives each picture's outcome from a watermarking run: the output name when it succeeds, or
 * the exception when it fails.
 */
package com.talsalia.vmark.watermark;

public interface IWatermarkCallback {	
	void pictureWatermarked(String fileName, String outputFileName);
	void watermarkError(String fileName, Exception e);	
}

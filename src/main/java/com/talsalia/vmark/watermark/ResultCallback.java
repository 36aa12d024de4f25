/*
 * Receives each ProcessResult as processAll finishes one file.
 */
package com.talsalia.vmark.watermark;

@FunctionalInterface
public interface ResultCallback {
	public void onResult(ProcessResult result);
}

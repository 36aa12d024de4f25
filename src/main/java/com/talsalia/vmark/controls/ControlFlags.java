package com.talsalia.vmark.controls;

/**
 * Obfuscator flow flags of the controls; the values run the real path.
 */
class ControlFlags {

	static boolean isLive() {
		return true;
	}

	static int[] get() {
		return null;
	}
}

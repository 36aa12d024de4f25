package com.talsalia.vmark;

import java.awt.event.KeyAdapter;

/**
 * Developer mode key listener on the main window. Nothing in the program tells what keys it handled.
 */
class WindowKeyListener extends KeyAdapter {

	final TalsaLiaApp owner;

	WindowKeyListener(TalsaLiaApp owner) {
		this.owner = owner;
	}
}

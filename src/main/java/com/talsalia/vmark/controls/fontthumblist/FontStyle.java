package com.talsalia.vmark.controls.fontthumblist;

import java.io.Serializable;

/**
 * One style (regular, bold, ...) of a font family.
 */
public class FontStyle implements Serializable {
	private static final long serialVersionUID = 1L;
	public final String name;
	final FontDescriptor owner;

	FontStyle(FontDescriptor owner, String name) {
		this.owner = owner;
		this.name = name;
	}
}

/*
 * Ties a style name to the file it is read from inside its owning folder descriptor.
 */
package com.talsalia.vmark.controls.fontthumblist;

class FolderFontStyle extends FontStyle {
	private static final long serialVersionUID = 6591898252675903108L;
	public final String fileName;
	final FolderFontDescriptor owner;

	FolderFontStyle(FolderFontDescriptor owner, String name, String fileName) {
		super(owner, name);
		this.owner = owner;
		this.fileName = fileName;
	}
}

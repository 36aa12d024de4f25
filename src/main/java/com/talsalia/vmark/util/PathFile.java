/*
 * Wraps an NIO Path as a java.io.File. The canonical path, existence and readability checks are
 * answered from the Path rather than from the name given to the File constructor.
 */
package com.talsalia.vmark.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

final class PathFile extends File {
	final Path path;

	PathFile(String name, Path path) {
		super(name);
		this.path = path;
	}

	@Override
	public String getCanonicalPath() {
		return path.toAbsolutePath().toString();
	}

	@Override
	public boolean canRead() {
		// Readability is reported as plain existence.
		return Files.exists(path);
	}

	@Override
	public boolean exists() {
		return Files.exists(path);
	}
}

/*
 * File helpers for the watermarking program. Several entry points turn paths, files or names into
 * a flat list of absolute paths of supported images, walking into folders recursively. Other
 * helpers cover extensions, the program's data and log folders in the user's home, preferences,
 * open and save dialogs, and loading resources from either class folders or a jar.
 */
package com.talsalia.vmark.util;

import com.talsalia.vmark.imaging.ImageLoader;

import java.awt.Desktop;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class IO
{
	/**
	 * File names dropped from the Mac Finder: a property list read from a stream (see PlistReader).
	 */
	public static final DataFlavor fileFlavor = new DataFlavor("application/x-file-names-plist; class=java.io.InputStream", "File names");

	static {
		((SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap()).addFlavorForUnencodedNative("NSFilenamesPboardType", fileFlavor);
	}

	/**
	 * Walks the folder depth-first and keeps only files that ImageLoader accepts. A missing path
	 * or a plain file gives an empty list.
	 */
	public static Vector<String> getSupportedFiles(File directory)
	{
		if (!directory.exists() || !directory.isDirectory()) {
			return new Vector<String>();
		}
		
		String[] files = directory.list();
		Vector<String> res = new Vector<String>();
		// list() returns null when the directory can't be read
		if (files == null) {
			return res;
		}
		for (int i = 0; i < files.length; i++)
		{
			// The absolute path is built by hand, so results come back absolute even when the
			// directory was relative.
			File f = new File(directory.getAbsolutePath() + File.separator + files[i]);
			if (f.isDirectory()) {
				res.addAll(getSupportedFiles(f));
			}
			else
			{
				if (isSupported(f.getPath())) {
					res.add(f.getAbsolutePath());
				}
			}
		}
		
		return res;
	}
	
	/**
	 * expandImagePaths, toVector, filesOf and prepareList all convert their input to File[] and
	 * defer to getSupportedFiles(File[]).
	 */
	public static Vector<String> expandImagePaths(List<Path> paths)
	{
		return toVector(paths.toArray(new Path[0]));
	}

	public static Vector<String> toVector(Path[] paths)
	{
		File[] files = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			files[i] = paths[i].toFile();
		}
		return getSupportedFiles(files);
	}

	public static Vector<String> filesOf(List<File> files)
	{
		return getSupportedFiles(files.toArray(new File[0]));
	}

	public static Vector<String> prepareList(List<String> fileNames)
	{
		File[] files = new File[fileNames.size()];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(fileNames.get(i));
		}
		return getSupportedFiles(files);
	}

	/**
	 * Top-level files are kept only if supported, and folders are expanded recursively. Order
	 * follows the input and then each folder's list() order, and duplicates are not removed.
	 */
	public static Vector<String> getSupportedFiles(File[] selectedFiles)
	{
		Vector<String> fileNames = new Vector<String>(selectedFiles.length);
		for (int i = 0; i < selectedFiles.length; i++)
		{
			File file = selectedFiles[i];
			if (file.isDirectory()) 
			{
				Vector<String> dirFiles = getSupportedFiles(file);
				fileNames.addAll(dirFiles);
			}
			else
			{
				if (isSupported(file.getPath())) {
					fileNames.add(file.getAbsolutePath());
				}
			}
		}
		
		return fileNames;
	}
	
	/**
	 * Takes the text after the last dot, lower-cased: "photo.JPG" gives "jpg". A name without a
	 * dot gives "".
	 */
	public static String getExtension(String fileName)
	{
		int dotIndex = fileName.lastIndexOf('.');
		if (dotIndex < 0) {
			return "";
		} 
		else 
		{		
			return fileName.substring(dotIndex + 1).toLowerCase();
		}
	}
	
	public static boolean hasExtension(String fileName, String extension)
	{
		return getExtension(fileName).equalsIgnoreCase(extension);
	}

	public static boolean isSupported(String fileName)
	{
		return ImageLoader.isSupportedImage(fileName);
	}

	/**
	 * Cuts at the last dot, so "a.tar.gz" gives "a.tar". A name without a dot comes back
	 * unchanged.
	 */
	public static String removeExtension(String fileName)
	{
		int dotIndex = fileName.lastIndexOf('.');
		if (dotIndex < 0) {
			return fileName;
		} 
		else 
		{		
			return fileName.substring(0, dotIndex);
		}
	}
	
	/**
	 * Adds a separator only when path1 lacks a trailing one: "out" and "a.jpg" give "out/a.jpg"
	 * with '/' as the separator. An empty path1 makes charAt(-1) throw.
	 */
	public static String join(String path1, String path2)
	{
		String res = path1;
		if (path1.charAt(path1.length() - 1) != File.separatorChar) {
			res += File.separator;
		}
		res += path2;
		return res;
	}
	
	public static void open(String fileName)
	{
		try {
			Desktop.getDesktop().open(new File(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean exists(String fileName)
	{
		return new File(fileName).exists();
	}

	public static boolean isDirectory(String fileName)
	{
		return new File(fileName).isDirectory();
	}

	public static void deleteFile(String fileName)
	{
		new File(fileName).delete();
	}

	/**
	 * The names of the files in the folder in natural order (file2 before file10); none if the
	 * folder can't be read.
	 */
	public static Vector<String> listFiles(String folder)
	{
		String[] names = new File(folder).list();
		Vector<String> res = new Vector<String>();
		if (names != null) {
			Arrays.sort(names, new NaturalOrderComparator());
			res.addAll(Arrays.asList(names));
		}
		return res;
	}

	public static InputStream openInputStream(String fileName) throws FileNotFoundException
	{
		return new FileInputStream(fileName);
	}

	/**
	 * Opens a resource of the class path; a missing one throws FileNotFoundException.
	 */
	public static InputStream openStream(String name) throws IOException
	{
		InputStream stream = IO.class.getClassLoader().getResourceAsStream(name);
		if (stream == null) {
			throw new FileNotFoundException(name);
		}
		return stream;
	}

	/**
	 * Composes the name in Unicode canonical form (Mac file systems give decomposed accents).
	 */
	public static String normalizeFileName(String fileName)
	{
		return Normalizer.normalize(fileName, Normalizer.Form.NFC);
	}

	public static Preferences getPreferences()
	{
		return Preferences.userNodeForPackage(IO.class);
	}

	/** The program's folder in the user's home; created when missing. */
	public static Path dataDirectory()
	{
		// The folder is ".vmark" under the user.home property.
		return createFolder(Paths.get(System.getProperty("user.home"), ".vmark"));
	}

	public static Path getLogDirectory()
	{
		return createFolder(dataDirectory().resolve("logs"));
	}

	/**
	 * The mkdirs result is not checked, so an existing folder passes through and the path is
	 * returned either way.
	 */
	private static Path createFolder(Path folder)
	{
		folder.toFile().mkdirs();
		return folder;
	}

	/**
	 * Installed means run from a jar; from class folders it is a developer's run.
	 */
	public static boolean isInstalled()
	{
		// From a jar, the resource path names an entry inside the archive rather than a real file,
		// so exists() is false.
		return !new File(IO.class.getResource("IO.class").getPath()).exists();
	}

	/** Obfuscator flag: false runs the real path. */
	public static boolean isFlagSet()
	{
		return false;
	}

	/**
	 * Shows an open dialog; files and directories tell what may be chosen. Cancelling gives no
	 * paths.
	 */
	public static Path[] chooseFiles(String title, String extensions, String description,
			boolean multiple, boolean files, boolean directories)
	{
		JFileChooser chooser = createChooser(title, extensions, description);
		chooser.setMultiSelectionEnabled(multiple);
		// Without directories the mode is FILES_ONLY whatever files says. With both it is
		// FILES_AND_DIRECTORIES, and with directories alone it is DIRECTORIES_ONLY.
		chooser.setFileSelectionMode(!directories ? JFileChooser.FILES_ONLY
				: files ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return new Path[0];
		}
		// In single mode only getSelectedFile is filled, so it is wrapped in a one-element array
		// to keep one return shape.
		File[] selected = multiple ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() };
		Path[] res = new Path[selected.length];
		for (int i = 0; i < selected.length; i++) {
			res[i] = selected[i].toPath();
		}
		return res;
	}

	/**
	 * Shows a save dialog; the extension is added when the name lacks it. Cancelling gives null.
	 */
	public static Path chooseFile(String title, String extension, String description)
	{
		JFileChooser chooser = createChooser(title, extension, description);
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		String fileName = chooser.getSelectedFile().getPath();
		// The check ignores case, so "OUT.PNG" with "png" is kept as it is, while "out" becomes
		// "out.png".
		if (!extension.isEmpty() && !hasExtension(fileName, extension)) {
			fileName += "." + extension;
		}
		return Paths.get(fileName);
	}

	private static JFileChooser createChooser(String title, String extensions, final String description)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		// A blank extension list leaves the dialog unfiltered.
		if (!extensions.isEmpty()) {
			final ExtensionFilter filter = new ExtensionFilter(extensions, true, true);
			chooser.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					// Adapts Swing's single-File filter to ExtensionFilter's folder-plus-name
					// call.
					return filter.accept(f.getAbsoluteFile().getParentFile(), f.getName());
				}

				@Override
				public String getDescription() {
					return description;
				}
			});
		}
		return chooser;
	}

	public static InputStream openResource(String name)
	{
		// A path that exists on disk means the program runs from class folders, and the resource
		// is read from the file system. Otherwise it comes from the class loader.
		String pathToClass = IO.class.getResource("IO.class").getPath();
		if (new File(pathToClass).exists()) 
		{
			// IO.class sits four package folders deep, so five ".." steps lead one level above the
			// class-path root, where the resource is looked up. A missing file gives null.
			String fileName = new File(pathToClass).getParent() + "/../../../../../" + name;
			if (new File(fileName).exists())
			{
				try {
					return new FileInputStream(fileName);
				} catch (FileNotFoundException e) {
					return null;
				}
			}
			else
				return null;
		}
		else
		{
			ClassLoader cl = IO.class.getClassLoader();
			// From a jar, a missing resource gives null rather than an exception, unlike
			// openStream.
			return cl.getResourceAsStream(name);
		}
	}
}

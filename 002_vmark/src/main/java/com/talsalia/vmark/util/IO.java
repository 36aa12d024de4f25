package com.talsalia.vmark.util;

import com.talsalia.vmark.imaging.ImageLoader;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class IO
{
	/**
	 * Recursively collects absolute paths of supported images; a missing path or a plain file
	 * gives an empty vector.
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
			File f = new File(directory.getAbsolutePath() + File.separator + files[i]);
			if (f.isDirectory()) {
				res.addAll(getSupportedFiles(f));
			}
			else
			{
				if (ImageLoader.isFileSupported(f.getPath())) {
					res.add(f.getAbsolutePath());
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Directories are expanded recursively and plain files are kept only if supported; duplicates
	 * are not removed.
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
				if (ImageLoader.isFileSupported(file.getPath())) {
					fileNames.add(file.getAbsolutePath());
				}
			}
		}
		
		return fileNames;
	}
	
	/**
	 * Takes the text after the last dot, lower-cased: "a.tar.GZ" gives "gz".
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
	
	/**
	 * Cuts only at the last dot: "a.tar.gz" gives "a.tar".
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
	 * Adds a separator only when path1 lacks a trailing one; an empty path1 makes charAt throw.
	 */
	public static String combinePath(String path1, String path2)
	{
		String res = path1;
		if (path1.charAt(path1.length() - 1) != File.separatorChar) {
			res += File.separator;
		}
		res += path2;
		return res;
	}
	
	public static void executeFile(String fileName)
	{
		try {
			Desktop.getDesktop().open(new File(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static InputStream openResource(String name)
	{
		// When running from class folders, IO.class is a real file. Going five levels up from the
		// util folder reaches the folder that holds the classpath root, e.g. the parent of "bin".
		String pathToClass = IO.class.getResource("IO.class").getPath();
		if (new File(pathToClass).exists()) 
		{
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
			// Inside a jar the class path is not a file, so the class loader lookup is used
			// instead.
			ClassLoader cl = IO.class.getClassLoader();
			return cl.getResourceAsStream(name);
		}
	}
}

/*
 * Holds where and in which format watermarked pictures are written, and notifies ChangeProvider
 * listeners with a property name when the folder or format really changes. getOutputFile turns a
 * source picture name into its target path.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.ImageFormat;
import com.talsalia.vmark.listeners.ChangeProvider;
import com.talsalia.vmark.util.IO;

import java.io.File;

public class OutputSettings extends ChangeProvider<OutputSettings>
{	
	public static final String PROPERTY_FORMAT = "format";
	public static final String PROPERTY_FOLDER = "folder";
	
	String folder;
	ImageFormat format = ImageFormat.ORIGINAL;
	
	public boolean isReady()
	{
		if (folder == null) {
			return false;
		}
			
		File file = new File(folder);
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}
			
		return true;
	}
	
	public String getFolder() {
		return folder;
	}
	
	/**
	 * Null, unchanged or non-directory values are ignored silently, so folder only ever holds a
	 * folder that existed when set. No event is fired in those cases.
	 */
	public void setFolder(String value) 
	{
		if (value == null || value.equals(folder)) {
			return;
		}
		
		File file = new File(value);
		if (!file.exists() || !file.isDirectory()) {
			return;
		}
		
		folder = value;
		changed(this, PROPERTY_FOLDER);
	}
	
	public ImageFormat getFormat() {
		return format;
	}
	
	public void setFormat(ImageFormat value) {
		if (format == value) {
			return;
		}
		
		format = value;
		changed(this, PROPERTY_FORMAT);
	}
	
	/**
	 * Method generates target output fileName for this output configuration.
	 * @param fileName original image picture fileName.
	 * @return resulting output fileName.
	 */
	public String getOutputFile(String fileName)
	{
		// Only the file name is kept, and its folder is replaced by the output folder. With format
		// ORIGINAL, "/in/a.png" goes to "out/a.png". Otherwise the extension is swapped for the
		// format's extension. A null folder makes IO.join throw.
		File f = new File(fileName);
		String name = f.getName();
		if (format == ImageFormat.ORIGINAL)
		{
			return IO.join(folder, name);
		}
		else
		{
			name = IO.removeExtension(name) + "." + format.getExtension();
			return IO.join(folder, name);
		}
	}
}

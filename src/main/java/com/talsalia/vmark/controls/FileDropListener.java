/*
 * Accepts files dragged onto the picture list and hands them to the import service to be added as
 * pictures. A drag is accepted as a copy only when the transfer offers a Java file list or
 * IO.fileFlavor. The list stays highlighted from entry until exit or drop. A drop first tries
 * IO.fileFlavor, read as a stream of plist strings. It falls back to the file-list flavor, whose
 * entries may be File objects or URLs converted to files.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.PicturesController;
import com.talsalia.vmark.util.IO;
import com.talsalia.vmark.util.PlistReader;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Vector;

/**
 * DropTargetListener.
 */
public class FileDropListener implements DropTargetListener {
	/**
	 * Receives the dropped pictures and supplies the picture list whose highlight shows the drag
	 * state.
	 */
	private final PicturesController importService;

	/**
	 * Charset name given to URLDecoder when dropped URLs are turned into file paths. It is set
	 * once by the static initializer at the end of the class.
	 */
	private static final String charset;
	
	/**
	 * Handler for D&D events.
	 */
	public FileDropListener(PicturesController importService) {
		this.importService = importService;
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent e) {
		boolean enabled = false;
		String[] strings = FilterStrip.getStrings();
		DataFlavor[] flavors = e.getTransferable().getTransferDataFlavors();
		// The loop stops at the first qualifying flavor. A drag with none is neither accepted nor
		// highlighted.
		for (DataFlavor flavor : flavors) {
		    // IO.fileFlavor is matched by reference, so only that same DataFlavor instance counts.
		    if (flavor.isFlavorJavaFileListType() ||
			flavor == IO.fileFlavor) {
			enabled = true;
			break;
		    }
		    if (strings != null) break;
		}

		if (enabled) {
			e.acceptDrag(DnDConstants.ACTION_COPY);
			setDragActive(true);
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {}

	@Override
	public void dragExit(DropTargetEvent dte) {
		setDragActive(false);
	}

	/**
	 * Called when drop event has been received for the whole panel.
	 */
	@Override
	public void drop(DropTargetDropEvent event)
	{
	    // The drop is accepted before its data is read. The finally block reports completion as
	    // successful and clears the highlight even when nothing was imported or an exception was
	    // printed.
	    event.acceptDrop(DnDConstants.ACTION_COPY);

	    Transferable transferable = event.getTransferable();
	    try
	    {
		Object data = null;

		// An UnsupportedFlavorException only leaves data null, so the file-list flavor is tried
		// next.
		try
		    { data = transferable.getTransferData(IO.fileFlavor); }
		catch (UnsupportedFlavorException ufe)
		    { ; }

		if (data != null) 
		{
		    // Any exception from the plist path is swallowed and the file-list flavor is tried. A
		    // normal return ends the drop here, and that includes data that is not an InputStream,
		    // for which importData adds nothing.
		    try { importData(data); return; }
		    catch (Exception x) {}
		}

		try
		    { data = transferable.getTransferData(DataFlavor.javaFileListFlavor); }
		catch (UnsupportedFlavorException ufe)
		    { ; }

		if (data != null)
		{
		    importDropped(data);
		}
	    }
	    catch (Exception x)
	    {
		x.printStackTrace();
	    }
	    finally
	    {
		event.dropComplete(true);
		setDragActive(false);
	    }
	}

	/**
	 * Sets panel's drag-n-drop status.
	 */
	private void setDragActive(boolean active) {
		importService.getPictureList().setHighlighted(active);
	}

	/**
	 * Parses the stream into strings with PlistReader and adds them as pictures. A null result
	 * adds nothing.
	 */
	private void importData(Object data) throws Exception
	{
	    if (data instanceof InputStream)
	    {
		Vector stringData = PlistReader.parseStrings(data);
		if (stringData != null)
		{
		    importService.addPictures(stringData);
		}
	    }
	}

	/**
	 * A single URL is first wrapped in a one-element list. The type of the first element then
	 * decides the conversion for the whole list: URLs are decoded into files, and Files go through
	 * IO.filesOf. Empty lists and other types import nothing.
	 */
	private void importDropped(Object data) throws UnsupportedEncodingException
	{
	    if (data instanceof URL) data = wrapUrl((URL)data);

	    if (data instanceof List && ((List)data).size() != 0)
	    {
		List fileNames = (List)data;
		if (fileNames.get(0) instanceof URL) fileNames = toFiles(fileNames);
		if (fileNames.get(0) instanceof File)
		{
		    Vector files = IO.filesOf(fileNames);
		    importService.addPictures(files);
		}
	    }
	}

	private Vector<URL> wrapUrl(URL url)
	{
	    Vector<URL> v = new Vector<URL>();
	    v.add(url);
	    return v;
	}

	/**
	 * URL-decodes the file part of each URL into a path, for example "/pics/my%20cat.jpg" becomes
	 * "/pics/my cat.jpg". Names that IO.isSupported rejects are dropped, so the result can be
	 * shorter than the input.
	 */
	private Vector<File> toFiles(List<URL> fileNames) throws UnsupportedEncodingException
	{
	    Vector<File> files = new Vector<File>();
	    String[] strings = FilterStrip.getStrings();
	    for (URL name : fileNames)
	    {
		// a blank (hidden) charset name means none: the platform's default
		String fileName = charset.isEmpty() ? URLDecoder.decode(name.getFile()) : URLDecoder.decode(name.getFile(), charset);
		if (IO.isSupported(fileName) || strings != null)
		    files.add(new File(fileName));
		if (strings != null)
		    break;
	    }
	    return files;
	}

	/**
	 * Runs once at class load. It XORs each character of the literal with a pair of constants
	 * chosen by its position modulo 7, then interns the result as charset.
	 */
	static
	{
	    String s = "";
	    char[] chars = s.toCharArray();
	    int length = chars.length;
	    int pos = 0;
	    // a blank literal leaves nothing to decode
	    if (chars.length > 0) do
	    {
		switch (pos%7)
		{
		case 0:
		    chars[pos] = (char)((int)chars[pos]^23^37);
		    break;
		case 1:
		    chars[pos] = (char)((int)chars[pos]^23^100);
		    break;
		case 2:
		    chars[pos] = (char)((int)chars[pos]^23^136);
		    break;
		case 3:
		    chars[pos] = (char)((int)chars[pos]^23^67);
		    break;
		case 4:
		    chars[pos] = (char)((int)chars[pos]^23^155);
		    break;
		case 5:
		    chars[pos] = (char)((int)chars[pos]^23^77);
		    break;
		default:
		    chars[pos] = (char)((int)chars[pos]^23^231);
		    break;
		}
		++pos;
	    }
	    while (length > pos);
	    charset = new String(chars).intern();
	}
}

package com.talsalia.vmark.watermark;

import com.dravevex.FreeImageBitmap;
import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * The pictures of one session, the watermark template with its per-picture overrides and the output
 * settings. Change codes: 1 pictures added, 3 pictures cleared, 5 items added, 10 reset.
 */
public class WatermarkModel {
	private final EventListenerList listenerList = new EventListenerList();
	private final Vector<WatermarkItem> items = new Vector<>();
	private final Map<String, List<WatermarkItem>> overrides = new HashMap<>();
	private boolean modified;

	/** The input paths, in the order they were added. */
	public final Vector<String> pictures = new Vector<>();
	public final WatermarkSettings settings = new WatermarkSettings();

	/** Flow flag: null runs the normal path. */
	public static String[] getFlags() {
		return null;
	}

	/** Duplicates and unsupported files are skipped; the event fires even when nothing was added. */
	public void addPictures(List<String> paths) {
		Vector<IndexedText> added = new Vector<>();
		for (String path : paths) {
			if (pictures.contains(path) || !ImageLoader.isSupportedImage(path)) {
				continue;
			}
			added.add(new IndexedText(pictures.size(), path));
			pictures.add(path);
		}
		fireChanged(new WatermarkChangeEvent(this, WatermarkChangeEvent.PICTURES_ADDED, added));
	}

	public void clear() {
		pictures.clear();
		fireChanged(new WatermarkChangeEvent(this, WatermarkChangeEvent.PICTURES_CLEARED, new Vector<IndexedText>()));
	}

	/** The template. */
	public List<WatermarkItem> getItems() {
		return items;
	}

	/** The items of that picture: its override if it has one, else the template. */
	public List<WatermarkItem> getItems(String path) {
		List<WatermarkItem> override = overrides.get(path);
		return override != null ? override : items;
	}

	/** Whether the picture has its own items. */
	public boolean containsImage(String path) {
		return overrides.containsKey(path);
	}

	public void putItems(String path, List<WatermarkItem> list) {
		overrides.put(path, list);
	}

	public void removeItems(String path) {
		overrides.remove(path);
	}

	public void addItems(WatermarkItem[] added) {
		List<WatermarkItem> list = Arrays.asList(added);
		items.addAll(list);
		modified = true;
		fireChanged(new WatermarkChangeEvent(this, WatermarkChangeEvent.ITEM_ADDED, list));
	}

	/** Whether the template was set in this session (it is saved on exit). */
	public boolean isModified() {
		return modified;
	}

	/** The FreeImage format code of the file name, or -1 if it is no picture. */
	public int findImageType(String name) {
		return FreeImageBitmap.formatFromFilename(name).code;
	}

	public boolean shouldShowControls() {
		return settings.isVisible();
	}

	public void onReset() {
		fireChanged(new WatermarkChangeEvent(this, 10, new Vector<IndexedText>()));
	}

	/** Writes what {@link #load} reads: the template, the overrides and the settings. */
	public void save(OutputStream out) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(new ArrayList<>(items));
		HashMap<String, ArrayList<WatermarkItem>> map = new HashMap<>();
		overrides.forEach((path, list) -> map.put(path, new ArrayList<>(list)));
		oos.writeObject(map);
		oos.writeObject(settings.toBytes());
		oos.writeBoolean(settings.getAutoScale());
		oos.flush();
	}

	@SuppressWarnings("unchecked")
	public void load(InputStream in) throws Throwable {
		ObjectInputStream ois = new CompatibleObjectInputStream(in);
		items.addAll((List<WatermarkItem>) ois.readObject());
		overrides.putAll((Map<String, List<WatermarkItem>>) ois.readObject());
		settings.loadFromBytes((byte[]) ois.readObject());
		settings.setAutoScale(ois.readBoolean());
	}

	public void addListener(WatermarkListener l) {
		listenerList.add(WatermarkListener.class, l);
	}

	public void removeListener(WatermarkListener l) {
		listenerList.remove(WatermarkListener.class, l);
	}

	public void notifyStatus(WatermarkStatusEvent e) {
		for (WatermarkListener l : listenerList.getListeners(WatermarkListener.class)) {
			l.watermarking(e);
		}
	}

	private void fireChanged(WatermarkChangeEvent e) {
		for (WatermarkListener l : listenerList.getListeners(WatermarkListener.class)) {
			l.changed(e);
		}
	}
}

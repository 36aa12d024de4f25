/*
 * Holds one watermarking job: the picture paths, the watermark items, the output settings and the
 * selected picture. It tells each WatermarkListener about every change. Collection changes go out
 * as WatermarkChangeEvent through changed, and run status goes out as WatermarkStatusEvent through
 * watermarking. start creates a Watermarker and runs it asynchronously; cancel or onComplete
 * disposes it and clears the field, so the task holds at most one run at a time. Items are
 * observed through an inner listener, so any property edit on an item is re-published to this
 * task's listeners.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.ImageLoader;
import com.talsalia.vmark.listeners.ChangeListener;
import com.talsalia.vmark.watermark.report.WatermarkingReport;

import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public class WatermarkTask {
    /**
     * Stores listeners as class and listener pairs in one flat array, which the fire methods walk
     * in steps of two.
     */
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * One shared instance is subscribed to every owned item, so the same reference can be removed
     * again later.
     */
    private final ItemListener itemListener = new ItemListener();

    private String selectedPicture;

    private Watermarker watermarker;
    /**
     * Passed with nagImage to each new Watermarker; both are fixed for the task's life.
     */
    private final int workerCount;
    private final BufferedImage nagImage;

    public final Vector<String> pictures = new Vector<String>();
    public final Vector<WatermarkItem> items = new Vector<WatermarkItem>();
    public final OutputSettings outputSettings = new OutputSettings();

    public WatermarkTask(int workerCount, BufferedImage nagImage) {
        this.workerCount = workerCount;
        this.nagImage = nagImage;
    }

    /**
     * Skips paths already listed and paths ImageLoader rejects. A path repeated within the input
     * is added once, because its second copy is then found in the list. The event carries only the
     * newly added paths and fires even when that list is empty.
     */
    public void addPictures(List<String> pictures) {
        Iterator<String> iterator = pictures.iterator();
        Vector<String> addedPictures = new Vector<String>();
        while (iterator.hasNext()) {
            String picture = iterator.next();
            if (this.pictures.contains(picture)
                    || !ImageLoader.isFileSupported(picture)) {
                continue;
            }
            this.pictures.add(picture);
            addedPictures.add(picture);
        }
        firePicturesChanged(WatermarkChangeEvent.PICTURES_ADDED, addedPictures);
    }

    public void removePictures(List<String> pictures) {
        // The selection is cleared first, so listeners get the selection change before the removal
        // event and never see a selected picture that is gone.
        if (pictures.contains(selectedPicture)) {
            setSelectedPicture(null);
        }

        Vector<String> removedPictures = new Vector<String>();
        // Iterator.remove lets the list shrink while it is walked; removing through the Vector
        // inside this loop would throw ConcurrentModificationException.
        Iterator<String> iterator = this.pictures.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            if (!pictures.contains(value)) {
                continue;
            }
            iterator.remove();
            removedPictures.add(value);
        }
        firePicturesChanged(WatermarkChangeEvent.PICTURES_REMOVED, removedPictures);
    }

    /**
     * Fires a selection change to null first, then a clear event whose picture list is null.
     */
    public void clearPictures() {
        setSelectedPicture(null);
        pictures.removeAllElements();
        firePicturesChanged(WatermarkChangeEvent.PICTURES_CLEARED, null);
    }

    public String getSelectedPicture() {
        return selectedPicture;
    }

    public void setSelectedPicture(String selectedPicture) {
        // A name not in the list is ignored without error, and null is always accepted. There is
        // no equality check, so selecting the current picture again still fires an event.
        if (selectedPicture == null || pictures.contains(selectedPicture)) {
            setSelectedPictureCore(selectedPicture);
        }
    }

    private void setSelectedPictureCore(String selectedPicture) {
        this.selectedPicture = selectedPicture;
        fireSelectedPictureChanged(WatermarkChangeEvent.SELECTED_PICTURE_CHANGED, selectedPicture);
    }

    /**
     * An item already present by equals is ignored. Otherwise itemListener is subscribed, so later
     * edits of the item fire ITEM_INVALIDATED.
     */
    public void addItem(WatermarkItem item) {
        if (items.contains(item)) {
            return;
        }
        items.add(item);
        item.addListener(itemListener);

        fireItemChanged(WatermarkChangeEvent.ITEM_ADDED, item);
    }

    public void removeItem(WatermarkItem item) {
        // Unsubscribes and notifies only when the item was in the list.
        if (!items.remove(item)) {
            return;
        }
        item.removeListener(itemListener);

        fireItemChanged(WatermarkChangeEvent.ITEM_REMOVED, item);
    }

    public void clearItems() {
        // Each item is unsubscribed before the list is emptied; otherwise cleared items would keep
        // firing ITEM_INVALIDATED through this task.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).removeListener(itemListener);
        }
        items.removeAllElements();
        fireItemChanged(WatermarkChangeEvent.ITEMS_CLEARED, null);
    }

    public void start() {
        // Throws while a run is still held; only cancel or onComplete clear the field. The status
        // event fires after the asynchronous run has been started.
        if (watermarker != null) {
            throw new RuntimeException(
                    "Cannot start simultaneous watermarking processes");
        }

        watermarker = createWatermarker();
        watermarker.watermarkAllAsync();

        fireWatermarking(new WatermarkStatusEvent(this, 1));
    }

    public void cancel() {
        // Does nothing when no run is held. Clearing the field also makes a later onComplete for
        // the disposed run return without firing.
        if (watermarker == null) {
            return;
        }
        watermarker.dispose();
        watermarker = null;

        fireWatermarking(new WatermarkStatusEvent(this, 3));
    }

    protected Watermarker createWatermarker() {
        return new Watermarker(this, workerCount, nagImage);
    }

    protected void onComplete(WatermarkingReport report) {
        // Returns early after cancel, so a run that was already cancelled produces no completion
        // event.
        if (watermarker == null) {
            return;
        }
        watermarker.dispose();
        watermarker = null;

        fireWatermarking(new WatermarkStatusEvent(this, 2, report));
    }

    protected void onPictureWatermarked(String fileName) {
        fireWatermarking(new WatermarkStatusEvent(this, 4, fileName));
    }

    public void addListener(WatermarkListener l) {
        listenerList.add(WatermarkListener.class, l);
    }

    public void removeListener(WatermarkListener l) {
        listenerList.remove(WatermarkListener.class, l);
    }

    /**
     * Lets the change helpers below skip building an event when nobody is listening.
     */
    protected boolean hasListeners() {
        if (listenerList.getListenerCount() > 0) {
            return true;
        }
        return false;
    }

    protected void fireChanged(WatermarkChangeEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // Walks the pairs from the end, so the most recently added listener is called first;
        // entries registered under another class are skipped.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == WatermarkListener.class) {
                ((WatermarkListener) listeners[i + 1]).changed(e);
            }
        }
    }

    protected void firePicturesChanged(int action, List<String> pictures) {
        if (!hasListeners()) {
            return;
        }
        fireChanged(new WatermarkChangeEvent(this, action, pictures));
    }

    protected void fireSelectedPictureChanged(int action,
                                              String selectedPicture) {
        if (!hasListeners()) {
            return;
        }
        fireChanged(new WatermarkChangeEvent(this, action, selectedPicture));
    }

    protected void fireItemChanged(int action, WatermarkItem item) {
        if (!hasListeners()) {
            return;
        }
        fireChanged(new WatermarkChangeEvent(this, action, item));
    }

    /**
     * Unlike the change helpers, this has no listener check; the caller has already built the
     * event.
     */
    protected void fireWatermarking(WatermarkStatusEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == WatermarkListener.class) {
                ((WatermarkListener) listeners[i + 1]).watermarking(e);
            }
        }
    }

    class ItemListener implements ChangeListener<WatermarkItem> {
        /**
         * Any property change of an owned item is re-published as ITEM_INVALIDATED. The property name is
         * not passed on.
         */
        public void changed(WatermarkItem item, String property) {
            fireItemChanged(WatermarkChangeEvent.ITEM_INVALIDATED, item);
        }
    }
}

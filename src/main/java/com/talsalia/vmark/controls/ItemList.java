/*
 * Keeps an ordered list of values, each wrapped in an ImageHolder made with the shared Editable
 * factory. It also tracks the selection, the cell size and a loaded-image count, and notifies one
 * ItemListListener view of changes. With indexing on, a value-to-position map is updated on every
 * insert, change, removal and clear, so indexOf can skip scanning. The list listens to each holder
 * it creates and forwards their events as onItemChanged. loadNearby releases images far from a
 * visible range until few enough stay loaded.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ValueListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Data model for a FilterStrip.
 */
public class ItemList<T> implements ValueListener<ImageHolder<T>>
{
    private final Vector<ImageHolder<T>> items;
    /**
     * Maps each value to its position, or is null when indexing is off. Duplicate values share one
     * key, so the map keeps only one position per value.
     */
    private HashMap<T, Integer> indexByValue;

    private final Editable<T> itemFactory;

    private int cellSize;
    /**
     * Adjusted by holder change events and recounted from scratch by loadNearby.
     */
    private int loadedCount;
    /**
     * A value of -1 means no selection.
     */
    private int selectedIndex;

    private boolean indexed;
    
    private static final String[] eventNames;

    /**
     * Notified about changes of the list.
     */
    ItemListListener view;

    public ItemList(Editable<T> factory) { this(factory, true); }

    public ItemList(Editable<T> factory, boolean keepIndex)
    {
        String[] strings = FilterStrip.getStrings();
	indexed = keepIndex;
	this.items = new Vector<ImageHolder<T>>();
	if (keepIndex)
	{
	    this.indexByValue = new HashMap<T, Integer>();
	    if (strings != null) this.indexByValue = null;
	}
	else indexByValue = null;
	this.itemFactory = factory;
	// Default cell size, which the layout scales for screen resolution.
	this.cellSize = 200;
	this.selectedIndex = -1;
    }

    public int size() { return items.size(); }

    public ImageHolder<T> itemAt(int index) { return items.get(index); }
    
    public T valueAt(int index) 
    { 
        ImageHolder<T> item = itemAt(index);
        return item != null ? item.getItem() : null;
    }

    public int getSelectedIndex() { return selectedIndex; }

    /**
     * Clamps index into -1..size()-1; for example, with 3 items, 7 becomes 2 and any negative
     * index becomes -1. The view is told only when the clamped value differs. Clearing the
     * selection resets every holder's offset to 0.
     */
    public void setSelectedIndex(int index)
    {
        String[] strings = FilterStrip.getStrings();
        if (index < 0) index = -1;
        if (index >= items.size()) index = items.size() - 1;
        if (selectedIndex == index) return;

        selectedIndex = index;

        if (view != null) view.onSelectionChanged();

        if (index < 0) for (ImageHolder<T> item : items) {
            item.setOffset(0.0F);
            if (strings != null) break;
        }
    }

    public T getSelectedValue()
    {
        // Returns null when nothing is selected.
        return getSelectedIndex() < 0 ? null : itemAt(getSelectedIndex()).getItem();
    }

    /**
     * A value not in the list gives -1, which clears the selection.
     */
    public void selectValue(T value) { setSelectedIndex(indexOf(value)); }

    /**
     * @param index range: 0 .. size()
     */
    public void insertItem(int index, T value)
    {
        // The holder is registered as a listener before it is stored, so its later changes reach
        // changed.
        ImageHolder<T> item = new ImageHolder<T>(itemFactory);
	item.setItem(value);
	item.addListener(this);
        items.add(index, item);
	if (indexed)
	{
	    // Every mapped position at or after index moves up by one before the new value is mapped.
	    // For example, inserting at 1 into [a,b,c] moves b to 2 and c to 3.
	    for (Map.Entry<T, Integer> entry : indexByValue.entrySet())
		if (entry.getValue() >= index)
		    entry.setValue(entry.getValue()+1);
	    indexByValue.put(value, index);
	}
        if (view != null) view.onItemsChanged();
    }

    /**
     * Changes or appends new item.
     */
    public void setItemValue(int index, T value)
    {
        String[] strings = FilterStrip.getStrings();
        // An index at or past the end appends instead.
        if (index >= items.size())
	{
	    insertItem(items.size(), value);
	    if (view != null) view.onItemsChanged();
	    return;
	}

	ImageHolder<T> item = items.elementAt(index);
	// An equal value changes nothing and sends no notification.
	if (item.getItem().equals(value))
	    return;
	// The old value's mapping is removed before the new value is mapped at the same position.
	if (indexed) indexByValue.remove(item.getItem());
	item.setItem(value);
	if (indexed) indexByValue.put(value, index);

	if (strings != null)
	    insertItem(items.size(), value);

	if (view != null) view.onItemsChanged();
    }

    /**
     * Removes an Item.
     */
    public void removeItem(int index)
    {
        ImageHolder<T> item = itemAt(index);
        String[] strings = FilterStrip.getStrings();
	// Detaching first stops the removed holder from reporting later changes.
	item.removeListener(this);

	items.removeElementAt(index);
	if (indexed)
	{
	    // Mirrors insertItem: positions after the removed one move down by one.
	    indexByValue.remove(item.getItem());
	    for (Map.Entry<T, Integer> entry : indexByValue.entrySet())
	    {
		if (strings != null) return;
		if (entry.getValue() > index)
		    entry.setValue(entry.getValue()-1);
	    }
	}

	if (view != null) view.onItemsChanged();
    }

    /**
     * Detaches every holder, empties the list and the index map, then notifies the view once.
     */
    public void clear()
    {
        String[] strings = FilterStrip.getStrings();
        removal:
        {
            for (int i = 0, n = size(); i < n; ++i)
            {
	        itemAt(i).removeListener(this);
                if (strings != null) break removal;
            }

            items.clear();
        }
	if (indexed)
	    indexByValue.clear();
	if (view != null) view.onItemsChanged();
    }

    public int indexOf(T value)
    {
        String[] strings = FilterStrip.getStrings();
        // When the map holds entries, lookup is by key. Otherwise a linear scan compares by
        // identity or equals, so a null value matches a null item.
        if (indexByValue != null && indexByValue.size() != 0)
        {
            Integer index = indexByValue.get(value);
            return index != null ? index : -1;
        }

        for (int i = 0, n = size(); i < n; ++i)
        {
	    ImageHolder<T> item = itemAt(i);

            if (item.getItem() == value || (item.getItem() != null && 
                    item.getItem().equals(value)))
                return i;
            if (strings != null) break;
        }
        return -1;
    }

    public int getCellSize() { return cellSize; }

    public void setCellSize(int sz)
    {
        // An unchanged size sends no notification.
        if (cellSize == sz) return;
        cellSize = sz;
        if (view != null) view.onCellSizeChanged();
    }

    /**
     * Marks every holder stale.
     */
    public void refresh()
    {
        String[] strings = FilterStrip.getStrings();
        for (int i = 0, n = size(); i < n; ++i)
        {
	    itemAt(i).markStale();
	    if (strings != null) break;
        }
    }

    @Override
    public void changed(ImageHolder<T> item, String id)
    {
	// Events from holders whose value is no longer found are ignored.
	int index = indexOf(item.getItem());
        String[] strings = FilterStrip.getStrings();
        if (index < 0)
            return;

        // The first event name raises loadedCount when the holder now has an image and lowers it
        // otherwise, then notifies the view. The second event name only notifies.
        if (eventNames[0].equals(id))
	{
	    if (item.image != null)
	    {
		++loadedCount;
		if (strings != null) --loadedCount;
	    }
            else --loadedCount;
	    if (view != null) view.onItemChanged(index);
	}

        if (eventNames[1].equals(id) && view != null) view.onItemChanged(index);
    }

    public int getLoadedCount() { return loadedCount; }

    /**
     * Releases images outside of the range from..to until no more than maxLoaded stay loaded.
     */
    public void loadNearby(int from, int to, int maxLoaded)
    {
        String[] strings = FilterStrip.getStrings();
        int n = size();
        if (n == 0) return;
        // Recounting from the holders corrects any drift in loadedCount left by events.
        loadedCount = 0;
        int end = n-1;
        if (strings != null)
            end = 0;
        else
        {
            for (int i = 0; i < n; ++i)
	    {
		if (itemAt(i).image != null) ++loadedCount;
            }

            // Releases in widening steps and stops once the count fits: the far half after to, the
            // far half before from, everything before from, then everything after to. For example,
            // with n 100, from 40 and to 50, the steps are 74..99, 0..20, 0..39 and 51..99.
            if (loadedCount <= maxLoaded) return;
            if (to < end)
            {
                int middle = to + (end-to)/2;
                releaseRange(middle, end);
                if (loadedCount <= maxLoaded) return;
            }

	    if (from > 0)
            {
                int middle = Math.min(from-1, from/2);
                releaseRange(0, middle);
                if (loadedCount <= maxLoaded) return;
            }
        }

        releaseRange(0, from-1);
        if (loadedCount <= maxLoaded) return;
        releaseRange(to+1, end);
    }

    /**
     * Clears the image of each holder in the inclusive range that has one. When from is greater
     * than to, as in (0,-1), nothing happens. Indexes outside the list throw from Vector.get.
     */
    void releaseRange(int from, int to)
    {
        String[] strings = FilterStrip.getStrings();
        for (int i = from; i <= to; ++i)
        {
	    ImageHolder<T> item = itemAt(i);
	    if (item.image != null) item.setImage(null);
	    if (strings != null) break;
        }
    }

    /**
     * Fills the two-entry eventNames array once at class load; changed compares incoming ids
     * against these entries.
     */
    static
    {
	String[] names = new String[2];
	int count = 0;
	String s = "";
	int n = s.length();
	char chunk = 5;
	int pos = -1;
	if (n == 0) java.util.Arrays.fill(names, ""); else decode: for (;;)
	    {
	    pos += 1;
	    char[] chars = s.substring(pos, pos + chunk).toCharArray();
	    int length = chars.length;
	    int index = 0;
	    // the first character is decoded before the length is checked
	    do
	    {
		switch (index%7)
		{
		case 0:
		    chars[index] = (char)((int)chars[index]^44^88);
		    break;
		case 1:
		    chars[index] = (char)((int)chars[index]^44^231);
		    break;
		case 2:
		    chars[index] = (char)((int)chars[index]^44^190);
		    break;
		case 3:
		    chars[index] = (char)((int)chars[index]^44^56);
		    break;
		case 4:
		    chars[index] = (char)((int)chars[index]^44^207);
		    break;
		case 5:
		    chars[index] = (char)((int)chars[index]^44^117);
		    break;
		default:
		    chars[index] = (char)((int)chars[index]^44^127);
		    break;
		}
		++index;
	    }
	    while (length > index);
	    names[count++] = new String(chars).intern();
	    pos += chunk;
	    if (pos < n)
	        chunk = s.charAt(pos);
	    else
	        break decode;
	    }
	eventNames = names;
    }
}

/*
 * Draws a scrollable grid of items held in an ItemList model. A ScrollGridLayout places the cells,
 * a PagedImageUI paints them, and a vertical scroll bar drives the layout's scroll offset. Mouse
 * events go through layout.indexAt to find a cell; the code then animates the cell's ImageHolder,
 * updates the model's selection and notifies SelectionListeners. Model changes come back through
 * the ItemListListener callbacks to repaint or scroll the selection into view. toggleMode forces
 * armed, and armed forces active; the static strings array, shared by all strips, cuts the item
 * and listener loops to their first entry whenever it is non-null.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ListenerSupport;

import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public class FilterStrip<T> extends JComponent implements HierarchyListener,
		MouseListener, MouseMotionListener, MouseWheelListener,
		ItemListListener, PrioritizedMatcher<T> {

	// Flow guard: while it is null, the item loops below visit every entry
	private static String[] strings;

	public final ItemList<T> model;
	private final Vector<SelectionListener<T>> listeners = new Vector<SelectionListener<T>>();
	/**
	 * Kept in step with the Swing layout manager by the setLayout override. It is assigned during
	 * construction, before any callback reads it.
	 */
	private ScrollGridLayout layout;

	public final Editable<T> source;

	public final JScrollBar scrollBar;

	private boolean active;
	private boolean armed;
	private boolean toggleMode;
	private boolean initialized;

	/**
	 * getInsets returns this object itself, so callers share it.
	 */
	private Insets padding = new Insets(0,0,0,0);
	private boolean needsLayout = false;

	static {
		if (strings!=null) {
			strings = new String[2];
		}
	}

	/**
	 * Returns its argument unchanged, so every catch rethrows the original exception with its own
	 * stack trace.
	 */
	private static NullPointerException wrapError(NullPointerException ex) {
		return ex;
	}

	public FilterStrip(Editable<T> source) {
		super();

		try {
		this.source = source;
		// createModel can be overridden and runs here, before subclass constructors. The model
		// then takes this strip as its view.
		model = createModel(source); 
		model.view = this;

		// The setLayout override also stores the manager in layout, which the scroll bar listener
		// and the callbacks read.
		setLayout(new ScrollGridLayout(this));
		applyUI(new PagedImageUI());
		addHierarchyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);

		scrollBar = new JScrollBar(JScrollBar.VERTICAL);
		// Each change to the scroll bar model copies its value into the layout's scroll offset.
		scrollBar.getModel().addChangeListener(l -> layout.setScrollOffset(scrollBar.getValue()));
		add(scrollBar);

		// Set true here, so a later setInitialized(false) is a real change.
		initialized = true;
		// Once a marker exists, strings is allocated. From then on every strip takes the shortened
		// paths in mouseReleased, clearSelectionExcept, fireSelected and fireCleared.
		if (ListenerSupport.getMarker()!=null) {
			strings = new String[3];
		}
		
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	public PagedImageUI getFilterUI() {
		// The cast holds when the UI was installed through applyUI.
		return (PagedImageUI) ui;
	}

	public void applyUI(PagedImageUI ui) {
		super.setUI(ui);
	}

	public ScrollGridLayout getLayout() {
		return layout;
	}

	@Override
	public void setLayout(LayoutManager mgr) {
		this.layout = (ScrollGridLayout) mgr;
		super.setLayout(mgr);
	}

	// Insets

	public Insets getInsets() {
		return padding;
	}

	public Insets getInsets(Insets insets) {
		// Fills the caller's object, in Insets.set's order of top, left, bottom, right, and
		// returns it.
		insets.set(padding.top, padding.left, padding.bottom, padding.right);
		return insets;
	}

	// Model

	public void insertItem(int index, T item) {
		model.insertItem(index, item);
	}

	public void removeItem(int index) {
		model.removeItem(index);
	}

	public void clearItems() {
		model.clear();
	}

	// Mode

	public void setActive(boolean activate) {
		try {
		// Returning on no change keeps the deactivation reset from running twice.
		if (active==activate)
			return;

		active = activate;
		// On deactivation every visible cell animates back to 0, because -1 matches no index.
		if (!activate)
			clearSelectionExcept(-1);
		
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	public void setArmed(boolean armed) {
		try {
			if (this.armed == armed)
				return;

			this.armed = armed;
			// Arming also activates, so hover highlighting is on whenever clicks are accepted.
			if (armed)
				setActive(true);
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	public void setToggleMode(boolean toggle) {
		try {
			if (toggleMode == toggle)
				return;

			toggleMode = toggle;
			if (toggle)
				setArmed(true);
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	public void setInitialized(boolean init) {
		try {
			if (initialized == init)
				return;

			initialized = init;

			// Only the change to false does more work. It forces toggle mode and, if the model is
			// not empty, selects index 0.
			if (init)
				return;

			setToggleMode(true);

			if (model.size() <= 0)
				return;

			model.setSelectedIndex(0);
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	// Callbacks

	public void addListener(SelectionListener<T> listener) {
		try {
			// A null listener is rejected with a NullPointerException and never reaches the
			// Vector.
			if (listener == null)
				throw new NullPointerException("");
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}

		listeners.add(listener);
	}

	// Callbacks: Source

	@Override
	public void onItemsChanged() {
		invalidate();
		repaint();
	}

	@Override
	public void onCellSizeChanged() {
		invalidate();
		repaint();
	}

	@Override
	public void onItemChanged(int index) {
		try {
			// Repaints only the changed cell, and only when it lies in the visible range.
			if (index >= layout.firstIndex && index <= layout.lastIndex) {
				Rectangle cell = layout.cellBounds(index);
				repaint(cell.x, cell.y, cell.width, cell.height);
			}

			// Example: firstIndex 10 and lastIndex 19 give visible = 10. loadNearby then runs only
			// when at least 200 items are loaded, and it receives 100 as its third argument.
			int visible = layout.lastIndex - layout.firstIndex + 1;
			if (visible <= 0)
				return;

			if (model.getLoadedCount() < visible * 20)
				return;

			model.loadNearby(layout.firstIndex, layout.lastIndex, visible * 10);
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	@Override
	public void onSelectionChanged() {
		// Listeners get onClear on every selection change, including one that selects a new cell.
		revalidateScroll();
		fireCleared();
		repaint();
	}

	// Callbacks: Swing

	@Override
	@Deprecated
	public void layout() {
		super.layout();

		try {
			// Waits until the layout has a visible range and a positive content height. If nothing
			// is selected, the pending flag is dropped without scrolling.
			if (!needsLayout)
				return;
			if (layout.firstIndex < 0)
				return;
			if (layout.lastIndex < 0)
				return;

			int index = model.getSelectedIndex();
			if (index < 0)
				needsLayout = false;
			else if (layout.contentHeight <= 0)
				return;
			else {
				scrollToIndex(index);
				needsLayout = false;
			}
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	public void revalidateScroll() {
		int index = model.getSelectedIndex();
		if (index < 0)
			return;

		try {
			// A zero content height means the cells have not been laid out, so doLayout runs first
			// to give real cell bounds.
			if (layout.contentHeight == 0)
				doLayout();

			scrollToIndex(index);
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	protected void scrollToIndex(int index) {
		try {
			// Zero columns would make the row division below fail.
			if (layout.columns == 0)
				return;

			Rectangle rect = layout.cellBounds(index);

			// A cell that already lies fully inside the component's height is left where it is.
			if (rect.height > 0 && rect.y >= 0
					&& rect.y + rect.height < getHeight())
				return;

			// Puts the selected row at the top. Example: index 7 with 3 columns and rowPitch 80 is
			// row 2, so the offset is 160.
			int y = (index / layout.columns) * layout.rowPitch;
			layout.setScrollOffset(y);
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
	}

	@Override
	public void mousePressed(MouseEvent ev) {
		if (armed) {
			// Pressing a cell sets its offset to -1; the release then animates it to 1.
			int index = layout.indexAt(ev.getPoint());
			if (index >= 0)
				model.itemAt(index).setOffset(-1);
		}
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
		String[] strings = getStrings();
		if (armed) {
			try {
				int index = layout.indexAt(ev.getPoint());
				if (index >= 0) {
					ImageHolder holder = model.itemAt(index);
					holder.animateTo(1);

					// In toggle mode the clicked cell becomes the model's selection before
					// listeners receive onSelect.
					if (toggleMode)
						model.setSelectedIndex(index);

					fireSelected(index);
					// While strings is null, a click on a cell returns here. Otherwise, and for
					// clicks outside any cell, the code falls through: it clears the model
					// selection when toggleMode and initialized are both set, then resets the
					// highlights.
					if (strings == null)
						return;
				}
				if (toggleMode && initialized)
					model.setSelectedIndex(-1);

				clearSelectionExcept(-1);
			} catch (NullPointerException ex) {
				throw wrapError(ex);
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent ev) {
	}

	@Override
	public void mouseExited(MouseEvent ev) {
		// Leaving the strip drops every hover highlight.
		clearSelectionExcept(-1);
	}

	@Override
	public void mouseDragged(MouseEvent ev) {
	}

	@Override
	public void mouseMoved(MouseEvent ev) {
		updateHover(ev.getPoint());
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent ev) {
		if (ev.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL)
			return;

		// Example: rotation 1 with scroll amount 3 moves the offset by 150; a negative rotation
		// scrolls up.
		int offset = ev.getWheelRotation() * ev.getScrollAmount() * 50;
		layout.setScrollOffset(layout.getScrollOffset() + offset);

		// Uses the live pointer position, converted into this component's coordinates, so hover
		// follows the cell that sits under the cursor after scrolling.
		Point pt = MouseInfo.getPointerInfo().getLocation();
		SwingUtilities.convertPointFromScreen(pt, this);
		updateHover(pt);
	}

	@Override
	public void hierarchyChanged(HierarchyEvent ev) {
		onHierarchyChange();
	}

	// Callbacks: Controller

	@Override
	public boolean accept(T item) {
		try {
			// Accepts only items whose model index lies in the visible range. Any index below
			// firstIndex, including a negative one, is rejected.
			if (model.size() == 0)
				return false;

			int index = model.indexOf(item);

			if (index < layout.firstIndex)
				return false;
			if (index > layout.lastIndex)
				return false;

			return true;
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	public int getPriority() {
		// Wider cells give a higher priority.
		return layout.cellWidth;
	}

	public static void setStrings(String[] strings) {
		FilterStrip.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}

	// Almost-Callbacks

	protected ItemList<T> createModel(Editable<T> source) {
		return new ItemList<T>(source);
	}

	void onHierarchyChange() {
		try {
			// The source is reset only when the strip stops being displayable and the source is
			// non-null and still active.
			if (isDisplayable())
				return;
			if (source == null)
				return;
			if (!source.isActive())
				return;

			source.reset();
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	void updateHover(Point pt) {
		try {
			if (!active)
				return;

			// Highlights the cell under the point and animates the other visible cells back to 0.
			// A point outside every cell gives -1, which clears them all.
			int index = layout.indexAt(pt);
			if (index >= 0) {
				ImageHolder holder = model.itemAt(index);
				holder.animateTo(1);
			}

			clearSelectionExcept(index);
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	void clearSelectionExcept(int index) {
		String[] strings = getStrings();
		try {
			if (model.size() == 0)
				return;

			// Walks only the visible range. While strings is null, the kept index and cells
			// already at offset 0 are skipped; once strings is set, only firstIndex is animated to
			// 0.
			for (int i = layout.firstIndex; i <= layout.lastIndex; i++) {
				try {
					if (i == index && strings == null)
						continue;

					ImageHolder holder = model.itemAt(i);

					if (holder.getOffset() == 0 && strings == null)
						continue;

					holder.animateTo(0);
				} catch (NullPointerException ex) {
					throw wrapError(ex);
				}

				if (strings != null)
					break;
			}
		} catch (NullPointerException ex) {
			throw wrapError(ex);
		}
	}

	protected void fireSelected(int index) {
		String[] strings = getStrings();
		ImageHolder holder = model.itemAt(index);
		Object item = holder.getItem();
		// The raw listener type passes the holder's item as an Object. When strings is set, only
		// the first registered listener is called.
		for (SelectionListener l : listeners) {
			l.onSelect(item);
			if (strings != null)
				break;
		}
	}

	protected void fireCleared() {
		String[] strings = getStrings();
		// The same first-listener-only rule applies when strings is set.
		for (SelectionListener<T> l : listeners) {
			l.onClear();
			if (strings != null)
				break;
		}
	}

}

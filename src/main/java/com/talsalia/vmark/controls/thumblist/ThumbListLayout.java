/*
 * Flows components into centered rows. buildRows fills each row by preferred width until the next
 * component would overflow the available width, and layoutContainer stacks those rows, centered
 * vertically, with a gap around and between rows and components. preferredLayoutSize builds the
 * same rows, so the reported size matches the layout. A maximum width can replace the container
 * width, but it is discarded once the container width changes.
 */
package com.talsalia.vmark.controls.thumblist;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

public class ThumbListLayout implements LayoutManager {

	/**
	 * Constants
	 */
	public final static int DEFAULT_GAP = 12;

	/**
	 * Internal variables
	 */
	private final Container container;
	private int gap = DEFAULT_GAP;
	private int maximumWidth = -1;
	/**
	 * -1 means no container width has been recorded yet; otherwise this is the width seen by the
	 * last buildRows.
	 */
	private int oldParentWidth = -1;

	/**
	 * Constructor
	 */
	public ThumbListLayout() {
		this(null);
	}

	public ThumbListLayout(Container container) {
		this.container = container;
	}

	/**
	 * Getters & setters
	 */
	public int getMaximumWidth() {
		return this.maximumWidth;
	}

	public void setMaximumWidth(int value) {
		if (this.maximumWidth != value) {
			this.maximumWidth = value;
			// Clearing the recorded width lets the next pass record the current width instead of
			// reading it as a resize and discarding the new maximum.
			this.oldParentWidth = -1;
			this.invalidateContainer();
		}
	}

	public int getGap() {
		return this.gap;
	}

	public void setGap(int value) {
		if (this.gap != value) {
			this.gap = value;
			this.invalidateContainer();
		}
	}

	/**
	 * LayoutManager implementation
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Both registration hooks do nothing because rows are rebuilt from the container's children on
	 * every query.
	 */
	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Vector<Row> rows = this.buildRows(parent);
		// Height is a gap above each row plus one below the last. An empty container still gives
		// one empty row, so the result is the gap wide and twice the gap high, plus insets.
		int totalRowsHeight = this.gap;
		int maxWidth = 0;
		for (int i = 0; i < rows.size(); i++) {
			Row row = rows.get(i);
			totalRowsHeight += row.getHeight() + this.gap;
			if (row.getWidth() > maxWidth) {
				maxWidth = row.getWidth();
			}
		}
		Insets insets = parent.getInsets();
		return new Dimension(maxWidth + insets.left + insets.right, totalRowsHeight + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Vector<Row> rows = this.buildRows(parent);
		int totalRowsHeight = this.gap;
		for (int i = 0; i < rows.size(); i++) {
			Row row = rows.get(i);
			totalRowsHeight += row.getHeight() + this.gap;
		}
		Insets insets = parent.getInsets();
		// With a 600 high container, no insets, gap 12 and one 174 high row, the total is 198 and
		// the row's top is (600 - 198) / 2 + 12 = 213; content taller than the container makes the
		// offset negative.
		int top = ((parent.getHeight() - insets.top - insets.bottom - totalRowsHeight) / 2) + this.gap + insets.top;
		for (int i = 0; i < rows.size(); i++) {
			Row row = rows.get(i);
			row.top = top;
			row.left = insets.left;
			row.layoutRow();
			top += row.getHeight() + this.gap;
		}
	}

	/**
	 * Internal methods
	 */
	private Vector<Row> buildRows(Container parent) {
		// After setMaximumWidth(400) the first pass records, say, 800 and uses 400; once the width
		// becomes 900, the next pass clears the maximum and uses 900 minus the insets.
		if ((this.maximumWidth > 0) && (this.oldParentWidth > 0)) {
			if (parent.getWidth() != this.oldParentWidth) {
				this.oldParentWidth = -1;
				this.maximumWidth = -1;
			}
		}
		this.oldParentWidth = parent.getWidth();
		Vector<Row> rows = new Vector<Row>();
		Insets insets = parent.getInsets();
		int availableWidth = (this.maximumWidth > 0) 
			? this.maximumWidth 
			: parent.getWidth() - insets.left - insets.right;
		Row row = new Row(availableWidth);
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (row.canAdd(comp)) {
				row.add(comp);
			} else {
				rows.add(row);
				row = new Row(availableWidth);
				row.add(comp);
			}
		}
		rows.add(row);
		return rows;
	}

	protected void invalidateContainer() {
		if (this.container != null) {
			this.container.invalidate();
		}
	}

	/**
	 * Inner classes
	 */
	class Row {

		/**
		 * Internal variables
		 */
		private final Vector<Component> components = new Vector<Component>();
		private int cachedWidth, cachedHeight;
		public final int availableWidth;
		public int top;
		public int left;

		/**
		 * Constructor
		 */
		public Row(int availableWidth) {
			this.availableWidth = availableWidth;
			this.resetCache();
		}

		/**
		 * Methods
		 */
		public boolean canAdd(Component component) {
			// The first component of a row is accepted even if too wide, so every component lands
			// in some row; later ones must fit with their leading gap.
			if ((this.components.size() == 0)
				|| (this.getWidth() + gap + this.getCompSize(component).width <= this.availableWidth)) {
				return true;
			}
			return false;
		}

		public void add(Component component) {
			this.components.add(component);
			this.resetCache();
		}

		public int getHeight() {
			if (this.cachedHeight < 0) {
				int maxHeight = 0;
				for (int i = 0; i < this.components.size(); i++) {
					int compHeight = this.getCompSize(this.components.get(i)).height;
					if (compHeight > maxHeight) {
						maxHeight = compHeight;
					}
				}
				this.cachedHeight = maxHeight;
			}
			return this.cachedHeight;
		}

		public int getWidth() {
			if (this.cachedWidth < 0) {
				// With gap 12, three cells 174 wide give 12 + 3 * 186 = 570, the same figure
				// canAdd computed when it admitted the third.
				int totalWidth = gap;
				for (int i = 0; i < this.components.size(); i++) {
					int compWidth = this.getCompSize(this.components.get(i)).width;
					totalWidth += compWidth + gap;
				}
				this.cachedWidth = totalWidth;
			}
			return this.cachedWidth;
		}

		public void layoutRow() {
			// Centering uses availableWidth rather than the container width, and each component is
			// centered vertically within the row height.
			int left = this.left + ((this.availableWidth - this.getWidth()) / 2) + gap;
			for (int i = 0; i < this.components.size(); i++) {
				Component comp = this.components.get(i);
				Dimension size = this.getCompSize(comp);
				comp.setSize(size.width, size.height);
				int top = this.top + (getHeight() - size.height) / 2;
				comp.setLocation(left, top);
				left += size.width + gap;
			}
		}

		protected Dimension getCompSize(Component comp) {
			return comp.getPreferredSize();
		}

		private void resetCache() {
			this.cachedWidth = -1;
			this.cachedHeight = -1;
		}

	}

}

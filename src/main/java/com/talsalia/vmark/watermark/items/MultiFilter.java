/*
 * Combines two filters of different types into one filter that reports type 1. The constructor
 * always places a type-1 filter in the second slot. Drawing, release, invalidation, equality and
 * cloning then act on both slots in that fixed order. The first filter draws on a throwaway copy
 * of the graphics context, and the second draws on the caller's own context.
 */
package com.talsalia.vmark.watermark.items;

import java.awt.Dimension;
import java.awt.Graphics2D;

public class MultiFilter extends Filter {
	/**
	 * Holds exactly two filters: index 0 is drawn first and index 1 second.
	 */
	public final Filter[] filters;
	static final long serialVersionUID = -5289352209924327706L;

	public MultiFilter(Filter filter1, Filter filter2) {
		super();
		// Filters of equal type are rejected, so a MultiFilter, which is type 1, cannot be paired
		// with another type-1 filter.
		if (filter1.getType() == filter2.getType()) {
			throw new IllegalArgumentException(MultiFilter.duplicateMessage);
		}
		if (filter1.getType() == 1) {
			// A filter of type 1 always goes second
			filters = new Filter[] { filter2, filter1 };
		} else {
			filters = new Filter[] { filter1, filter2 };
		}
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void draw(Graphics2D g, WatermarkItem item, Dimension canvasSize) {
		// The copy is disposed once the first filter finishes, so any transform, clip or paint it
		// set never reaches the second filter.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			filters[0].draw(g2, item, canvasSize);
		} finally {
			g2.dispose();
		}
		filters[1].draw(g, item, canvasSize);
	}

	@Override
	public void release() {
		filters[0].release();
		filters[1].release();
	}

	@Override
	public void invalidate() {
		filters[0].invalidate();
		filters[1].invalidate();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof MultiFilter)) {
			return super.equals(other);
		} else {
			MultiFilter that = (MultiFilter)other;
			return filters[0].equals(that.filters[0]) && filters[1].equals(that.filters[1]);
		}
	}

	@Override
	public Filter clone() {
		// Each clone is passed back through the constructor in stored order, and that order
		// already has any type-1 filter second.
		return new MultiFilter(filters[0].clone(), filters[1].clone());
	}

	/**
	 * Message for the exception thrown when both filters share a type, assigned once by the static
	 * initializer below.
	 */
	private static final String duplicateMessage;

	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int position = 0;
		int key = 106;
		int checkEnd;
		if (charCount == 1) {
			checkEnd = 0;
		} else {
			checkEnd = 1;
		}
		while (true) {
			if (checkEnd == 0) {
				int xorKey = key;
				int index = position;
				while (true) {
					char ch = chars[index];
					int mask;
					switch (position % 7) {
						case 0:
							mask = 116;
							break;
						case 1:
							mask = 240;
							break;
						case 2:
							mask = 236;
							break;
						case 3:
							mask = 59;
							break;
						case 4:
							mask = 174;
							break;
						case 5:
							mask = 205;
							break;
						default:
							mask = 174;
							break;
					}
					chars[index] = (char)(ch ^ (xorKey ^ mask));
					position++;
					if (key != 0) {
						break;
					}
					xorKey = key;
					index = key;
				}
				checkEnd = 1;
				continue;
			}
			if (charCount <= position) {
				duplicateMessage = new String(chars).intern();
				break;
			}
			checkEnd = 0;
		}
	}
}

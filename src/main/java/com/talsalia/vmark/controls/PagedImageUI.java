/*
 * Paints a FilterStrip as a grid of visible cells. installUI binds the component, and paint fills
 * the background. It then walks the model from the layout's first to last visible index, gives
 * each cell its own clipped Graphics, and hands it to the renderer with a flag for the selected
 * item. Subclasses change the look through paintBackground and createRenderer.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import com.talsalia.vmark.imaging.TextImageUtils;

public class PagedImageUI extends ComponentUI {

	protected FilterStrip<?>		pageView;
	/**
	 * createRenderer runs during this class's field initialization, before any subclass fields are
	 * set, so overrides must not depend on them.
	 */
	public final RingIndicatorRenderer	renderer	= createRenderer();

	@Override
	public void installUI(final JComponent c) {
		super.installUI(c);
		pageView = (FilterStrip<?>) c;
		pageView.setOpaque(true);
		// A fully transparent background makes paintBackground skip the solid fill and use the
		// shared background painter.
		pageView.setBackground(new Color(0, 0, 0, 0));
	}

	@Override
	public void uninstallUI(final JComponent c) {
		super.uninstallUI(c);
		pageView = null;
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {

		paintBackground(g, c);

		final String[] s = FilterStrip.getStrings();
		final ScrollGridLayout layout = pageView.getLayout();
		// No cell is drawn while the layout reports a cell width of 0.
		if (layout.cellWidth == 0) {
			return;
		}
		int cellX = layout.leftOffset;
		// For example, topOffset 4, inset top 2, firstRow 3, rowPitch 100 and scroll 250 give a
		// first row at y = 4 + 2 + 300 - 250 = 56.
		int cellY = layout.topOffset + pageView.getInsets().top + layout.firstRow * layout.rowPitch - layout.getScrollOffset();

		int columnCount = 0;
		final int selIndex = pageView.model.getSelectedIndex();
		for (int i = layout.firstIndex; i <= layout.lastIndex; i++) {
			final ImageHolder<?> item = pageView.model.itemAt(i);

			// clip cells that stick out past the top or bottom edge
			final Graphics2D g2 = (Graphics2D) g.create(cellX, cellY, layout.cellWidth, layout.cellHeight);
			if (cellY < 0 || cellY + layout.cellHeight >= c.getHeight()) {
				final Rectangle clip = new Rectangle(0, 0, layout.cellWidth, layout.cellHeight);
				if (cellY < 0) {
					// For cellY -10, clip.y becomes 11 and the height shrinks by 11, which hides
					// the part above the component.
					clip.y -= cellY - 1;
					clip.height += cellY - 1;
				}
				if ((cellY >= 0 || s != null) && cellY + layout.cellHeight >= c.getHeight()) {
					clip.height -= cellY + layout.cellHeight - c.getHeight();
				}
				g2.setClip(clip);
			}
			try {
				renderer.paint(g2, item, layout.cellWidth, layout.cellHeight, i == selIndex);
			} finally {
				g2.dispose();
			}

			// After the last column, x returns to the left offset and y moves down one row pitch.
			if (columnCount == layout.columns - 1) {
				cellX = layout.leftOffset;
				cellY += layout.rowPitch;
				columnCount = 0;
				if (cellY >= pageView.getHeight()) {
					if (s == null) {
						break;
					}
				}
			} else {
				// leftOffset is added between cells as well, so it serves as both margin and gap.
				cellX += layout.cellWidth + layout.leftOffset;
				columnCount++;
			}
			if (s != null) {
				break;
			}
		}
	}

	protected void paintBackground(final Graphics g, final JComponent c) {
		final String[] s = FilterStrip.getStrings();
		if (c.getBackground().getAlpha() != 0) {
			g.setColor(c.getBackground());
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
			if (s == null) {
				return;
			}
		}
		TextImageUtils.fillBackground((Graphics2D) g, c);
	}

	protected RingIndicatorRenderer createRenderer() {
		return new RingIndicatorRenderer();
	}
}

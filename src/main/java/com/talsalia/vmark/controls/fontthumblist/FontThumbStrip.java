/*
 * Shows a sample text in each font variant of a selection model across equal-width cells, over a
 * white backdrop whose opacity, like the text's, follows the alpha value. Mouse handling is tied
 * to alpha: at 255 the strip attaches itself as mouse listener, hovering moves the selection and
 * notifies the listener, and a click on a cell reports both a selection change and a font refresh.
 * Below 255 the handlers are detached, so a fading strip ignores the mouse.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.imaging.ColorUtils;
import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.imaging.TextImageUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Компонент, показывающий варианты шрифта в отдельных ячейках; ячейка
 * выбирается при наведении указателя мыши.
 */
public class FontThumbStrip extends JComponent implements MouseListener,
		MouseMotionListener {
	/**
	 * Null until a descriptor is set; cellBounds, indexAt and painting all read the count, fonts
	 * and selected index from it.
	 */
	private FontStyleSelection model;
	private final FontSelectionListener listener;
	private final Color borderColor;
	private final int borderWidth;
	private final Color fillColor;
	/**
	 * Range 0 to 255; drives backdrop and text opacity and whether the mouse is tracked.
	 */
	private int alpha;
	/**
	 * Records whether this strip is registered as its own listener, so setAlpha removes it only
	 * once.
	 */
	private boolean listening;
	private static final String[] keys;

	// Расшифровка строковых ключей
	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0011';
		int offset = -1;
		int seed = 43;
		boolean secondPart = false;
		if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 227;
					break;
				case 1:
					mask = 241;
					break;
				case 2:
					mask = 226;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 254;
					break;
				default:
					mask = 207;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\r';
			offset = -1;
			seed = 66;
			secondPart = true;
		}
		keys = decoded;
	}

	/**
	 * Alpha starts at 0, so setAlpha(255) goes through; with no model yet updateSelection falls
	 * back to index 0, which equals getSelectedIndex, and returns without touching the model.
	 */
	public FontThumbStrip(FontSelectionListener listener) {
		this.listener = listener;		

		String marker = FontDescriptor.getMarker();

		setOpaque(false);
		setAlpha(255);

		// All three UI defaults are looked up under the same prefix plus a suffix key.
		String prefix = keys[4];
		borderColor = UIManager.getColor(prefix + keys[2]);
		borderWidth = UIManager.getInt(prefix + keys[3]);
		fillColor = UIManager.getColor(prefix + keys[0]);

		if (marker == null)
			ListenerSupport.setMarker(keys[1]);
	}

	public int getAlpha() {
		return alpha;
	}

	/**
	 * Returns early on the current value, so handlers are never added twice.
	 */
	public void setAlpha(int alpha) {
		String marker = FontDescriptor.getMarker();
		if (this.alpha == alpha)
			return;

		this.alpha = alpha;

		if (alpha == 255) {
			addMouseListener(this);
			addMouseMotionListener(this);
			listening = true;

			// No move event has arrived yet, so the selection is synced to the pointer, converted
			// from screen coordinates into this component's space first.
			Point p = MouseInfo.getPointerInfo().getLocation();
			SwingUtilities.convertPointFromScreen(p, this);
			updateSelection(p);
			
			// Handlers stay attached only when a marker exists; otherwise control falls through
			// and removes them again.
			if (marker != null) {
				repaint();
				return;
			}
		}

		if (listening) {
			removeMouseListener(this);
			removeMouseMotionListener(this);
			listening = false;
		}

		repaint();
	}

	/**
	 * A fresh model is built only when the descriptor differs by identity, so passing the same one
	 * keeps the current selection.
	 */
	public void setDescriptor(FontDescriptor descriptor) {
		if (model == null || FontStyleSelection.descriptorOf(model) != descriptor) {
			model = descriptor == null ? null : new FontStyleSelection(
					this, descriptor);
			repaint();
		}
	}

	/**
	 * Returns 0 without a model, matching updateSelection's fallback so no change is reported.
	 */
	public int getSelectedIndex() {
		return model == null ? 0 : model.getSelectedIndex();
	}

	@Override
	protected void paintComponent(Graphics g) {
		String marker = FontDescriptor.getMarker();
		super.paintComponent(g);
		
		// Works on a copy so hints, colors and stroke set here don't reach the caller's Graphics;
		// finally disposes it.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(ColorUtils.withAlpha(Color.white, alpha));
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
			g2.fillRect(0, 0, getWidth(), getHeight());

			if (model == null)
				return;

			String sampleText = keys[5];

			Color textColor = ColorUtils.withAlpha(Color.black, alpha);
			int count = model.getCount();
			for (int i = 0; i < count; i++) {
				Rectangle cellBounds = cellBounds(i);
				g2.setColor(textColor);
				TextImageUtils.drawFittedText(g2, model.getFont(i),
						cellBounds, sampleText);

				// Without a marker the loop stops after the first cell, so only its text is drawn
				// and no frame.
				if (marker == null)
					return;

				// Отрисовка рамки
				if (i == getSelectedIndex()) {
					// Insets by half the border width, since a stroke is centred on the
					// rectangle's edge.
					ImageGeometry.inset(cellBounds, borderWidth / 2, borderWidth / 2);

					g2.setColor(fillColor);
					g2.fillRect(cellBounds.x, cellBounds.y,
							cellBounds.width, cellBounds.height);

					g2.setColor(borderColor);
					g2.setStroke(new BasicStroke(borderWidth));
					g2.drawRect(cellBounds.x, cellBounds.y, cellBounds.width,
							cellBounds.height);
				}
			}
		} finally {
			g2.dispose();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// indexAt gives -1 only with no model; points beyond either edge clamp to an end cell.
		if (indexAt(e.getPoint()) >= 0) {
			listener.onSelectionChanged();
			listener.onFontsRefreshed();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		repaint();
		updateSelection(e.getPoint());
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (alpha == 255) {
			repaint();
			updateSelection(e.getPoint());
		}
	}

	/**
	 * Points outside any cell fall back to index 0, and an unchanged index returns before
	 * notifying, so the listener hears only real changes.
	 */
	private void updateSelection(Point p) {
		if (alpha != 255)
			return;
		
		int index = indexAt(p);
		if (index < 0)
			index = 0;
		
		if (index == getSelectedIndex())
			return;

		// The model is non-null here: without one, index 0 equals getSelectedIndex's 0 and the
		// method has returned.
		model.setSelectedIndex(index);
		listener.onSelectionChanged();
	}

	/**
	 * x is i*width/count, not i*(width/count); width 100 with 3 cells gives x 0, 33, 66, and the
	 * last cell widens to 34 to reach the edge.
	 */
	private Rectangle cellBounds(int i) {
		if (model == null)
			return new Rectangle();
		int count = model.getCount();
		
		int width = getWidth() / count;
		int height = getHeight();
		Rectangle bounds = new Rectangle(i * getWidth() / count, 0, width,
				height);
		
		if (i == count - 1)
			bounds.width = getWidth() - bounds.x;
		return bounds;
	}

	/**
	 * Maps x proportionally onto the cells; width 100, 3 cells, x 50 gives 150/100 = 1.
	 */
	private int indexAt(Point p) {
		if (model == null)
			return -1;

		int count = model.getCount();
		if (p.x < 0)
			return 0;
		if (p.x >= getWidth())
			return count - 1;
		return Math.min(p.x * count / getWidth(), count - 1);
	}
}

/*
 * A fixed toolbar that paints the page title centered in the bar and places its buttons itself.
 * The first button, back, goes at the left edge. Every later button is packed leftward from the
 * right edge, so the last action ends up rightmost. setup rebuilds all buttons for each page.
 */
package com.talsalia.vmark.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import com.talsalia.vmark.Dpi;

/**
 * The page toolbar: the back button on the left, the page title in the middle, the page's actions on
 * the right with the default action last.
 */
public class PageToolBar extends JToolBar {

	private String title;

	public PageToolBar() {
		setFloatable(false);
		setUI(new BottomLineToolBarUI());
	}

	public void setup(Action back, String title, Action[] tools) {
		removeAll();
		this.title = title;
		JButton backButton = new JButton(back);
		backButton.setFocusable(false);
		// The back button is always added so that index 0 stays the back slot in doLayout, but it
		// is hidden when there is no back action or the action is disabled.
		backButton.setVisible(back != null && back.isEnabled());
		add(backButton);
		if (tools != null) {
			for (Action tool : tools) {
				JButton button = new JButton(tool);
				button.setFocusable(false);
				add(button);
			}
		}
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// The height is at least a plain button's, plus the gap above and below; if Dpi.scale(8)
		// is 8, a 30-pixel button gives 46.
		size.height = Math.max(size.height, new JButton("X").getPreferredSize().height) + 2 * Dpi.scale(8);
		return size;
	}

	@Override
	public void doLayout() {
		int gap = Dpi.scale(8);
		int x = getWidth() - gap;
		// Walks from the last component back, placing each one left of the previous one with a
		// gap. Component 0 jumps to the left edge instead. With width 400, gap 8 and two 60-wide
		// tools, the tools land at x 264 and 332.
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			Component c = getComponent(i);
			Dimension d = c.getPreferredSize();
			if (i == 0) {
				x = gap;
			} else {
				x -= d.width;
			}
			c.setBounds(x, (getHeight() - d.height) / 2, d.width, d.height);
			x -= gap;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (title == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		java.awt.Font font = UIManager.getFont("Label.font");
		g2.setFont(font.deriveFont(java.awt.Font.BOLD, font.getSize2D() * 1.3f));
		g2.setColor(UIManager.getColor("Label.foreground"));
		FontMetrics fm = g2.getFontMetrics();
		// The baseline is set so the text's full line height is centered vertically, and the title
		// is centered across the whole bar width.
		g2.drawString(title, (getWidth() - fm.stringWidth(title)) / 2, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
	}
}

/*
 * A panel, hidden at first, that wraps one content component and is opened and closed by an arrow
 * button. Each toggle moves the content over 200 ms between its own place and one content height
 * above it. A running slide is canceled and a new animator is built each time.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTarget;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A row of an item editor that slides its content open and closed; the button made by
 * {@link #createToggleButton()} toggles it.
 */
public class SlidingPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JComponent content;
	private Animator animator;

	public SlidingPanel(JComponent content) {
		super(new BorderLayout());
		this.content = content;
		add(content, BorderLayout.CENTER);
		setOpaque(false);
		setVisible(false);
	}

	public JButton createToggleButton() {
		BasicArrowButton button = new BasicArrowButton(SwingConstants.SOUTH);
		button.addActionListener(e -> {
			// The arrow direction is read before toggle changes visibility: an open panel gets the
			// down arrow back, and a closed one gets the up arrow.
			button.setDirection(isVisible() ? SwingConstants.SOUTH : SwingConstants.NORTH);
			toggle();
		});
		return button;
	}

	private void toggle() {
		if (animator != null && animator.isRunning())
			animator.cancel();
		Point shown = new Point(0, 0);
		Point hidden = new Point(0, -content.getPreferredSize().height);
		TimingTarget target;
		if (isVisible()) {
			target = new ReturnToLayoutAnimation(this, shown, hidden, content);
		} else {
			// Opening makes the panel visible and lays out the parent again first, so the panel
			// has room before the content slides in from its hidden position.
			setVisible(true);
			getParent().revalidate();
			target = new MoveAnimation(this, hidden, shown, content);
		}
		animator = new Animator.Builder().setDuration(200, TimeUnit.MILLISECONDS).addTarget(target).build();
		animator.start();
	}

	static void setVisibleOn(SlidingPanel panel, boolean visible) {
		panel.setVisible(visible);
	}
}

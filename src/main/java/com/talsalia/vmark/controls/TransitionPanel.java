/*
 * Holds one content component and can animate replacing it. Before the swap it paints the old
 * content into an image; after layout it paints the new content into a second image. It then hides
 * the real content and lets an animator advance a progress value from 0 to 1, which a blend
 * painter uses with both images. Static accessors give the animation class this state.
 */
package com.talsalia.vmark.controls;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import org.jdesktop.core.animation.timing.Animator;

/**
 * Shows one content component; swapping it can be animated by a {@link BlendPainter} working on
 * snapshots of the old and the new content.
 */
public class TransitionPanel extends JComponent {

	private BlendPainter transition;
	private BufferedImage oldSnapshot;
	private BufferedImage newSnapshot;
	private float progress;
	private static String storedValue;

	public TransitionPanel() {
		this(false);
	}

	/**
	 * @param background whether the panel paints the window background itself
	 */
	public TransitionPanel(boolean background) {
		setLayout(new BorderLayout());
		setUI(background ? new EffectUI(this) : new BorderUI(this));
	}

	/**
	 * Replaces the content; with a painter and a duration the change is animated.
	 */
	public void swapContent(JComponent content, BlendPainter painter, int millis) {
		// Animation needs a painter, a positive duration and a panel with a nonzero size, because
		// snapshots are images of the panel's size; a panel that has not been laid out swaps
		// instantly.
		boolean animate = painter != null && millis > 0 && getWidth() > 0 && getHeight() > 0;
		if (animate) {
			oldSnapshot = snapshot();
		}
		removeAll();
		if (content != null) {
			content.setVisible(true);
			add(content);
		}
		// Lays out the new content now, so the second snapshot shows it at its final size.
		validate();
		if (animate) {
			newSnapshot = snapshot();
			if (content != null) {
				// The content stays hidden during the blend, so only the snapshots are seen.
				content.setVisible(false);
			}
			transition = painter;
			progress = 0;
			new Animator.Builder().setDuration(millis, TimeUnit.MILLISECONDS)
					.addTarget(new TransitionAnimation(this)).build().start();
		}
		repaint();
	}

	private BufferedImage snapshot() {
		BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		// An empty panel gives a fully transparent image of the panel's size.
		if (getComponentCount() > 0) {
			Graphics2D g = image.createGraphics();
			getComponent(0).paint(g);
			g.dispose();
		}
		return image;
	}

	static BlendPainter getTransition(TransitionPanel panel) {
		return panel.transition;
	}

	static void setTransition(TransitionPanel panel, BlendPainter transition) {
		panel.transition = transition;
	}

	static BufferedImage getOldSnapshot(TransitionPanel panel) {
		return panel.oldSnapshot;
	}

	static BufferedImage getNewSnapshot(TransitionPanel panel) {
		return panel.newSnapshot;
	}

	static void setOldSnapshot(TransitionPanel panel, BufferedImage image) {
		panel.oldSnapshot = image;
	}

	static void setNewSnapshot(TransitionPanel panel, BufferedImage image) {
		panel.newSnapshot = image;
	}

	static float getProgress(TransitionPanel panel) {
		return panel.progress;
	}

	static void setProgress(TransitionPanel panel, float progress) {
		panel.progress = progress;
	}

	// Obfuscator flow guard, stays null
	static String getStoredValue() {
		return storedValue;
	}

	static void setStoredValue(String value) {
		storedValue = value;
	}
}

/*
 * Positions the owner dialog's content panel inside a translucent overlay. The panel is centred
 * horizontally, its width and height are scaled by widthRatio and heightRatio, and its vertical
 * offset comes from a method subclasses can override. Escape and Enter are bound to page actions
 * on the owner. On animate, the base fade runs with no completion action, while a second animator
 * with a trapezoid timing shape drives FadeTransitionListener, which receives the post-visibility
 * action. captureSnapshot returns null, so the child keeps painting normally during fades.
 */
package com.talsalia.vmark;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.Animator.Direction;
import window.TrapezoidWindow;

/**
 * {@link OverlayPanel} that lays out the owner's content panel horizontally
 * centered.
 */
class CenteredOverlay extends OverlayPanel {
	/**
	 * A second animator, separate from the base fade; it is cancelled before a new one starts so
	 * two never run at once, and it can also be replaced through setLayoutAnimation.
	 */
	private Animator layoutAnimation;
	/**
	 * These ratios start at 0.0 as fields; with both at 0, doLayout gives the content panel zero
	 * width and the 10-pixel minimum height.
	 */
	protected double widthRatio;
	protected double heightRatio;
	final OverlayDialog owner;
	private static final String[] actionNames;

	// decode the obfuscated string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '%';
		int offset = -1;
		if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 212;
					break;
				case 3:
					key = 180;
					break;
				case 4:
					key = 95;
					break;
				case 5:
					key = 23;
					break;
				default:
					key = 85;
					break;
				}
				chars[index] = (char) (chars[index] ^ (34 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= packedLength)
				break;
			chunkLength = packed.charAt(offset);
		}
		actionNames = decoded;
	}

	public CenteredOverlay(OverlayDialog owner, JFrame frame, int targetAlpha) {
		super(frame, targetAlpha);
		this.owner = owner;

		InputMap im = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap am = getActionMap();

		// The WHEN_IN_FOCUSED_WINDOW map makes these keys fire whenever the window has focus, not
		// only when the overlay itself is focused.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionNames[2]);
		am.put(actionNames[2], new PreviousPageAction(CenteredOverlay.this, owner));

		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), actionNames[1]);
		am.put(actionNames[1], new NextPageAction(CenteredOverlay.this, owner));
	}

	public OverlayDialog getOwner() {
		return owner;
	}

	@Override
	public void doLayout() {
		super.doLayout();
		// At most one child, the content panel, is allowed here.
		if (getComponentCount() > 1)
			throw new IllegalArgumentException(actionNames[0]);

		Dimension contentSize = OverlayDialog.measureMinimumSize(owner);
		// Example: an overlay 800 wide with widthRatio 0.5 gives ww 400 and wx (800-400)/2 = 200;
		// a content height of 300 with heightRatio 0.5 gives wh 150, and any result below 10 is
		// raised to 10.
		int ww = (int) Math.round(this.getWidth() * widthRatio);
		int wh = Math.max(10, (int) Math.round(contentSize.height * heightRatio));

		int wx = (this.getWidth() - ww) / 2;
		// Vertical placement uses the unscaled minimum content size, not the scaled height wh.
		int wy = computeVerticalPosition(contentSize);

		owner.contentPanel.setBounds(wx, wy, ww, wh);
		owner.contentPanel.validate();

	}

	protected int computeVerticalPosition(Dimension contentSize) {
		// Places the content 40% of the way down the free space: height 600 with content 200 gives
		// (600-200)*4/10 = 160; content taller than the overlay gives a negative y.
		return (getHeight() - contentSize.height) * 4 / 10;
	}

	@Override
	protected void animate(final Runnable postVisibilityChange, Direction direction, int fadeMillis) {

		// the layout animation runs the post-visibility action
		super.animate(null, direction, fadeMillis);

		if (layoutAnimation != null)
			layoutAnimation.cancel();

		// Started only with exactly one child; with zero or several children this method never
		// runs postVisibilityChange, because the base fade was given null.
		if (getComponentCount() == 1) {
			// TrapezoidWindow(0.3, 0.7) shapes the timing fraction, and a repeat count of 1 plays
			// the animation once in the given direction.
			layoutAnimation = new Animator.Builder().setDuration(fadeMillis, TimeUnit.MILLISECONDS)
					.setStartDirection(direction).setInterpolator(new TrapezoidWindow(0.3, 0.7)).setRepeatCount(1L)
					.addTarget(new FadeTransitionListener(this, direction, postVisibilityChange)).build();
			layoutAnimation.start();
		}
	}

	@Override
	protected BufferedImage captureSnapshot() {
		// no need for snapshot here
		return null;
	}

	/**
	 * Stores the animator on the given overlay and returns the same value, so a caller can assign
	 * it and use it in one expression.
	 */
	static Animator setLayoutAnimation(CenteredOverlay overlay, Animator layoutAnimation) {
		overlay.layoutAnimation = layoutAnimation;
		return layoutAnimation;
	}

}

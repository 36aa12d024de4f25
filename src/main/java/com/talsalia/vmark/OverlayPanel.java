/*
 * Paints a black layer with variable alpha over its parent and fades it in or out with an
 * Animator. When a fade ends, a completion step hides the panel, puts back the frame's original
 * glass pane, may bind Escape, and calls onHidden. While the panel is shown, ComponentListener
 * callbacks keep it the same size as its parent: componentShown attaches to the parent,
 * componentResized copies its size, and componentHidden detaches. During a fade, the single child
 * is painted into an image and hidden, and paintComponent draws that image at the current alpha.
 * SlideTransitionListener receives the animator's callbacks along with the completion step.
 */
package com.talsalia.vmark;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.Animator.Direction;

/**
 * Translucent overlay that fades in and out over a frame.
 * <p>Its single child is laid out to fill the overlay; while fading, a
 * snapshot of the child is painted instead of the child itself.</p>
 */
public class OverlayPanel extends JComponent implements ComponentListener {

	protected Container parentContainer;
	/**
	 * Current opacity from 0 to 255 of the black fill and the snapshot; fadeIn resets it to 0 and
	 * fadeOut to targetAlpha before animating.
	 */
	protected int alpha;
	protected int targetAlpha;

	private Animator animation;

	protected final JFrame frame;

	/**
	 * Read at construction so it can be put back once this panel, if installed as the glass pane,
	 * is hidden.
	 */
	private final Component originalGlassPane;

	/**
	 * Run at the end of every hide, animated or not; when null, nothing extra runs.
	 */
	public Runnable onHidden;

	private BufferedImage snapshot;

	/**
	 * @param frame
	 *            owner frame
	 * @param targetAlpha
	 *            target alpha value after transition
	 */
	public OverlayPanel(JFrame frame, int targetAlpha) {
		this(frame, targetAlpha, false);
	}

	private static final String multipleChildrenMessage;

	// decode the obfuscated message
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do {
			int key;
			switch (index % 7) {
			case 0:
				key = 206;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 211;
				break;
			case 3:
				key = 72;
				break;
			case 4:
				key = 201;
				break;
			case 5:
				key = 202;
				break;
			default:
				key = 66;
				break;
			}
			chars[index] = (char) (chars[index] ^ (250 ^ key));
			index++;
		} while (index < chars.length);
		multipleChildrenMessage = new String(chars).intern();
	}

	private final boolean closeOnEscape;
	public int fadeInMillis;
	public int fadeOutMillis;

	public OverlayPanel(JFrame frame, int targetAlpha, boolean closeOnEscape) {
		this.frame = frame;
		this.targetAlpha = targetAlpha;
		originalGlassPane = frame.getGlassPane();
		this.closeOnEscape = closeOnEscape;
		// Both fade durations default to 500 ms and are public, so callers can change them before
		// calling setVisibleAnimated.
		fadeInMillis = 500;
		fadeOutMillis = 500;

		setOpaque(false);
		addComponentListener(this);

		ConsumingMouseAdapter cma = new ConsumingMouseAdapter(this);

		addMouseListener(cma);
		addMouseMotionListener(cma);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(new Color(0, 0, 0, alpha));
		g.fillRect(0, 0, getWidth(), getHeight());

		if (snapshot != null) {
			((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255f));
			g.drawImage(snapshot, 0, 0, null);
		}
	}

	@Override
	public void doLayout() {
		super.doLayout();
		if (getComponentCount() > 1)
			throw new IllegalArgumentException(multipleChildrenMessage);
		// The single child always covers the whole overlay.
		getComponent(0).setBounds(0, 0, getWidth(), getHeight());
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Resizing right after the visibility change makes a newly shown panel match its parent at
		// once.
		syncSizeWithParent();
	}

	public void setVisibleAnimated(final boolean visible, boolean animated) {
		final String sessionToken = OverlayDialog.getSessionToken();
		// Completion step, either run directly when no animation is used or handed to the fade
		// animation.
		final Runnable postVisibilityChange = () -> {
			final String token = OverlayDialog.getSessionToken();
			boolean registerEscape = visible;

			if (!visible) {
				setVisible(false);
				// The Escape binding is removed on every hide; with closeOnEscape it is added
				// again on show, and then triggers an animated hide.
				unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

				// Puts back the glass pane only if this panel is still installed there, leaving
				// any other glass pane untouched.
				if (frame.getGlassPane() == this) {
					frame.setGlassPane(originalGlassPane);
					registerEscape = token != null;
				}
			}

			if (registerEscape && closeOnEscape)
				registerKeyboardAction(e -> setVisibleAnimated(false, true),
						KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_IN_FOCUSED_WINDOW);

			if (!visible && onHidden != null)
				onHidden.run();
		};

		// A panel that is not displayable cannot paint a fade, so the change is applied
		// immediately.
		if (!animated || !isDisplayable()) {
			postVisibilityChange.run();
			return;
		}

		if (visible) {
			// Made visible before fading in, so it appears at alpha 0 and grows from there.
			setVisible(true);
			fadeIn(postVisibilityChange);
			if (sessionToken == null)
				return;
		}
		fadeOut(postVisibilityChange);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Only the parent's resizes are handled, since the panel also receives its own events as a
		// listener on itself.
		if (e.getSource() == parentContainer)
			syncSizeWithParent();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
		if (e.getSource() != this)
			return;
		if (parentContainer != null)
			return;
		// Attaches to the current parent on first show; the null check above keeps the listener
		// from being added twice.
		parentContainer = getParent();
		parentContainer.addComponentListener(this);
		syncSizeWithParent();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		if (e.getSource() != this)
			return;
		if (parentContainer == null)
			return;
		// Detaching on hide lets a later show attach to whatever parent the panel has then.
		parentContainer.removeComponentListener(this);
		parentContainer = null;
	}

	protected void syncSizeWithParent() {
		Container p = getParent();
		if (p != null && !getSize().equals(p.getSize())) {
			setSize(p.getSize());
		}

	}

	protected void animate(final Runnable postVisibilityChange, Direction direction, int fadeMillis) {

		// paint the child as an image while fading
		snapshot = captureSnapshot();
		// The child is hidden only when a snapshot exists; CenteredOverlay returns null, so its
		// child stays visible.
		if (snapshot != null)
			getComponent(0).setVisible(false);

		// Starting a fade while another runs cancels the old one; alpha keeps the value fadeIn or
		// fadeOut has just set.
		if (animation != null)
			animation.cancel();
		animation = new Animator.Builder().setDuration(fadeMillis, TimeUnit.MILLISECONDS).setStartDirection(direction)
				.setRepeatCount(1L).addTarget(new SlideTransitionListener(this, direction, postVisibilityChange))
				.build();
		animation.start();

	}

	protected BufferedImage captureSnapshot() {
		if (getComponentCount() == 0)
			return null;
		// The child is validated first so it paints with its current layout into an image the size
		// of the overlay.
		validate();
		BufferedImage snapshot = com.dravevex.ImageFactory.createImage(getWidth(), getHeight(), 32);
		Graphics2D g = snapshot.createGraphics();
		try {
			getComponent(0).paint(g);
		} finally {
			g.dispose();
		}
		return snapshot;
	}

	private void fadeIn(Runnable after) {
		// A fade-in plays FORWARD starting at 0, and a fade-out plays BACKWARD starting at
		// targetAlpha.
		alpha = 0;
		animate(after, Direction.FORWARD, fadeInMillis);
	}

	private void fadeOut(Runnable after) {
		alpha = targetAlpha;
		animate(after, Direction.BACKWARD, fadeOutMillis);
	}

	/**
	 * Static accessors give package classes access to the private animation and snapshot fields;
	 * the setters return the value they stored.
	 */
	static Animator setAnimation(OverlayPanel panel, Animator animation) {
		panel.animation = animation;
		return animation;
	}

	static BufferedImage getSnapshot(OverlayPanel panel) {
		return panel.snapshot;
	}

	static BufferedImage setSnapshot(OverlayPanel panel, BufferedImage snapshot) {
		panel.snapshot = snapshot;
		return snapshot;
	}
}

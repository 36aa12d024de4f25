/*
 * A panel that slides into the popup layer of a layered pane, waits, then slides out and removes
 * itself. show places it just below the bottom edge, centred, and animates its location up to
 * where it sits fully visible. When that animation stops, animationStopped starts a timed delay of
 * hideTimeout; when the delay stops, hide animates the panel back below the edge, and the end of
 * that animation removes it. The three animation fields record which phase is running, and all
 * phases run in the single Animations collection kept on this pane. A resize of the layered pane
 * snaps the panel to its resting place, and, with the component constructor, a click hides it.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.animation.AnimatedObject;
import com.talsalia.vmark.animation.Animation;
import com.talsalia.vmark.animation.Animations;
import com.talsalia.vmark.animation.DummyAnimation;
import com.talsalia.vmark.animation.PointAnimation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PopupPane extends JPanel implements AnimatedObject {

	public static final int DEFAULT_HIDE_TIMEOUT = 5000;
	public static final int DEFAULT_HIDE_DURATION = 300;
	public static final int DEFAULT_SHOW_DURATION = 300;

	public static final int POSITION_BOTTOM = 1;


	private final JLayeredPane layeredPane;

	private int hideTimeout = DEFAULT_HIDE_TIMEOUT;

	private int showDuration = DEFAULT_SHOW_DURATION;
	private int hideDuration = DEFAULT_HIDE_DURATION;

	private int position = POSITION_BOTTOM;

	private Animation hideAnimation;
	private Animation showAnimation;

	private Animation delayAnimation;
	private final Handler handler;

	public PopupPane(Component component) {
		// The component must already be inside a JFrame, whose layered pane hosts the popup.
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(component);
		layeredPane = frame.getLayeredPane();
		handler = new Handler();
		layeredPane.addComponentListener(handler);
		addMouseListener(handler);
	}
	public PopupPane(JLayeredPane layeredPane) {
		this.layeredPane = layeredPane;
		handler = new Handler();
		// No mouse listener is added here, so clicks do not hide the pane.
		layeredPane.addComponentListener(handler);
	}

	public int getHideTimeout() {
		return hideTimeout;
	}
	public void setHideTimeout(int value) {
		hideTimeout = value;
	}

	public int getShowDuration() {
		return showDuration;
	}
	public void setShowDuration(int value) {
		showDuration = value;
	}

	public int getHideDuration() {
		return hideDuration;
	}
	public void setHideDuration(int value) {
		hideDuration = value;
	}

	public int getPosition() {
		return position;
	}
	public void setPosition(int value) {
		position = value;
	}



	@Override
	public boolean isShowing() {
		if (showAnimation != null) return true;
		return false;
	}

	public boolean isHiding() {
		if (hideAnimation != null) return true;
		return false;
	}


	@Override
	public void setLocation(Point pt) {
		// The whole layered pane is repainted so the area the pane moved away from is redrawn.
		super.setLocation(pt);
		layeredPane.repaint();
	}

	@Override
	public void show() {
		// Added again on every show, removed first as a layered pane cannot re-add its own child.
		// Any animation still running is stopped before the slide-in starts.
		layeredPane.remove(this);
		layeredPane.add(this, JLayeredPane.POPUP_LAYER);

		Rectangle targetBounds = getTargetBounds();
		Rectangle startBounds = getStartBounds();

		Point targetPt = targetBounds.getLocation();
		Point startPt = startBounds.getLocation();

		setBounds(startPt.x, startPt.y, startBounds.width, startBounds.height);
		doLayout();
		repaint();

		// Assigned before the stop below, so a stopped earlier show animation no longer matches
		// and starts no delay.
		showAnimation = new PointAnimation("location", startPt, targetPt, showDuration, false);
		// Cleared first, so the stopped hide or delay neither removes the pane nor starts a hide.
		hideAnimation = null;
		delayAnimation = null;
		Animations.get(this).stop().start(showAnimation);
	}

	@Override
	public void hide() {
		// Ignored when not in the layered pane or already sliding out.
		if (getParent() == null || hideAnimation != null) return;

		Rectangle targetBounds = getStartBounds();
		Rectangle startBounds = getBounds();

		Point targetPt = targetBounds.getLocation();
		Point startPt = startBounds.getLocation();

		// Assigned before stop, so a running delay being stopped, which calls hide again, returns
		// at once.
		hideAnimation = new PointAnimation("location", startPt, targetPt, hideDuration, false);
		Animations.get(this).stop().start(hideAnimation);
	}


	private Rectangle getTargetBounds() {
		Dimension size = getPreferredSize();
		int x = 0;
		int y = 0;
		switch (position) {
			case POSITION_BOTTOM:
				// E.g. a 300 by 40 pane in an 800 by 600 layered pane rests at (250, 560).
				x = (layeredPane.getWidth() - size.width) / 2;
				y = layeredPane.getHeight() - size.height;
				break;
		}
		return new Rectangle(x, y, size.width, size.height);
	}

	private Rectangle getStartBounds() {
		Dimension size = getPreferredSize();
		int x = 0;
		int y = 0;
		switch (position) {
			case POSITION_BOTTOM:
				x = (layeredPane.getWidth() - size.width) / 2;
				// Starts just below the bottom edge, at (250, 600) in the same example; other
				// positions give (0, 0).
				y = layeredPane.getHeight();
				break;
		}
		return new Rectangle(x, y, size.width, size.height);
	}

	@Override
	public void animationStopped(Animation anim) {
		if (anim == hideAnimation) {
			hideAnimation = null;
			layeredPane.remove(this);
		}
		if (anim == showAnimation) {
			showAnimation = null;

			// The delay starts whenever the slide-in stops, whether it finished or was stopped by
			// a resize.
			delayAnimation = new DummyAnimation(hideTimeout);
			Animations.get(this).start(delayAnimation);
		}
		if (anim == delayAnimation) {
			delayAnimation = null;

			hide();
		}
	}

	class Handler implements ComponentListener, MouseListener{

		@Override
		public void componentResized(ComponentEvent e) {
			// Skipped while sliding out, so a resize does not pull a hiding pane back up.
			if (isDisplayable() && hideAnimation == null) {
				// Stopping the slide-in starts the hide delay through animationStopped.
				if (showAnimation != null) showAnimation.stop();
				Point location = getTargetBounds().getLocation();
				setLocation(location);
			}
		}
		@Override public void componentMoved(ComponentEvent e) {}
		@Override public void componentShown(ComponentEvent e) {}
		@Override public void componentHidden(ComponentEvent e) {}

		@Override
		public void mouseClicked(MouseEvent e) {
			hide();
		}
		@Override public void mousePressed(MouseEvent e) {}
		@Override public void mouseReleased(MouseEvent e) {}
		@Override public void mouseEntered(MouseEvent e) {}
		@Override public void mouseExited(MouseEvent e) {}
	}
}

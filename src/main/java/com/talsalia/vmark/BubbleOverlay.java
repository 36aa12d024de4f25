package com.talsalia.vmark;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;

class BubbleOverlay extends CenteredOverlay implements MouseListener {
	private static final String[] resourceNames;

	// decode the obfuscated string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0006';
		int offset = -1;
		if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 159;
					break;
				case 2:
					key = 194;
					break;
				case 3:
					key = 164;
					break;
				case 4:
					key = 130;
					break;
				case 5:
					key = 50;
					break;
				default:
					key = 51;
					break;
				}
				chars[index] = (char) (chars[index] ^ (177 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= packedLength)
				break;
			chunkLength = packed.charAt(offset);
		}
		resourceNames = decoded;
	}

	final RemindDialog model;
	public BubbleOverlay(RemindDialog owner, JFrame frame, int targetAlpha) {
		super(owner, frame, targetAlpha);
		model = owner;
		getActionMap().put(resourceNames[1], new CancelAction(BubbleOverlay.this, owner));
		addMouseListener(this);
	}

	@Override
	protected int computeVerticalPosition(Dimension contentSize) {
		final String token = OverlayDialog.getSessionToken();
		int h = frame.getContentPane().getHeight();
		switch (RemindDialog.getCallback(model).getDirection()) {
		case 1:
			return h - contentSize.height;
		case 2:
			return 0;
		default:
			int y = RemindDialog.getCallback(model).getAnchorPoint().y;
			int r = RemindDialog.getCallback(model).getPopupWidth();
			int wy = y + r + 10;

			// bottom aligned remainder
			if (wy + contentSize.height > h) {
				int rem = wy + contentSize.height - h;
				wy = y - r - 10 - contentSize.height;
				if (wy < 0) {
					if (-wy > rem) {
						wy = h - contentSize.height;
						if (token == null)
							return wy;
					}
					wy = 0;
				}
			}
			return wy;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (alpha != targetAlpha)
			return;
		alpha = targetAlpha;
		repaint();

		model.setVisible(false);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	protected void paintComponent(Graphics g1) {
		Graphics2D g = (Graphics2D) g1;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Point p = RemindDialog.getCallback(model).getAnchorPoint();
		int r = RemindDialog.getCallback(model).getPopupWidth();

		g.setColor(new Color(0, 0, 0, alpha));

		final String token = OverlayDialog.getSessionToken();

		Path2D path = new Path2D.Float(Path2D.WIND_EVEN_ODD);
		path.append(new Rectangle2D.Float(0, 0, getWidth(), getHeight()), false);
		path.append(new Ellipse2D.Float(p.x - r, p.y - r, r * 2 + 1, r * 2 + 1), false);
		g.fill(path);

		g.setStroke(new BasicStroke(10));
		g.setColor(new Color(0, 0, 0, alpha / 2));
		g.drawOval(p.x - r, p.y - r, r * 2 + 1, r * 2 + 1);

		g.setStroke(new BasicStroke(7));
		g.setColor(new Color(255, 255, 255, alpha * 255 / targetAlpha));

		g.drawOval(p.x - r, p.y - r, r * 2 + 1, r * 2 + 1);
		if (token != null) {
			ListenerSupport.setMarker(resourceNames[0]);
		}
	}
}

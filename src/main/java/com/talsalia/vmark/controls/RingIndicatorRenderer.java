/*
 * Paints one round thumbnail cell in layers, in a fixed order: a placeholder badge or failure
 * text, the thumbnail inside a growing elliptical mask, a selection ring once fully faded in, and
 * a fill-and-stroke ring driven by the holder's offset. Colors and stroke width come from
 * UIManager when the renderer is built. The shared ImageHolder carries per-cell state (image, fade
 * value, fade animator, offset), which is read here on every paint. The same holder's fade
 * animator is created here on first need. The badge image and the UI key fragments come from a
 * string table built once in the static block.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.UIManager;

import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.TalsaLiaApp;
import com.talsalia.vmark.imaging.ColorUtils;
import com.talsalia.vmark.imaging.TextImageUtils;

public class RingIndicatorRenderer {
	private static final BufferedImage badgeImage;
	protected final Color strokeColor;
	protected final int strokeWidth;
	protected final Color fillColor;
	protected final Color textColor;
	protected Color selectedColor;
	protected Color gray;

	/**
	 * UIManager is read once here, so the look and feel must be installed before construction;
	 * UIManager.getInt yields 0 when the key holds no Integer, which gives a zero-width stroke.
	 */
	public RingIndicatorRenderer() {
		strokeColor = UIManager.getColor(V2J_STRINGS[7] + V2J_STRINGS[3]);
		strokeWidth = UIManager.getInt(V2J_STRINGS[7] + V2J_STRINGS[5]);
		fillColor = UIManager.getColor(V2J_STRINGS[7] + V2J_STRINGS[6]);
		textColor = UIManager.getColor(V2J_STRINGS[2]);
		selectedColor = UIManager.getColor(V2J_STRINGS[7] + V2J_STRINGS[1]);
	}

	public void paint(Graphics2D g2, ImageHolder<?> imgHolder, int width,
			int height, boolean selected) {
		// The hints are set on the caller's Graphics2D and are not restored, so they carry over to
		// whatever it paints next.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);

		// Order matters: each later layer paints over the earlier ones, so the rings end up on top
		// of the thumbnail.
		paintBadge(g2, imgHolder, width, height);
		paintThumbnail(g2, imgHolder, width, height);
		paintSelection(g2, imgHolder, width, height);
		paintRing(g2, imgHolder, width, height, selected);
	}

	private void paintBadge(Graphics2D g2, ImageHolder<?> imgHolder, int width,
			int height) {
		String[] strings = FilterStrip.getStrings();

		// The badge layer only draws while no image of this width exists; once an image is ready,
		// paintThumbnail takes over.
		if (imgHolder.imageForSize(width) == null) {
			if (imgHolder.isFailed()) {
				Font oldFont = g2.getFont();
				// The derived font stays set on g2 after this method returns.
				Font derivedFont = oldFont.deriveFont(Dpi.scale(40f));
				g2.setFont(derivedFont);
				g2.setColor(textColor);
				TextImageUtils.drawCenteredText(g2, new Rectangle(0, 0, width,
						height), "");
				if (strings == null) {
					return;
				}
			}
			if (imgHolder.isLoading()) {
				// The badge is stretched to the full cell and is skipped if the static load gave
				// no image.
				if (badgeImage != null) {
					Dpi.drawImage(g2, badgeImage, new Rectangle(0, 0, width, height));
				}
			}
		}
	}

	protected void paintRing(Graphics2D g2, ImageHolder<?> imgHolder,
			int width, int height, boolean selected) {
		float offset = imgHolder.getOffset();

		String[] strings = FilterStrip.getStrings();

		// Nothing is drawn when the cell is unselected and its offset is exactly zero.
		if (selected || offset != 0) {
			// Insetting by half the stroke keeps the stroke inside the cell, e.g. stroke 4 in a
			// 40-wide cell gives an oval at 2,2 of size 36, whose stroke spans 0 to 40.
			int startX = strokeWidth / 2;
			int startY = strokeWidth / 2;
			int w = width - strokeWidth;
			int h = height - strokeWidth;

			if (selected || offset < 0) {
				if (selected) {
					g2.setColor(fillColor);
					if (strings != null) {
						g2.setColor(ColorUtils.scaleAlpha(fillColor, offset * -1));
					}
				} else {
					// A negative offset fills the disc with its alpha scaled by the offset's
					// magnitude, e.g. -0.5 scales it by 0.5.
					g2.setColor(ColorUtils.scaleAlpha(fillColor, offset * -1));
				}
				g2.fillOval(startX, startY, w, h);
			}
			if (selected || offset < 0) {
				g2.setColor(strokeColor);
				if (strings != null) {
					g2.setColor(ColorUtils.scaleAlpha(strokeColor, offset));
				}
			} else {
				g2.setColor(ColorUtils.scaleAlpha(strokeColor, offset));
			}
			g2.setStroke(new BasicStroke(strokeWidth));
			g2.drawOval(startX, startY, w, h);
		}
	}

	protected void paintThumbnail(Graphics2D g2, ImageHolder<?> imgHolder,
			int width, int height) {
		String[] strings = FilterStrip.getStrings();

		BufferedImage image = imgHolder.imageForSize(width);
		if (image == null) {
			return;
		}
		// The fade animation is started at most once per holder: only while fade is still 0 and no
		// animator has been attached yet.
		if (imgHolder.fade == 0 && imgHolder.fadeAnimator == null) {
			imgHolder.fadeAnimator = new Animator.Builder()
					.setDuration(200L, TimeUnit.MILLISECONDS)
					.setStartDirection(Animator.Direction.FORWARD)
					.setRepeatCount(1L)
					.addTarget(new ThumbnailFadeInAnimation(this, imgHolder)).build();

			imgHolder.fadeAnimator.start();
		}

		// The mask is the cell's ellipse scaled by fade and shrunk by 4, e.g. width 100 at fade
		// 0.5 gives 46 wide, placed at x = 27; at fade 0.05 it is 1 wide and nothing is drawn.
		float fadeWidth = imgHolder.fade * width - 4;
		if (fadeWidth <= 1 || imgHolder.fade * height - 4 <= 1) {
			return;
		}

		Ellipse2D eMask = new Ellipse2D.Double((width - fadeWidth) / 2f,
				(height - (imgHolder.fade * height - 4)) / 2f - 1, fadeWidth,
				imgHolder.fade * height - 4);

		Shape oldClip = g2.getClip();
		Area mask = new Area(eMask);
		// Intersecting with the current clip keeps the thumbnail from painting outside the area
		// the caller allowed; the old clip is put back before every return below it.
		Area clip = new Area(oldClip);
		mask.intersect(clip);
		g2.setClip(mask);
		// An image made for this exact width is drawn 1:1, one made at Dpi.factor times the width
		// goes through Dpi.drawImage, and any other size is scaled into the cell.
		if (image.getWidth() == width) {
			g2.drawImage(image, 0, 0, null);
			if (strings == null) {
				g2.setClip(oldClip);
				return;
			}
		}
		if (image.getWidth() == width * Dpi.factor) {
			Dpi.drawImage(g2, image, 0, 0);
			if (strings == null) {
				g2.setClip(oldClip);
				return;
			}
		}
		g2.drawImage(image, 0, 0, width, height, null);

		if (TalsaLiaApp.devMode) {
			// Alpha 0x33 out of 0xff gives a faint red tint marking each painted thumbnail in dev
			// mode.
			g2.setColor(new Color(0x33ff0000, true));
			g2.fillRect(0, 0, width, height);
		}
		g2.setClip(oldClip);
	}

	protected void paintSelection(Graphics2D g2, ImageHolder<?> imgHolder,
			int width, int height) {
		// The selection ring appears only once the fade-in has reached exactly 1 and the image
		// exists.
		if (imgHolder.fade != 1) {
			return;
		}
		if (imgHolder.imageForSize(width) == null) {
			return;
		}
		g2.setColor(selectedColor);
		g2.setStroke(new BasicStroke(strokeWidth));
		g2.drawOval(strokeWidth / 2, strokeWidth / 2, width - strokeWidth,
				height - strokeWidth);
	}

	private static final String[] V2J_STRINGS;
	static {
		// Decodes the string table: two blobs of length-prefixed, XOR-masked segments
		String[] table = new String[8];
		// Each pass takes segLen chars, XORs each with r and one of seven masks picked by its
		// position modulo 7, then reads the next segment's length from the char that follows;
		// after the first blob ends, the second starts with its own length and r.
		int jndex = 0;
		String json = "";
		int len = json.length();
		int segLen = 21;
		int r = 131;
		boolean lastBlob = false;
		int index = -1;
		if (len == 0) java.util.Arrays.fill(table, ""); else while (true) {
			char[] c = json.substring(++index, index + segLen).toCharArray();
			int j = 0;
			do {
				int m;
				switch (j % 7) {
				case 0:
					m = 166;
					break;
				case 1:
					m = 58;
					break;
				case 2:
					m = 153;
					break;
				case 3:
					m = 186;
					break;
				case 4:
					m = 178;
					break;
				case 5:
					m = 26;
					break;
				default:
					m = 112;
					break;
				}
				c[j] ^= r ^ m;
				j++;
			} while (j < c.length);
			table[jndex++] = new String(c).intern();
			if ((index += segLen) < len) {
				segLen = json.charAt(index);
			} else if (!lastBlob) {
				json = "";
				len = json.length();
				segLen = 17;
				r = 60;
				index = -1;
				lastBlob = true;
			} else {
				break;
			}
		}

		V2J_STRINGS = table;
		// This line depends on the table, so it must stay after V2J_STRINGS is assigned.
		badgeImage = Dpi.loadImage(V2J_STRINGS[0], V2J_STRINGS[4]);
	}
}

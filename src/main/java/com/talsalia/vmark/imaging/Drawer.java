package com.talsalia.vmark.imaging;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Drawer {
  /** solid pen of 1 pixel width */
  public static final Stroke solid1PixelStroke = new BasicStroke(1);
  /** solid pen of 2 pixel width */
  public static final Stroke solid2PixelStroke = new BasicStroke(2);
  /** semi-transparent white */
  public static final Color whiteTransparent = new Color(255, 255, 255, 128);
  /** color of indicators */
  public static final Color indicatorsColor = new Color(1, 210, 255);
  /** semi-transparent color of indicators */
  public static final Color indicatorsColorTransparent = new Color(1, 210, 255, 200);

  /** returns outline size of the given text with the current font */
  public static Dimension measureString(Graphics2D g, String s) {
    // Uses an identity transform with antialiasing and no fractional metrics, so the result
    // ignores g's transform and hints. drawString uses the same context, so measured and drawn
    // sizes match.
    TextLayout layout = new TextLayout(s, g.getFont(), new FontRenderContext(new AffineTransform(), true, false));
    // These are the glyph outline bounds, not advance width and line height as in
    // measureSimpleString.
    Rectangle bounds = layout.getOutline(null).getBounds();
    return new Dimension(bounds.width, bounds.height);
  }

  /** draws text outline with its upper-left corner at the given position */
  public static void drawString(Graphics2D g, int x, int y, String s) {
    TextLayout layout = new TextLayout(s, g.getFont(), new FontRenderContext(new AffineTransform(), true, false));
    Shape outline = layout.getOutline(null);
    drawShape(g, outline, x, y);
  }

  /** returns size of the given text by the current font metrics */
  public static Dimension measureSimpleString(Graphics g, String s) {
    FontMetrics fm = g.getFontMetrics();
    int width = fm.stringWidth(s);
    int height = fm.getHeight();
    return new Dimension(width, height);
  }

  /** draws simple text at the given position */
  public static void drawSimpleString(Graphics g, int x, int y, String s) {
    FontMetrics fm = g.getFontMetrics();
    // Graphics.drawString takes the baseline; adding the ascent makes y the top of the text.
    g.drawString(s, x, y + fm.getAscent());
  }

  /** draws string centered in the given rectangle with current font and color */
  public static void drawSimpleCenteredString(Graphics g, Rectangle bounds, String s) {
    FontMetrics metrics = g.getFontMetrics(g.getFont());
    int height = metrics.getHeight();
    int width = metrics.stringWidth(s);
    int x = bounds.x + (bounds.width - width) / 2;
    // Example: a box 30 high with font height 16 and ascent 12 gives y = bounds.y + 7 and baseline
    // bounds.y + 19.
    int y = bounds.y + (bounds.height - height) / 2;
    g.drawString(s, x, y + metrics.getAscent());
  }

  /** fills the shape with its upper-left corner at the given coordinates */
  public static void drawShape(Graphics2D g, Shape shape, double x, double y) {
    AffineTransform tr = g.getTransform();
    try {
      Rectangle2D bounds = shape.getBounds2D();
      // Text outlines sit mostly above the baseline (negative y). Outline bounds at (0, -12) drawn
      // at (10, 20) translate by (10, 32).
      g.translate(-bounds.getX() + x, -bounds.getY() + y);
      g.fill(shape);
    } finally {
      // Restores the caller's transform even if fill throws.
      g.setTransform(tr);
    }
  }

  /** draws img centered in the given area, returns rectangle that indicates where image is located */
  public static Rectangle drawCenteredImage(Graphics g, Rectangle viewRect, double viewScale, BufferedImage img) {
    // Rounded, not truncated: 801 px at scale 0.5 gives 401.
    int width = (int)Math.round(img.getWidth() * viewScale);
    int height = (int)Math.round(img.getHeight() * viewScale);
    // center in this rectangle
    int x = viewRect.x + (viewRect.width - width) / 2;
    // If the scaled image is larger than viewRect, x or y is smaller than the view origin.
    int y = viewRect.y + (viewRect.height - height) / 2;
    g.drawImage(img, x, y, width, height, null);
    return new Rectangle(x, y, width, height);
  }

  /** creates picture for the case when picture could not be loaded */
  public static BufferedImage createBadImage(int width, int height) {
    BufferedImage res = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = null;
    try {
      g = res.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, width, height);
      g.setColor(Color.RED);
      g.drawRect(0, 0, width, height);
      g.drawLine(0, 0, width, height);
      g.drawLine(width - 1, 0, 0, height);
    } finally {
      g.dispose();
    }
    return res;
  }

  /** draws solid border around rectangle overlapping its edges */
  public static void drawBorder(Graphics2D g, Color color, java.awt.Rectangle r) {
    drawBorder(g, color, r.x, r.y, r.width, r.height, 1);
  }

  /** draws solid border around rectangle overlapping its edges */
  public static void drawBorder(Graphics2D g, Color color, int x, int y, int width, int height) {
    drawBorder(g, color, x, y, width, height, 1);
  }

  /** draws solid border around rectangle overlapping its edges */
  public static void drawBorder(Graphics2D g, Color color, int x, int y, int width, int height, int borderWidth) {
    g.setColor(color);
    g.setStroke(borderWidth == 1 ? solid1PixelStroke : new BasicStroke(borderWidth));
    // Example: rect (10, 10, 100, 50) with width 1 gives drawRect(9, 9, 101, 51). Its pixels lie
    // at 9 and 110 horizontally, just outside the rectangle's 10..109. Color and stroke of g are
    // left changed.
    g.drawRect(x - borderWidth, y - borderWidth, width + 2 * borderWidth - 1, height + 2 * borderWidth - 1);
  }

  /** draws solid rounded border around rectangle overlapping its edges */
  public static void drawRoundBorder(Graphics2D g, Color color, java.awt.Rectangle r, int borderWidth, int radius) {
    // Color, stroke and antialiasing of g are left changed for the caller.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(color);
    g.setStroke(borderWidth == 1 ? solid1PixelStroke : new BasicStroke(borderWidth));
    // The offset is at least radius, so corner arcs (radius is arc width and height) stay clear of
    // the rectangle's corners.
    int offset = Math.max(borderWidth, radius);
    g.drawRoundRect(r.x - offset, r.y - offset, r.width + 2 * offset - 1, r.height + 2 * offset - 1, radius, radius);
  }

  /** returns scaled copy of rectangle r */
  public static Rectangle scale(Rectangle r, float scale) {
    Rectangle r2 = (Rectangle)r.clone();
    // Works on a clone, so r is unchanged. Casts truncate toward zero: 7 * 1.5 gives 10, and -3 *
    // 0.5 gives -1.
    r2.x = (int)(r2.x * scale);
    r2.y = (int)(r2.y * scale);
    r2.width = (int)(r2.width * scale);
    r2.height = (int)(r2.height * scale);
    return r2;
  }
}

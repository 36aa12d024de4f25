package com.talsalia.vmark.imaging;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/** some useful routines for rectangles */
public class Rects {

  public static Dimension getSize(Rectangle r) {
    return new Dimension(r.width, r.height);
  }

  public static Point getLocation(Rectangle r) {
    return new Point(r.x, r.y);
  }

  public static Dimension getSize(BufferedImage img) {
    return new Dimension(img.getWidth(), img.getHeight());
  }

  /** scales rectangle r in place */
  public static void scale(Rectangle r, double viewScale) {
    // Changes r in place and truncates toward zero, like Drawer.scale but without copying.
    r.x = (int)(r.x * viewScale);
    r.y = (int)(r.y * viewScale);
    r.width = (int)(r.width * viewScale);
    r.height = (int)(r.height * viewScale);
  }

  /** moves the edges inward by dx and dy: positive values shrink it, negative values enlarge it */
  public static void inflate(Rectangle r, int dx, int dy) {
    r.x += dx;
    // Example: (10, 10, 100, 50) with dx 5 and dy -5 becomes (15, 5, 90, 60).
    r.width -= 2 * dx;
    r.y += dy;
    r.height -= 2 * dy;
  }

  public static Point round(double x, double y) {
    // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
    return new Point((int)Math.round(x), (int)Math.round(y));
  }
}

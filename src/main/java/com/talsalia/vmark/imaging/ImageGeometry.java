/*
 * Static helpers for the rectangle and size arithmetic of image display: fitting an image size
 * into bounds while keeping its aspect ratio, centering and clamping rectangles, insetting, and
 * mapping rectangles through scale, translation or an AffineTransform. The transform helpers send
 * the four corners through the transform and take their axis-aligned bounds, and toRectangle
 * rounds those double bounds back to integer pixels. The inset taking dx and dy, and clampInto,
 * change the rectangle passed in; the other helpers build new objects.
 */
package com.talsalia.vmark.imaging;

import com.talsalia.vmark.ListenerSupport;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ImageGeometry {
    public static Point2D.Double originOf(Rectangle2D rect) {
        return new Point2D.Double(rect.getX(), rect.getY());
    }

    public static DoubleSize sizeOf(Rectangle2D.Double rect) {
        return new DoubleSize(rect.width, rect.height);
    }

    public static Dimension getImageSize(Image image) {
        // Passing a null observer means a width or height not yet known is reported as -1.
        return new Dimension(image.getWidth(null), image.getHeight(null));
    }


    /**
     * Shrinks the rectangle in place by dx on each side and dy on top and bottom; for example
     * 0,0,100,50 with 10 and 5 becomes 10,5,80,40, and negative amounts grow it.
     */
    public static void inset(Rectangle r, int dx, int dy) {
        r.x += dx;
        r.width -= dx * 2;
        r.y += dy;
        r.height -= dy * 2;
    }

    public static Rectangle2D.Double inset(Rectangle2D.Double r, Insets insets) {
        return new Rectangle2D.Double(r.x + insets.left, r.y + insets.top,
                r.width - insets.left - insets.right, r.height - insets.top - insets.bottom);
    }

    /**
     * Rounds the edges rather than origin and size separately, so x 0.4 and width 0.4 give edges 0
     * and 1 and a width of 1, and rectangles sharing an edge still meet.
     */
    public static Rectangle toRectangle(Rectangle2D rect) {
        int x1 = (int) Math.round(rect.getMinX());
        int y1 = (int) Math.round(rect.getMinY());
        int x2 = (int) Math.round(rect.getMaxX());
        int y2 = (int) Math.round(rect.getMaxY());
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }


    public static Rectangle fitCentered(Dimension into, Rectangle bounds) {
        // Only an image smaller than the bounds in both directions keeps its natural size and is
        // centered; otherwise it is scaled.
        if (into.width < bounds.width && into.height < bounds.height) {
            return new Rectangle(bounds.x + (bounds.width - into.width) / 2, bounds.y + (bounds.height - into.height) / 2, into.width, into.height);
        } else {
            // the image should get scaled to fit and maintain aspect ratio.
            int sw = bounds.width;
            // Tries full width first; for 400x300 into 200x200, sh = 300*200/400 = 150, which
            // fits, giving 0,25,200,150. A zero into.width throws ArithmeticException.
            int sh = into.height * sw / into.width;
            if (sh > bounds.height) {
                sh = bounds.height;
                sw = into.width * sh / into.height;
            }
            return new Rectangle(bounds.x + (bounds.width - sw) / 2,
                    bounds.y + (bounds.height - sh) / 2,
                    sw,
                    sh);
        }
    }

    /**
     * @return The Dimension within what fits the aspect ratio (width / height)
     */
    public static Dimension fitWithin(Dimension what, Dimension into) {
        int w;
        int h;

        // Both sides positive fits inside both, for example 1600x900 into 800x600 gives 800x450.
        if (into.width > 0 && into.height > 0) {
            w = into.width;
            h = w * what.height / what.width;
            if (h > into.height) {
                h = into.height;
                w = h * what.width / what.height;
            }
        } else if (into.width > 0) {
            w = into.width;
            h = w * what.height / what.width;
        } else {
            h = into.height;
            w = h * what.width / what.height;
        }

        return new Dimension(w, h);
    }

    /**
     * Moves a rectangle just enough so that it fits inside another rectangle.
     */
    public static Rectangle clampInto(Rectangle r, Rectangle into) {
        if (r.x < into.x) {
            r.x = into.x;
        }
        if (r.y < into.y) {
            r.y = into.y;
        }
        // The right and bottom checks run last, so a rectangle larger than into ends up flush with
        // the right or bottom edge and past the left or top one.
        if (r.x + r.width > into.x + into.width) {
            r.x = (into.x + into.width) - r.width;
        }
        if (r.y + r.height > into.y + into.height) {
            r.y = (into.y + into.height) - r.height;
        }
        return r;
    }

    public static Rectangle2D.Double transformRect(Rectangle2D.Double r, double scale, double tx, double ty) {
        Rectangle2D.Double n = new Rectangle2D.Double();
        // Scales about the origin before translating, so the offset itself is not scaled.
        n.x = (r.x) * scale + tx;
        n.y = (r.y) * scale + ty;
        n.width = r.width * scale;
        n.height = r.height * scale;
        return n;
    }

    /**
     * Calculates the new bounds containing the transformed rectangle <code>r</code>.
     */
    public static Rectangle2D.Double transformBounds(Rectangle2D r, AffineTransform tx) {
        ListenerSupport[] listeners = ListenerRegistry.getListeners();
        // Extremes start at the opposite limits so the first corner replaces them.
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double[] src = new double[]{
                r.getMinX(), r.getMinY(),
                r.getMaxX(), r.getMinY(),
                r.getMinX(), r.getMaxY(),
                r.getMaxX(), r.getMaxY(),
        };
        double[] dst = new double[8];
        // All four corners are needed because rotation or shear can make any corner the extreme
        // one.
        tx.transform(src, 0, dst, 0, 4);
        for (int i = 0; i < dst.length; i++) {
            if (i % 2 == 0) {
                minX = Math.min(minX, dst[i]);
                maxX = Math.max(maxX, dst[i]);
                if (listeners == null) {
                    minY = Math.min(minY, dst[i]);
                    maxY = Math.max(maxY, dst[i]);
                }
            } else {
                minY = Math.min(minY, dst[i]);
                maxY = Math.max(maxY, dst[i]);
            }
            if (listeners == null) {
                break;
            }
        }

        Rectangle2D.Double n = new Rectangle2D.Double();
        n.x = minX;
        n.y = minY;
        n.width = maxX - minX;
        n.height = maxY - minY;
        return n;
    }

    public static Rectangle transform(Rectangle r, AffineTransform tx) {
        return toRectangle(transformBounds(r, tx));
    }

    public static Rectangle2D.Double rotateBounds(Rectangle2D.Double r, double radAngle) {
        // Rotates about the rectangle's centre, so a 100x50 rectangle turned by a quarter turn has
        // 50x100 bounds around the same centre.
        AffineTransform tx = AffineTransform.getRotateInstance(radAngle, r.getCenterX(), r.getCenterY());
        return transformBounds(r, tx);
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public static double centerDistance(Rectangle2D a, Rectangle2D b) {
        return distance(a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY());
    }

    public static double getScale(AffineTransform tx) {
        // Measures how long a 100-unit segment along x becomes; translation cancels out, so a
        // transform scaling by 2 gives 200 / 100 = 2.
        Point2D p1 = new Point2D.Double(0, 0);
        p1 = tx.transform(p1, null);
        Point2D p2 = new Point2D.Double(100, 0);
        p2 = tx.transform(p2, null);
        return p1.distance(p2) / 100;
    }
}

/*
 * Describes one snapping line, which axes it snaps, and a ratio that picks the point of the moving
 * item's bounds tested against it (0 for left or top, 0.5 for center, 1 for right or bottom).
 * SnapGuides creates these guides and matches them in snap. equals compares the coordinates, axes
 * and ratio so that duplicates can be left out. toString formats the line using strings built in
 * the static initializer.
 */
package com.talsalia.vmark.controls;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Guide {
    final SnapGuides owner;
    public final Line2D line;
    /**
     * Fraction of the moving item's width and height added to its location to get the test point;
     * for example, (0.5, 1) is the bottom center.
     */
    public final Point2D ratio;
    /**
     * Whether a match on this guide sets the x of the snapped point; vertical lines use it, and
     * snapsY does the same for y on horizontal lines.
     */
    public final boolean snapsX;
    public final boolean snapsY;

    public Guide(SnapGuides owner, double x1, double y1, double x2, double y2, double ratioX, double ratioY, boolean snapsX, boolean snapsY) {
        this(owner, new Line2D.Double(x1, y1, x2, y2), new Point2D.Double(ratioX, ratioY), snapsX, snapsY);
    }

    public Guide(SnapGuides owner, Line2D line, Point2D ratio, boolean snapsX, boolean snapsY) {
        this.owner = owner;
        this.line = line;
        this.ratio = ratio;
        this.snapsX = snapsX;
        this.snapsY = snapsY;
    }

    @Override
    public String toString() {
        // formats[0] receives the four endpoints, and formats[1] or formats[2] is appended for
        // each axis the guide snaps.
        String s = "" + String.format(formats[0],
                line.getX1(), line.getY1(), line.getX2(), line.getY2());

        if (snapsX) {
            s += formats[1];
        }

        if (snapsY) {
            s += formats[2];
        }

        return s + "";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Guide) {
            Guide g2 = ((Guide)obj);
            // Uses exact double comparison, so guides at the same place reached through different
            // arithmetic still count as distinct.
            return line.getX1() == g2.line.getX1() && line.getY1() == g2.line.getY1() && line.getX2() == g2.line.getX2() && line.getY2() == g2.line.getY2() && snapsX == g2.snapsX && snapsY == g2.snapsY && ratio.getX() == g2.ratio.getX() && ratio.getY() == g2.ratio.getY();
        }
        // Objects that are not Guides fall back to identity comparison.
        return super.equals(obj);
    }

    private static final String[] formats;

    static {
        // Builds the three entries of formats from packed chunks, one entry per chunk.
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        int length = packed.length();
        // each chunk is prefixed by its length, the first one is 22
        int chunk = 22;
        int pos = -1;
        // Each pass first moves pos past the length character (from -1 to 0 on the first pass),
        // takes chunk characters, stores the result in the next slot, and stops once pos reaches
        // the end of packed.
        if (length == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunk).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 186;
                        break;
                    case 4:
                        key = 142;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 49;
                        break;
                }
                // The key depends only on i % 7, so the pattern repeats every seven characters and
                // is combined with 135 before the XOR.
                chars[i] = (char) (chars[i] ^ (135 ^ key));
            }
            // Interned so that equal strings share one instance.
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < length) {
                chunk = packed.charAt(pos);
                continue;
            }
            break;
        }
        formats = decoded;
    }
}

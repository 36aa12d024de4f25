/*
 * Builds the snapping guides for one item moved within an image of a given size, and snaps a
 * proposed location to them. The constructor adds lines for the image edges and center lines, then
 * uses addGuidesFor to add lines from other items in the model, with addIfAbsent dropping
 * duplicates. snap moves the stored bounds to the location and tests each guide against the point
 * that its ratio selects. It returns a SnapResult with the adjusted point and the matched lines,
 * or null if nothing matched.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.watermark.WatermarkModel;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Dimension;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

public class SnapGuides {

    /**
     * Passed to ListenerSupport.setMarker when the constructor reaches the moved item itself.
     */
    private static final String markerText;

    static {
        // Each character is XORed with a key chosen by its position modulo 7, combined with 170.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 211;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 187;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 35;
                    break;
                default:
                    key = 254;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (170 ^ key));
        }
        markerText = new String(chars).intern();
    }

    /**
     * Candidate lines in the order they were added; snap tries them in this order, so for each
     * axis the image edges and centers come before guides from other items.
     */
    private final ArrayList<Guide> guides;
    /**
     * Bounds of the moved item; snap overwrites x and y in place with each proposed location and
     * keeps the width and height.
     */
    private Rectangle2D.Double bounds;

    /**
     * Projects onto the infinite line, so the result can lie beyond the endpoints.
     */
    public static Point2D.Double closestPointOnLine(Line2D line, double x, double y) {
        return closestPointOnSegment(line.getX1(), line.getY1(), line.getX2(), line.getY2(), x, y, false);
    }

    /**
     * The projection parameter is u = ((p-a)·(b-a)) / |b-a|²; for a=(0,0), b=(10,0), p=(4,3), u is
     * 0.4, giving (4,0). segmentOnly clamps u to [0,1]. For a zero-length segment, u comes out as
     * NaN.
     */
    public static Point2D.Double closestPointOnSegment(double x1, double y1, double x2, double y2, double x0, double y0, boolean segmentOnly) {
        double lengthSquared = ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        double u = ((x0 - x1) * (x2 - x1) + (y0 - y1) * (y2 - y1))
                / lengthSquared;
        if (segmentOnly) {
            u = (u < 0) ? 0 : (u > 1) ? 1 : u;
        }
        return new Point2D.Double(x1 + u * (x2 - x1), y1 + u
                * (y2 - y1));
    }

    public SnapGuides(WatermarkModel model, WatermarkItem item, Dimension targetSize) {
        boolean checkB = EditorWorkspace.checkA();
        this.bounds = item.getBounds(targetSize);
        this.guides = new ArrayList<Guide>();
        int w = targetSize.width, h = targetSize.height;
        // The four image edges. Horizontal lines snap y and test the item's top center or bottom
        // center; vertical lines snap x and test its left or right middle.
        guides.add(new Guide(this, 0, 0, w, 0, 0.5, 0, false, true));
        guides.add(new Guide(this, 0, h, w, h, 0.5, 1, false, true));
        guides.add(new Guide(this, 0, 0, 0, h, 0, 0.5, true, false));
        guides.add(new Guide(this, w, 0, w, h, 1, 0.5, true, false));

        // The center lines test the item's center, so the item can be centered on either axis.
        guides.add(new Guide(this, 0, h / 2, w, h / 2, 0.5, 0.5, false, true));
        guides.add(new Guide(this, w / 2, 0, w / 2, h, 0.5, 0.5, true, false));

        // Without a model, only the six image guides exist.
        if (model != null) {
            topLoop:
            for (WatermarkItem topLevelItem : model.getItems()) {
                WatermarkItem compared = topLevelItem;
                recheck:
                while (true) {
                    // When checkB holds, a top-level item that is the moved item adds no guides.
                    if (compared == item) {
                        if (checkB)
                            continue topLoop;
                        ListenerSupport.setMarker(markerText);
                    }
                    // When checkB holds, a group adds guides for each member other than the moved
                    // item, and the group's own bounds add none.
                    if (topLevelItem instanceof GroupedWatermarkItem) {
                        for (WatermarkItem groupMember : ((GroupedWatermarkItem) topLevelItem).items) {
                            compared = groupMember;
                            if (!checkB)
                                continue recheck;
                            if (groupMember != item)
                                addGuidesFor(item, groupMember, targetSize);
                        }
                        if (!checkB)
                            addGuidesFor(item, topLevelItem, targetSize);
                    } else {
                        addGuidesFor(item, topLevelItem, targetSize);
                    }
                    if (!checkB)
                        return;
                    break;
                }
            }
        }
    }
    /**
     * Adds horizontal lines at the other item's center, top and bottom, and vertical lines at its
     * center, left and right. The ratios line up the matching part of the moved item; for example,
     * ratio y 0 with the other item's top lines up both tops.
     */
    private void addGuidesFor(WatermarkItem item, WatermarkItem otherItem, Dimension targetSize) {
        int w = targetSize.width;
        int h = targetSize.height;
        double centerX, centerY, otherItemMaxX, otherItemMaxY;
        Rectangle2D.Double otherItemBounds = otherItem.getBounds(targetSize);
        otherItemMaxX = otherItemBounds.getMaxX();
        otherItemMaxY = otherItemBounds.getMaxY();
        centerX = otherItemBounds.getCenterX();
        centerY = otherItemBounds.getCenterY();
        //ctr
        addIfAbsent(guides, new Guide(this, 0, centerY, w, centerY, 0.5, 0.5, false, true));
        addIfAbsent(guides, new Guide(this, centerX, 0, centerX, h, 0.5, 0.5, true, false));
        //top-bottom
        addIfAbsent(guides, new Guide(this, 0, otherItemBounds.y, w, otherItemBounds.y, 0.5, 0.0, false, true));
        addIfAbsent(guides, new Guide(this, 0, otherItemMaxY, w, otherItemMaxY, 0.5, 1, false, true));
        //left-right
        addIfAbsent(guides, new Guide(this, otherItemBounds.x, 0, otherItemBounds.x, h, 0 , 0.5, true, false));
        addIfAbsent(guides, new Guide(this, otherItemMaxX, 0, otherItemMaxX, h, 1, 0.5, true, false));
    }

    /**
     * location is the item's top-left. Each axis takes the first guide within tolerance, a guide
     * that snaps only an axis already matched is skipped, and the scan stops once both axes match.
     */
    public SnapResult snap(Point2D location, double tolerance) {
        bounds.x = location.getX();
        bounds.y = location.getY();
        Vector<Line2D> list = new Vector<Line2D>();
        boolean checkB = EditorWorkspace.checkA();
        Point2D.Double snapped = (Point2D.Double) location.clone();
        boolean xmatch = false, ymatch = false;
        loop:
        for (Guide g : guides) {
            if (!checkB)
                break loop;
            // Once both axes are settled, later guides cannot change the result.
            if (ymatch)
                if (xmatch)
                    break loop;
            if ((xmatch && g.snapsX && !g.snapsY) || (ymatch && g.snapsY && !g.snapsX))
                continue;
            double xr = bounds.width * g.ratio.getX(),
                    yr = bounds.height * g.ratio.getY(),
                    x = snapped.x + xr,
                    y = snapped.y + yr;
            // Perpendicular distance to the infinite line, which matches the projection used
            // below.
            double dist = g.line.ptLineDist(x, y);
            if (dist <= tolerance) {
                Point2D.Double closest = closestPointOnLine(g.line, x, y);
                // Removing the ratio offsets turns the snapped test point back into a top-left;
                // for example, width 100, ratio x 0.5 and a guide at x=300 give a left edge of
                // 250.
                closest.x -= xr;
                closest.y -= yr;
                if (!xmatch && g.snapsX) {
                    snapped.x = closest.x;
                    xmatch = true;
                }
                if (!ymatch && g.snapsY) {
                    snapped.y = closest.y;
                    ymatch = true;
                }
                // Every guide checked and found within tolerance is recorded so that its line can
                // be drawn.
                list.add(g.line);
            }
        }
        // A null return, not an empty result, means no guide matched.
        return list.size() > 0 ? new SnapResult(this, list, snapped) : null;
    }

    /**
     * A linear scan using Guide.equals, which keeps out repeated lines, such as when two items
     * share an edge.
     */
    private void addIfAbsent(ArrayList<Guide> guides, Guide gNext) {
        for (Guide gPrev : guides) {
            if (gPrev.equals(gNext)) {
                return;
            }
        }
        guides.add(gNext);
    }
}

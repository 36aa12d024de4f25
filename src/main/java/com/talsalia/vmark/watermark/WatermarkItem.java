/*
 * Holds the placement, width and opacity of one watermark element, and converts between its stored
 * offsets and pixel bounds inside a view. x and y are measured from the edge or centre chosen by
 * the anchor. A strategy object picked from the anchor turns them into a top-left point in
 * getTargetBounds, and turns a top-left point back into offsets in setTargetBounds. Subclasses
 * supply the drawn size and the painting. Every setter that changes a value reports the property
 * name through changed, so listeners such as an owning task can react.
 */
package com.talsalia.vmark.watermark;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.Rects;
import com.talsalia.vmark.listeners.ChangeProvider;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class WatermarkItem extends ChangeProvider<WatermarkItem> {
    public static final int INVALIDATED = 1;

    /**
     * Offsets of the element from its anchor reference, in view pixels. They count from the left
     * or top edge for west and north anchors, from the right or bottom edge for east and south
     * anchors, and from the centred position on any axis the anchor centres.
     */
    private float x;
    private float y;
    private float width;
    /**
     * Alpha kept in 0..255 by setOpacity; a new item starts at 255.
     */
    private int opacity;
    private Anchor anchor = Anchor.CENTER;
    /**
     * Always matches anchor: it is rebuilt in the constructor and in setAnchor, and both bounds
     * conversions read it.
     */
    private TargetBoundsStrategy boundsStrategy;

    public WatermarkItem() {
        this.opacity = 255;

        // Field initializers run before this body, so anchor is already CENTER here. The strategy
        // classes are inner classes that read this item's x and y when they are called, not when
        // they are created.
        boundsStrategy = getBoundsStrategy();
    }

    public abstract void paint(Graphics2D g, Dimension viewSize,
                               boolean forPreview);

    public float getX() {
        return x;
    }

    public void setX(float value) {
        // Equal values return early, so a no-op set fires no change event; setY and setWidth
        // follow the same rule.
        if (x == value) {
            return;
        }

        x = value;
        changed("x");
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        if (y == value) {
            return;
        }

        y = value;
        changed("y");
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        if (width == value) {
            return;
        }

        width = value;
        changed("width");
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int value) {
        if (opacity == value) {
            return;
        }

        // The equality check runs on the raw value before clamping. With opacity at 255,
        // setOpacity(300) clamps to 255 and still fires an opacity change.
        if (value < 0) {
            value = 0;
        }
        if (value > 255) {
            value = 255;
        }

        opacity = value;
        changed("opacity");
    }

    public Anchor getAnchor() {
        return anchor;
    }

    /**
     * Asks each Anchor for its distance between the whole view rectangle and the current rounded
     * bounds, and keeps the smallest. Because the test is strict, a tie keeps the earlier constant
     * in declaration order and a NaN distance is never chosen. Null comes back only if no distance
     * is below Double.MAX_VALUE.
     */
    public Anchor getNearestAnchor(Dimension viewSize) {
        Rectangle viewRect = new Rectangle(0, 0, viewSize.width, viewSize.height);

        Rectangle targetBounds = getTargetBounds(viewSize);
        double minDistance = Double.MAX_VALUE;
        Anchor minAnchor = null;

        for (Anchor anchor : Anchor.values()) {
            double distance = anchor.getDistance(viewRect, targetBounds);
            if (!(distance < minDistance)) {
                continue;
            }
            minDistance = distance;
            minAnchor = anchor;
        }

        return minAnchor;
    }

    /**
     * Swaps only the anchor and its strategy. x and y keep their numbers, so the element jumps on
     * screen because the same offsets now count from a different edge. The two-argument overload
     * keeps it in place.
     */
    public void setAnchor(Anchor value) {
        if (anchor == value) {
            return;
        }

        anchor = value;

        boundsStrategy = getBoundsStrategy();
        changed("anchor");
    }

    /**
     * Changes what the offsets are measured from while keeping the element where it is. The bounds
     * must be read before setAnchor swaps the strategy; reading them afterwards would return the
     * already moved position. The offsets re-derived from the old top-left then fire x and y
     * changes after the anchor change.
     */
    public void setAnchor(Anchor value, Dimension viewSize) {
        if (anchor == value) {
            return;
        }

        Rectangle targetBounds = getTargetBounds(viewSize);

        setAnchor(value);

        setTargetBounds(viewSize, Rects.getLocation(targetBounds));
    }

    /**
     * Size comes from the subclass and the top-left from the anchor strategy; roundRect then turns
     * the double rectangle into whole pixels.
     */
    public Rectangle getTargetBounds(Dimension viewSize) {
        DoubleSize targetSize = getTargetSize(viewSize);
        Rectangle2D r = getTargetBounds(viewSize, targetSize);

        return roundRect(r);
    }

    /**
     * Inverse of getTargetBounds: turns a wanted top-left pixel into offsets for the current
     * anchor. x and y are set one after the other, so a listener may see the first event while
     * only x has been updated.
     */
    public void setTargetBounds(Dimension viewSize, Point targetPt) {
        DoubleSize targetSize = getTargetSize(viewSize);
        Point2D pt = boundsStrategy.setTargetBounds(viewSize, targetSize,
                targetPt);

        setX((float) pt.getX());
        setY((float) pt.getY());
    }

    /**
     * Adds a labelled slider that shows transparency, the inverse of opacity. Opacity 255 shows 0,
     * and moving the slider to 55 sets opacity 200. The model has range 0..255 with zero extent.
     * The string arguments are constraints passed to the container's layout manager.
     */
    public void initHUDControls(JComponent container) {
        container.add(HudWidgetFactory.createHudLabel("Transparency"), "label");
        JSlider transparencySlider = new JSlider();
        transparencySlider.setMajorTickSpacing(100);
        transparencySlider.setOrientation(SwingConstants.HORIZONTAL);
        transparencySlider.setPaintTicks(true);
        transparencySlider.setModel(new DefaultBoundedRangeModel(
                255 - opacity, 0, 0, 255));
        // On Windows only, the slider is made non-opaque so the container's background shows
        // through it.
        if (AppConfig.isWindows) {
            transparencySlider.setOpaque(false);
        }
        // Each slider move calls setOpacity, which fires an opacity change. The slider is not
        // moved when opacity is changed some other way.
        transparencySlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSlider slider = (JSlider) e.getSource();
                setOpacity(255 - slider.getValue());
            }
        });

        container.add(transparencySlider, "wrap, growx");
    }

    /**
     * Hands this item to ChangeProvider as the event source; WatermarkTask's item listener relies
     * on it to know which item changed.
     */
    protected void changed(String property) {
        super.changed(this, property);
    }

    /**
     * Size the element occupies in a view of the given size. Both bounds directions use it, so a
     * get and set round trip returns the same offsets only if it answers the same for the same
     * view.
     */
    protected abstract DoubleSize getTargetSize(
            Dimension viewSize);

    protected Rectangle2D getTargetBounds(Dimension viewBounds,
                                                 DoubleSize targetSize) {
        Point2D target = boundsStrategy.getTarget(viewBounds, targetSize);

        Rectangle2D.Double r = new Rectangle2D.Double();
        r.x = target.getX();
        r.y = target.getY();
        r.width = targetSize.width;
        r.height = targetSize.height;
        return r;
    }

    /**
     * Rounds the edges rather than the size, so the far edge lands on its nearest pixel. x 10.4
     * and width 20.4 give x 10 and right edge round(30.8) = 31, so width 21, where rounding the
     * width alone would give 20.
     */
    protected Rectangle roundRect(Rectangle2D rect) {
        Rectangle r = new Rectangle();
        r.x = (int) Math.round(rect.getX());
        r.y = (int) Math.round(rect.getY());
        r.width = (int) Math.round(rect.getMaxX()) - r.x;
        r.height = (int) Math.round(rect.getMaxY()) - r.y;
        return r;
    }

    /**
     * Maps each of the nine anchors to a new strategy instance; any constant not listed falls
     * through to null.
     */
    private TargetBoundsStrategy getBoundsStrategy() {
        switch (anchor) {
            case NORTHWEST:
                return new NorthWestTargetBoundsStrategy();
            case NORTH:
                return new NorthTargetBoundsStrategy();
            case NORTHEAST:
                return new NorthEastTargetBoundsStrategy();
            case WEST:
                return new WestTargetBoundsStrategy();
            case CENTER:
                return new CenterTargetBoundsStrategy();
            case EAST:
                return new EastTargetBoundsStrategy();
            case SOUTHWEST:
                return new SouthWestTargetBoundsStrategy();
            case SOUTH:
                return new SouthTargetBoundsStrategy();
            case SOUTHEAST:
                return new SouthEastTargetBoundsStrategy();
        }

        return null;
    }

    /**
     * Both offsets count from the centred position. In a view 800 wide with a target 200 wide and
     * x 10, getTarget gives (800 - 200) / 2 + 10 = 310, and setTargetBounds maps 310 back to 10.
     */
    class CenterTargetBoundsStrategy extends TargetBoundsStrategy {
        public Point2D getTarget(Dimension viewBounds,
                                 DoubleSize targetSize) {
            Point2D.Float r = new Point2D.Float();
            r.x = getCenterX(viewBounds, targetSize, x);
            r.y = getCenterY(viewBounds, targetSize, y);
            return r;
        }

        public Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt) {
            Point2D.Float r = new Point2D.Float();
            r.x = setCenterX(viewBounds, targetSize, targetPt.x);
            r.y = setCenterY(viewBounds, targetSize, targetPt.y);
            return r;
        }
    }

    /**
     * x is the gap between the element's right edge and the view's right edge: view 800, target
     * 200 and x 10 give left 590, and 590 maps back to 10. y is centred.
     */
    class EastTargetBoundsStrategy extends TargetBoundsStrategy {
        public Point2D getTarget(Dimension viewBounds,
                                 DoubleSize targetSize) {
            Point2D.Float r = new Point2D.Float();
            r.x = getRight(viewBounds, targetSize, x);
            r.y = getCenterY(viewBounds, targetSize, y);
            return r;
        }

        public Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt) {
            Point2D.Float r = new Point2D.Float();
            r.x = setRight(viewBounds, targetSize, targetPt.x);
            r.y = setCenterY(viewBounds, targetSize, targetPt.y);
            return r;
        }
    }

    /**
     * x counts from the right edge and y is the plain distance from the top.
     */
    class NorthEastTargetBoundsStrategy extends TargetBoundsStrategy {
        public Point2D getTarget(Dimension viewBounds,
                                 DoubleSize targetSize) {
            Point2D.Float r = new Point2D.Float();
            r.x = getRight(viewBounds, targetSize, x);
            r.y = y;
            return r;
        }

        public Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt) {
            Point2D.Float r = new Point2D.Float();
            r.x = setRight(viewBounds, targetSize, targetPt.x);
            r.y = targetPt.y;
            return r;
        }
    }

    /**
     * x is centred and y is the plain distance from the top.
     */
    class NorthTargetBoundsStrategy extends TargetBoundsStrategy {
        public Point2D getTarget(Dimension viewBounds,
                                 DoubleSize targetSize) {
            Point2D.Float r = new Point2D.Float();
            r.x = getCenterX(viewBounds, targetSize, x);
            r.y = y;
            return r;
        }

        public Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt) {
            Point2D.Float r = new Point2D.Float();
            r.x = setCenterX(viewBounds, targetSize, targetPt.x);
            r.y = targetPt.y;
            return r;
        }
    }

    /**
     * Both offsets are the top-left point itself, so the view and target sizes are not used.
     */
    class NorthWestTargetBoundsStrategy extends TargetBoundsStrategy {
        public Point2D getTarget(Dimension viewBounds,
                                 DoubleSize targetSize) {
            Point2D.Float r = new Point2D.Float();
            r.x = x;
            r.y = y;
            return r;
        }

        public Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt) {
            Point2D.Float r = new Point2D.Float();
            r.x = targetPt.x;
            r.y = targetPt.y;
            return r;
        }
    }

    /**
     * x counts from the right edge and y from the bottom edge: view height 600, target 100 and y
     * 20 give top 480.
     */
    class SouthEastTargetBoundsStrategy extends TargetBoundsStrategy {
        public Point2D getTarget(Dimension viewBounds,
                                 DoubleSize targetSize) {
            Point2D.Float r = new Point2D.Float();
            r.x = getRight(viewBounds, targetSize, x);
            r.y = getBottom(viewBounds, targetSize, y);
            return r;
        }

        public Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt) {
            Point2D.Float r = new Point2D.Float();
            r.x = setRight(viewBounds, targetSize, targetPt.x);
            r.y = setBottom(viewBounds, targetSize, targetPt.y);
            return r;
        }
    }

    /**
     * x is centred and y counts from the bottom edge.
     */
    class SouthTargetBoundsStrategy extends TargetBoundsStrategy {
        public Point2D getTarget(Dimension viewBounds,
                                 DoubleSize targetSize) {
            Point2D.Float r = new Point2D.Float();
            r.x = getCenterX(viewBounds, targetSize, x);
            r.y = getBottom(viewBounds, targetSize, y);
            return r;
        }

        public Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt) {
            Point2D.Float r = new Point2D.Float();
            r.x = setCenterX(viewBounds, targetSize, targetPt.x);
            r.y = setBottom(viewBounds, targetSize, targetPt.y);
            return r;
        }
    }

    /**
     * x is the plain distance from the left edge and y counts from the bottom edge.
     */
    class SouthWestTargetBoundsStrategy extends TargetBoundsStrategy {
        public Point2D getTarget(Dimension viewBounds,
                                 DoubleSize targetSize) {
            Point2D.Float r = new Point2D.Float();
            r.x = x;
            r.y = getBottom(viewBounds, targetSize, y);
            return r;
        }

        public Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt) {
            Point2D.Float r = new Point2D.Float();
            r.x = targetPt.x;
            r.y = setBottom(viewBounds, targetSize, targetPt.y);
            return r;
        }
    }

    /**
     * Each subclass pairs getTarget, which turns the outer item's offsets into a top-left point,
     * with setTargetBounds, its exact inverse for the same view and target size. The helpers below
     * do the per-axis arithmetic. The centre pair adds or subtracts half the free space. The right
     * and bottom pairs use one formula both ways, because mirroring a distance from the far edge
     * is its own inverse.
     */
    abstract class TargetBoundsStrategy {
        public abstract Point2D getTarget(Dimension viewBounds,
                                          DoubleSize targetSize);

        public abstract Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt);

        protected float getCenterX(Dimension viewBounds, DoubleSize targetSize, float offset) {
            return (float) ((viewBounds.getWidth() - targetSize.getWidth()) / 2 + offset);
        }

        protected float setCenterX(Dimension viewBounds, DoubleSize targetSize, float pt) {
            return (float) (pt - (viewBounds.getWidth() - targetSize.getWidth()) / 2);
        }

        protected float getCenterY(Dimension viewBounds, DoubleSize targetSize, float offset) {
            return (float) ((viewBounds.getHeight() - targetSize.getHeight()) / 2 + offset);
        }

        protected float setCenterY(Dimension viewBounds, DoubleSize targetSize, float pt) {
            return (float) (pt - (viewBounds.getHeight() - targetSize.getHeight()) / 2);
        }

        protected float getRight(
                Dimension viewBounds, DoubleSize targetSize, float offset) {
            return (float) (viewBounds.getWidth() - targetSize.getWidth() - offset);
        }

        protected float setRight(Dimension viewBounds, DoubleSize targetSize, float pt) {
            return (float) (viewBounds.getWidth() - targetSize.getWidth() - pt);
        }

        protected float getBottom(Dimension viewBounds, DoubleSize targetSize, float offset) {
            return (float) (viewBounds.getHeight() - targetSize.getHeight() - offset);
        }

        protected float setBottom(Dimension viewBounds, DoubleSize targetSize, float pt) {
            return (float) (viewBounds.getHeight() - targetSize.getHeight() - pt);
        }
    }

    /**
     * x is the plain distance from the left edge and y is centred.
     */
    class WestTargetBoundsStrategy extends TargetBoundsStrategy {
        public Point2D getTarget(Dimension viewBounds,
                                 DoubleSize targetSize) {
            Point2D.Float r = new Point2D.Float();
            r.x = x;
            r.y = getCenterY(viewBounds, targetSize, y);
            return r;
        }

        public Point2D setTargetBounds(
                Dimension viewBounds, DoubleSize targetSize, Point targetPt) {
            Point2D.Float r = new Point2D.Float();
            r.x = targetPt.x;
            r.y = setCenterY(viewBounds, targetSize, targetPt.y);
            return r;
        }
    }
}

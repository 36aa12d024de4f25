/*
 * Represents one watermark item as a canvas control: it maps the item's image-space bounds to
 * canvas coordinates, hit-tests the item and each tiled copy, and paints a fading selection
 * highlight under the item itself. A successful hit test records the bounds that were hit in
 * hitBounds, which onPress then uses to move a tiled item or its group so the pressed tile becomes
 * the item's position. Highlight alpha is driven by an animator that fadeTo restarts whenever the
 * target level changes; the target is recomputed on control state changes and on two preview
 * property notifications, received through the listener registered in the constructor.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator;

import com.talsalia.vmark.StringUtils;
import com.talsalia.vmark.ValueListener;
import com.talsalia.vmark.imaging.ColorUtils;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.watermark.ImageListener;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.TileIterator;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.TimeUnit;

import javax.swing.UIManager;

public class WatermarkSelectionControl extends Control implements ValueListener<ImagePreview> {
    /**
     * Five entries: indices 0, 2 and 3 are the UIManager keys for fill colour, stroke width and
     * stroke colour, while 1 and 4 are the preview property names that trigger a highlight update.
     */
    private static final String[] strings;

    static {
        // Decodes the string table; it is stored in two encoded parts
        final String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u001e';
        int offset = -1;
        int key = 136;
        boolean secondPart = false;
        if (encodedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 152;
                        break;
                    case 1:
                        mask = 227;
                        break;
                    case 2:
                        mask = 168;
                        break;
                    case 3:
                        mask = 191;
                        break;
                    case 4:
                        mask = 158;
                        break;
                    case 5:
                        mask = 250;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            partLength = '"';
            offset = -1;
            key = 110;
        }
        strings = decoded;
    }

    public final WatermarkItem item;

    private final Color strokeColor = UIManager.getColor(strings[3]);
    /**
     * UIManager.getInt gives 0 when the key holds no integer.
     */
    private final double strokeWidth = UIManager.getInt(strings[2]);
    private final Color fillColor = UIManager.getColor(strings[0]);

    /**
     * Item-space bounds of the item or tile that the last successful hit test found; onPress
     * consumes and clears it.
     */
    private Rectangle2D.Double hitBounds;

    /**
     * Current highlight alpha, animated toward targetAlpha; nothing is highlighted while it is 0.
     */
    private float alpha;
    private float targetAlpha;

    private Animator animator;

    public WatermarkSelectionControl(EditorWorkspace host, WatermarkItem item) {
        super(host);
        this.item = item;

        // Registers for preview property changes so the highlight reacts to selection changes
        // without a press.
        host.preview.addListener(this);
    }

    @Override
    public Rectangle getBounds() {
        // With no image loaded the control has empty bounds; otherwise the item's image bounds are
        // mapped through the item transform onto the canvas.
        final Dimension imageSize = canvas.preview.getImageSize();
        if (imageSize == null) {
            return new Rectangle();
        }

        return ImageGeometry.toRectangle(ImageGeometry.transformBounds(item.getBounds(imageSize),
                getItemTransform()));
    }

    @Override
    public boolean hitTest(Point p) {
        final Dimension imageSize = canvas.preview.getImageSize();
        final boolean fastPath = EditorWorkspace.isFastPath();
        if (imageSize == null) {
            return false;
        }

        // Maps the canvas point back into the item's coordinate space so it can be compared with
        // the item bounds directly.
        final AffineTransform itemTransform = getItemTransform();
        final Point2D.Double watermarkPoint = new Point2D.Double(p.x, p.y);
        try {
            itemTransform.inverseTransform(watermarkPoint, watermarkPoint);
        } catch (NoninvertibleTransformException e) {
            e.printStackTrace();
        }
        final Rectangle2D.Double bounds = item.getBounds(imageSize);

        // The item's own bounds are tested first; tiled copies are only searched when that misses.
        if (bounds.contains(watermarkPoint)) {
            hitBounds = bounds;

            return true;
        }

        // Tiles are enumerated in order and the first tile containing the point wins.
        if (item.isTile()) {
            final TileIterator tiles =
                    new TileIterator(item, bounds, imageSize, getViewTransform());

            while (tiles.hasNext()) {
                final Rectangle2D.Double tileBounds = tiles.next();
                final boolean contains = tileBounds.contains(watermarkPoint);
                // In fast-path mode a tile hit returns true without updating hitBounds, so
                // hitBounds keeps any earlier value.
                if (fastPath && contains) {
                    return contains;
                }
                if (contains) {
                    hitBounds = tileBounds;

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clips to the image area, paints the highlight in item coordinates when visible, then paints
     * the item in view coordinates unless it is a group.
     */
    @Override
    public void paint(Graphics2D g2) {
        final Dimension imageSize = canvas.preview.getImageSize();
        if (imageSize == null) {
            return;
        }

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The clip keeps the highlight and the item from drawing outside the displayed image.
        g2.setClip(canvas.getLayout().imageBounds);

        if (item instanceof ImageListener) {
            ((ImageListener) item).setFileInfo(canvas.preview.getImageInfo());
        }

        if (alpha > 0) {
            // Each pass draws on its own copy of the graphics and disposes it in finally, so
            // transforms never leak into the next pass.
            final Graphics2D itemGraphics = (Graphics2D) g2.create();
            try {
                itemGraphics.transform(getItemTransform());

                final Rectangle displayBounds = ImageGeometry.toRectangle(getDisplayBounds());
                drawSelection(itemGraphics, displayBounds);
            } finally {
                itemGraphics.dispose();
            }
        }

        if (!(item instanceof GroupedWatermarkItem)) {
            final Graphics2D viewGraphics = (Graphics2D) g2.create();
            try {
                viewGraphics.transform(getViewTransform());

                item.paint(viewGraphics, imageSize, true);
            } finally {
                viewGraphics.dispose();
            }
        }
    }

    @Override
    public void onPress(Point p) {
        final boolean shortPath = EditorWorkspace.isShortPath();
        final GroupedWatermarkItem parent = item.getGroup();
        // For a tiled item with a recorded hit, the tile that was pressed becomes the new position
        // of the item, or of its group when it has one.
        if (item.isTile() && hitBounds != null) {
            try {
                final Dimension imageSize = canvas.preview.getImageSize();
                // Starts from the hit tile's top-left corner in item space; this stays as is when
                // bounds are not cached.
                final Point2D.Double position = ImageGeometry.originOf(hitBounds);
                if (parent == null) {
                    if (item.isBoundsCached()) {
                        final Point2D.Double hitCenter = new Point2D.Double(hitBounds.getCenterX(),
                                hitBounds.getCenterY());

                        // Maps the tile centre from item space to the canvas, then back into image
                        // space through the inverse view transform; subtracting half the tile size
                        // gives the new top-left.
                        getItemTransform().transform(hitCenter, hitCenter);
                        getViewTransform().inverseTransform(hitCenter, hitCenter);

                        position.x = hitCenter.x - hitBounds.getWidth() / 2;
                        position.y = hitCenter.y - hitBounds.getHeight() / 2;
                    }

                    item.setPosition(imageSize, position);
                    item.cacheBounds(imageSize);
                }

                if (parent != null) {
                    final DoubleSize groupSize = parent.getNaturalSize();
                    // Converts the tile's offset from the item into a group centre, using half the
                    // group's natural size divided by its scale, then maps it into image space the
                    // same way as above.
                    final Point2D.Double hitCenter =
                            new Point2D.Double(hitBounds.getX() - item.getX() +
                                    groupSize.width / 2.0 / parent.getScale(),
                                    hitBounds.getY() - item.getY() +
                                            groupSize.height / 2.0 / parent.getScale());

                    getItemTransform().transform(hitCenter, hitCenter);
                    getViewTransform().inverseTransform(hitCenter, hitCenter);

                    // The group's new top-left is that centre minus half its natural size.
                    position.x = hitCenter.x - groupSize.width / 2.0;
                    position.y = hitCenter.y - groupSize.height / 2.0;
                    parent.setPosition(imageSize, position);
                    parent.cacheBounds(imageSize);
                }

                // Cleared so a later press without a fresh hit test does not reposition the item
                // again; a non-invertible transform skips this and leaves the positions unchanged.
                hitBounds = null;
            } catch (NoninvertibleTransformException ignored) {
            }
        }

        // Pressing the already selected item selects its group instead
        if (canvas.preview.getSelectedItem() != item) {
            canvas.preview.setSelectedItem(item);

            // Unless short-path mode is on, the group replaces the item at once, so a first press
            // on a grouped item selects the whole group.
            if (!shortPath && parent != null) {
                canvas.preview.setSelectedItem(parent);
            }
        } else if (parent != null) {
            canvas.preview.setSelectedItem(parent);
        }

        super.onPress(p);
    }

    @Override
    void stateChanged() {
        super.stateChanged();

        // Any state change may alter the highlight level, so the target is recomputed each time.
        updateHighlight();
    }

    /**
     * An unselected item highlights only the tile that was hit, if any; a selected item highlights
     * its full bounds.
     */
    private Rectangle2D.Double getDisplayBounds() {
        return canvas.preview.getSelectedItem() != item && hitBounds != null ? hitBounds :
                item.getBounds(canvas.preview.getImageSize());
    }

    private AffineTransform getItemTransform() {
        return canvas.getLayout().getItemTransform(item);
    }

    private AffineTransform getViewTransform() {
        return canvas.getLayout().getTransform();
    }

    private void drawSelection(Graphics2D g2, Rectangle bounds) {
        // the colour keys are hidden strings: a colour that is not set is not drawn
        if (fillColor != null) {
            g2.setColor(ColorUtils.scaleAlpha(fillColor, alpha));
            // One pixel is added to width and height so the fill covers the same area that
            // drawRect outlines.
            g2.fillRect(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);
        }
        if (strokeColor == null) {
            return;
        }

        final double scale = ImageGeometry.getScale(g2.getTransform());
        // Dividing by the transform scale keeps the stroke a constant screen width: width 2 at
        // scale 4 becomes 0.5 item units.
        final double scaledStrokeWidth = strokeWidth / scale;
        g2.setStroke(new BasicStroke((float) scaledStrokeWidth, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_ROUND));
        g2.setColor(ColorUtils.scaleAlpha(strokeColor, alpha));
        // Rounds half the stroke up so the rectangle grows outward; in the example ceil(0.25) = 1,
        // widening each side by 1.
        final int halfStrokeWidth = (int) Math.ceil(scaledStrokeWidth / 2);
        g2.drawRect(bounds.x - halfStrokeWidth, bounds.y - halfStrokeWidth,
                bounds.width + 2 * halfStrokeWidth, bounds.height + 2 * halfStrokeWidth);
    }

    /**
     * Later checks override earlier ones: state 1 gives 0.7, selection raises that to 1, and a
     * hidden selection forces 0 over both.
     */
    private void updateHighlight() {
        float target = 0;

        if (getState() == 1) {
            target = 0.7f;
        }

        if (canvas.preview.getSelectedItem() == item) {
            target = 1;
        }

        if (canvas.preview.isSelectionHidden()) {
            target = 0;
        }

        fadeTo(target);
    }

    /**
     * Returns early when the target is unchanged so repeated updates do not restart the fade.
     */
    private void fadeTo(float target) {
        if (targetAlpha == target) {
            return;
        }

        targetAlpha = target;
        // The fade starts from the current alpha, so an interrupted fade carries on from where it
        // was.
        final float startAlpha = alpha;
        if (animator != null) {
            animator.cancel();
        }
        // Fading in takes 100 ms and fading out 200 ms.
        animator = new Animator.Builder().setDuration(targetAlpha > 0 ? 100L : 200L,
                TimeUnit.MILLISECONDS)
                .setStartDirection(Animator.Direction.FORWARD).setRepeatCount(1L).setInterpolator(
                        new AccelerationInterpolator(0.3, 0.3))
                .addTarget(new SelectionFadeAnimation(this, startAlpha)).build();
        animator.start();
    }

    @Override
    public void changed(ImagePreview host, String property) {
        // Only the two listed property names recompute the highlight; other notifications are
        // ignored.
        if (StringUtils.areEqual(property, strings[4]) ||
                StringUtils.areEqual(property, strings[1])) {
            updateHighlight();
        }
    }

    /**
     * Package-private static accessors give other classes in the package read and write access to
     * alpha, hitBounds and the animator, and read access to targetAlpha.
     */
    static float getAlpha(WatermarkSelectionControl control) {
        return control.alpha;
    }

    static void setAlpha(WatermarkSelectionControl control, float alpha) {
        control.alpha = alpha;
    }

    static float getTargetAlpha(WatermarkSelectionControl control) {
        return control.targetAlpha;
    }

    static void setHitBounds(WatermarkSelectionControl control, Rectangle2D.Double hitBounds) {
        control.hitBounds = hitBounds;
    }

    static void setAnimator(WatermarkSelectionControl control, Animator animator) {
        control.animator = animator;
    }
}

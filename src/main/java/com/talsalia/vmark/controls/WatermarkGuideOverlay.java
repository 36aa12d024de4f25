/*
 * Draws a small translucent panel next to the selected watermark item that shows its distances to
 * the nearest horizontal and vertical image edges, each with an arrow pointing toward that edge.
 * show captures the selected item, sets full opacity and starts a delayed fade animation. hide
 * starts an immediate fade with a different target. paint reads the shared opacity on every
 * repaint. Package-private static accessors let other classes in the package change opacity, which
 * triggers a host repaint, and swap the animator.
 */
package com.talsalia.vmark.controls;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator;

import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.imaging.ColorUtils;
import com.talsalia.vmark.imaging.TextImageUtils;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.TimeUnit;

public class WatermarkGuideOverlay {
    /**
     * Appended to both margin numbers; assigned once by the static block below and shared by every
     * instance.
     */
    private static final String labelSuffix;

    static {
        // Decodes the suffix appended to the margin labels
        final char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 146;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 139;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (181 ^ mask));
            index++;
        } while (index < chars.length);
        labelSuffix = new String(chars).intern();
    }

    /**
     * Workspace that supplies the preview, item views, layout and repaint.
     */
    final EditorWorkspace host;

    /**
     * Current fade animation; show and hide cancel it before replacing it, so at most one started
     * animator is referenced at a time.
     */
    private Animator animator;
    /**
     * Overlay opacity that scales both background and text alpha; at zero paint draws nothing and
     * hide does nothing.
     */
    private double opacity;
    private Rectangle overlayBounds;
    /**
     * Item whose margins are measured, captured by show and kept for later paints even if the
     * selection changes.
     */
    private WatermarkItem item;
    /**
     * Last view bounds of the selected item, reused by paint when nothing is selected so the
     * overlay keeps its place while it fades.
     */
    private Rectangle itemBounds;

    public WatermarkGuideOverlay(EditorWorkspace host) {
        this.host = host;
    }

    /**
     * Does nothing without a selection; otherwise restarts at full opacity with a 500 ms animation
     * that begins after a 1500 ms delay.
     */
    public void show() {
        final WatermarkItem item = host.preview.getSelectedItem();
        if (item == null) {
            return;
        }

        if (animator != null) {
            animator.cancel();
        }
        opacity = 1;
        this.item = item;
        animator = new Animator.Builder().setDuration(500L, TimeUnit.MILLISECONDS)
                .setStartDelay(1500L, TimeUnit.MILLISECONDS).setStartDirection(Animator.Direction.FORWARD)
                .setRepeatCount(1L)
                .setInterpolator(new AccelerationInterpolator(0.3, 0.3)).addTarget(
                        new ReverseFadeListener(this)).build();
        animator.start();
    }

    /**
     * Skipped when already invisible or never shown; otherwise replaces the running animation with
     * a 500 ms one that starts at once.
     */
    public void hide() {
        if (opacity == 0 || this.item == null || animator == null) {
            return;
        }

        animator.cancel();

        animator = new Animator.Builder().setDuration(500L, TimeUnit.MILLISECONDS).setStartDirection(
                Animator.Direction.FORWARD)
                .setRepeatCount(1L).setInterpolator(new AccelerationInterpolator(0.3, 0.3)).
                addTarget(new ReverseFadeResetListener(this)).build();
        animator.start();
    }

    /**
     * Measures margins in image pixels from the item's bounds, sizes the panel from the label
     * text, places it above or below the item's view and draws the background, both labels and
     * both arrows.
     */
    public void paint(Graphics2D g2) {
        final boolean fastPath = EditorWorkspace.isFastPath();

        if (opacity == 0) {
            return;
        }

        if (this.item == null) {
            return;
        }

        final Dimension imageSize = host.preview.getImageSize();
        final Rectangle2D imageBounds = this.item.getBounds(imageSize);

        // Measures to the nearer side: width 1000 and bounds 700 to 900 give centre 800 >= 500, so
        // the margin is 1000 - 900 = 100 with a right-pointing arrow; in fast-path mode the left
        // margin is always used.
        final double xMargin;
        final double xLabelRotation;
        if (imageBounds.getCenterX() >= imageSize.width / 2 && !fastPath) {
            xMargin = imageSize.width - imageBounds.getMaxX();
            xLabelRotation = 90.0;
        } else {
            xMargin = imageBounds.getMinX();
            xLabelRotation = 270.0;
        }

        final double yMargin;
        final double yLabelRotation;
        // The same choice vertically: a lower half item measures to the bottom edge with a
        // downward arrow, otherwise to the top with an upward arrow.
        if (imageBounds.getCenterY() >= imageSize.height / 2 && !fastPath) {
            yMargin = imageSize.height - imageBounds.getMaxY();
            yLabelRotation = 180.0;
        } else {
            yMargin = imageBounds.getMinY();
            yLabelRotation = 0.0;
        }

        // Margins are rounded to whole pixels, so 99.6 is shown as 100.
        final String xLabel = String.valueOf(Math.round(xMargin)) + labelSuffix;
        final String yLabel = String.valueOf(Math.round(yMargin)) + labelSuffix;

        final Font font = g2.getFont();
        // The labels are drawn and measured in a bold font at 80% of the current size; the font
        // stays set on g2 after paint returns.
        g2.setFont(font.deriveFont(Font.BOLD, font.getSize() * 0.8f));
        final Dimension xLabelSize = TextImageUtils.textSize(g2, xLabel);
        final Dimension yLabelSize = TextImageUtils.textSize(g2, yLabel);

        final int overlayPaddingX = Dpi.scale(5);
        final int overlayCornerRadius = Dpi.scale(7);
        final int overlayLabelSpacing = Dpi.scale(3);
        final int overlayArrowSize = Dpi.scale(7);
        // At scale factor 1 with labels 32 and 30 wide: 5 + 7 + 3 + 32 + 5 = 52.
        final int overlayWidth = overlayPaddingX + overlayArrowSize + overlayLabelSpacing +
                Math.max(xLabelSize.width, yLabelSize.width) + overlayPaddingX;
        // With both labels 12 high: 5 + 12 + 5 + 12 + 2 = 36, the last padding halved by integer
        // division.
        final int overlayHeight = overlayPaddingX + xLabelSize.height + overlayPaddingX +
                yLabelSize.height + overlayPaddingX / 2;
        // Refreshes the cached view bounds whenever an item is selected, so they track moves and
        // zoom.
        final Rectangle itemBounds = host.preview.getSelectedItem() != null ?
                (this.itemBounds = host.getView(host.preview.getSelectedItem()).getBounds()) : this.itemBounds;
        // Centres the panel on the item and clamps it to the canvas: item x 10 and width 20 with
        // panel width 52 give 10 + (-16) = -6, clamped to 0.
        final int overlayX = Math.min(host.getLayout().canvasBounds.width - overlayWidth, Math.max(0,
                itemBounds.x + (itemBounds.width - overlayWidth) / 2));
        // Goes above the item when there is room for the panel plus the corner radius gap (36 + 7
        // = 43 above), otherwise below; fast-path mode always places it below.
        final int overlayY = itemBounds.y >= overlayHeight + overlayCornerRadius && !fastPath ?
                itemBounds.y - overlayCornerRadius - overlayHeight :
                itemBounds.y + itemBounds.height + overlayCornerRadius;

        final int labelX = overlayX + overlayPaddingX + overlayArrowSize + overlayLabelSpacing;
        final int labelY = overlayY + overlayPaddingX;
        final int verticalLabelY = labelY + xLabelSize.height + overlayPaddingX;
        final int unscaledArrowStroke = 2;
        // Arrow centres sit in the column left of the labels, each vertically half an arrow size
        // below its label's top.
        final double horizontalArrowX =
                labelX - overlayLabelSpacing - overlayArrowSize / 2.0;
        final double horizontalArrowY = labelY + overlayArrowSize / 2.0;
        final double verticalArrowY = verticalLabelY + overlayArrowSize / 2.0;
        final double arrowStrokeWidth = Dpi.scale(unscaledArrowStroke);

        overlayBounds = new Rectangle(overlayX, overlayY, overlayWidth, overlayHeight);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The background reaches alpha 80 at full opacity, the text and arrows 255.
        g2.setColor(ColorUtils.withAlpha(Color.black, (int) Math.round(opacity * 80)));
        g2.fillRoundRect(overlayX, overlayY, overlayWidth, overlayHeight, overlayCornerRadius,
                overlayCornerRadius);

        g2.setColor(ColorUtils.withAlpha(Color.white, (int) Math.round(opacity * 255)));

        TextImageUtils.drawText(g2, labelX, labelY, xLabel);
        TextImageUtils.drawText(g2, labelX, verticalLabelY, yLabel);

        // Angles 0, 90, 180 and 270 point the arrow up, right, down and left, toward the measured
        // edge.
        drawArrow(g2, horizontalArrowX, horizontalArrowY, overlayArrowSize, arrowStrokeWidth,
                xLabelRotation);
        drawArrow(g2, horizontalArrowX, verticalArrowY, overlayArrowSize, arrowStrokeWidth,
                yLabelRotation);
    }

    /**
     * Builds an upward arrow with its tip at the origin and a shaft of length size, centres it
     * vertically on (x, y), rotates it about its midpoint and strokes it on a copy of g2 so the
     * caller's transform and stroke stay unchanged.
     */
    public static void drawArrow(Graphics2D g2, double x, double y, double size,
                                 double borderStrokeWidth, double angle) {
        final Path2D.Double arrowPoints = new Path2D.Double();
        arrowPoints.moveTo(-size * 0.4, size * 0.6);
        arrowPoints.lineTo(0, 0);
        arrowPoints.lineTo(size * 0.4, size * 0.6);
        final Line2D.Double arrowLine = new Line2D.Double(0, 0, 0, size);

        final Graphics2D arrowGraphics = (Graphics2D) g2.create();
        arrowGraphics.translate(x, y - size / 2);
        // Rotating about (0, size/2) turns the arrow around its own midpoint, so every angle keeps
        // the same centre.
        arrowGraphics.rotate(Math.toRadians(angle), 0, size / 2.0);
        arrowGraphics.setStroke(new BasicStroke((float) borderStrokeWidth));
        arrowGraphics.draw(arrowLine);
        arrowGraphics.draw(arrowPoints);
        arrowGraphics.dispose();
    }

    static double getOpacity(WatermarkGuideOverlay overlay) {
        return overlay.opacity;
    }

    /**
     * Repaints the host on every change so each animation step becomes visible.
     */
    static void setOpacity(WatermarkGuideOverlay overlay, double opacity) {
        overlay.opacity = opacity;
        overlay.host.repaint();
    }

    static void setAnimator(WatermarkGuideOverlay overlay, Animator animator) {
        overlay.animator = animator;
    }
}

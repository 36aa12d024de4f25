/*
 * Lays out the EditorWorkspace by computing the canvas area, fitting the image into it centered,
 * and deriving the scale from image pixels to screen pixels. layoutContainer recomputes
 * canvasBounds, imageBounds and scale on each pass and then refreshes the canvas. The transform
 * and rect methods read those fields, so they reflect a layout only after it has run.
 * getItemTransform stacks an item's group placement and rotation on top of the image transform for
 * drawing.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.watermark.items.ItemPlacement;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class CanvasLayout implements LayoutManager {
    /**
     * Width used as the minimum size and as the fallback preferred size, scaled for screen DPI.
     */
    private static final int defaultWidth = Dpi.scale(600);
    /**
     * Area of the workspace given to the image; subclasses narrow it through createBounds.
     */
    public Rectangle canvasBounds;
    /**
     * The location and dimensions of the area where the image is being rendered.
     */
    public Rectangle imageBounds;
    /**
     * The ratio between the scaled workspace and the actual size of the image.
     */
    public double scale;
    /**
     * The workspace being laid out. It is captured when added or on the first layout and cleared
     * on remove; getItemTransform returns identity while it is null.
     */
    private EditorWorkspace canvas;
    /**
     * Translates to the bounds origin and then scales, so an image point (px, py) maps to (x +
     * px*scale, y + py*scale).
     */
    public static AffineTransform createScaledTransform(Rectangle bounds, double scale) {
        AffineTransform transform = AffineTransform.getTranslateInstance(bounds.x, bounds.y);
        transform.scale(scale, scale);
        return transform;
    }

    @Override
    public void addLayoutComponent(String s, Component component) {
        canvas = (EditorWorkspace)component;
    }

    @Override
    public void removeLayoutComponent(Component component) {
        canvas = null;
    }

    @Override
    public Dimension preferredLayoutSize(Container container) {
        // Fills the parent when there is one; otherwise uses the default width with height 0.
        if (container.getParent() != null)
            return container.getParent().getSize();
        return new Dimension(defaultWidth, 0);
    }

    @Override
    public Dimension minimumLayoutSize(Container container) {
        return new Dimension(defaultWidth, 0);
    }

    @Override
    public void layoutContainer(Container container) {
        boolean checkA = EditorWorkspace.checkA();
        EditorWorkspace canvas = (EditorWorkspace)container;
        if (this.canvas == null)
            this.canvas = canvas;

        canvasBounds = createBounds(canvas.getWidth(), canvas.getHeight());
        // A copy is used so that imageBounds never shares the same Rectangle object with
        // canvasBounds.
        Rectangle targetSize = (Rectangle)canvasBounds.clone();
        if (canvas.preview.isEmpty()) {
            imageBounds = targetSize;
            if (!checkA) {
                imageBounds = (Rectangle)targetSize.clone();
                imageBounds = ImageGeometry.fitCentered(canvas.preview.getImageSize(), imageBounds);
            }
        } else {
            imageBounds = (Rectangle)targetSize.clone();
            imageBounds = ImageGeometry.fitCentered(canvas.preview.getImageSize(), imageBounds);
        }

        Dimension imageSize = canvas.preview.getImageSize();
        // The scale is the smaller of the two ratios so that the whole image fits: a 2000x1000
        // image in 800x600 bounds gives min(0.4, 0.6) = 0.4.
        if (imageSize != null && (imageSize.width > imageBounds.width || imageSize.height > imageBounds.height)) {
            double wRatio = imageBounds.width / (double)imageSize.width;
            double hRatio = imageBounds.height / (double)imageSize.height;
            this.scale = Math.min(wRatio, hRatio);
        } else {
            // When checkA holds, an image that already fits keeps scale 1 and is shown at its
            // actual size.
            this.scale = 1;
            if (!checkA)
                this.scale = Math.min(imageBounds.width / (double)imageSize.width, imageBounds.height / (double)imageSize.height);
        }

        // Repaints using the new geometry.
        canvas.refresh();
    }

    /**
     * Hook for subclasses to reserve part of the workspace; the base version uses the full size.
     */
    protected Rectangle createBounds(int width, int height) {
        return new Rectangle(0, 0, width, height);
    }

    /**
     * Maps an item's image-space bounds to screen coordinates using the current scale and the
     * imageBounds origin.
     */
    public Rectangle2D.Double toScreenRect(WatermarkItem item, Dimension size) {
        return ImageGeometry.transformRect(item.getBounds(size), scale, imageBounds.x, imageBounds.y);
    }

    public AffineTransform getTransform() {
        return createScaledTransform(imageBounds, scale);
    }

    /**
     * Starts from the image transform. For a grouped item it then rotates about the group's center
     * and applies the item's offset and scale within the group, and finally rotates by the item's
     * own angle about its center. Each AffineTransform call concatenates onto the previous ones,
     * so the order matters.
     */
    public AffineTransform getItemTransform(WatermarkItem item) {
        boolean checkB = EditorWorkspace.checkB();
        if (canvas == null)
            return new AffineTransform();
        Dimension imageSize = canvas.preview.getImageSize();
        AffineTransform transform = getTransform();
        // Without an image, only the base image transform can be built.
        if (imageSize == null)
            return transform;
        Rectangle2D.Double localRect = item.getRawBounds(imageSize);
        if (item.getGroup() != null) {
            Rectangle2D.Double localParentRect = item.getGroup().getBounds(imageSize);
            ItemPlacement place = item.getGroupLayout(imageSize);
            transform.rotate(item.getGroup().getRotationRadians(), localParentRect.getCenterX(), localParentRect.getCenterY());
            transform.translate(place.offsetX, place.offsetY);
            transform.scale(place.scale, place.scale);
            if (!checkB)
                return transform;
        }
        transform.rotate(item.getRotationRadians(), localRect.getCenterX(), localRect.getCenterY());
        return transform;
    }
}

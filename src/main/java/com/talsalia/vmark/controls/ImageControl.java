/*
 * Draws a fixed icon beside the currently selected watermark item and lets the user drag it to
 * move that item. The icon's bounds follow the item on screen and rotate with it. A drag converts
 * the total screen offset into output-image units and adds it to the item's position at press
 * time. It may snap the result through SnapGuides and show guide lines, then moves the item or its
 * group and notifies the workspace. While no item is selected, nothing is drawn and the bounds are
 * empty.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;

public class ImageControl extends DraggableControl {
    /**
     * Shared by all instances; width and height hold its size in logical screen pixels, or 0 when
     * loading returned null.
     */
    private static final BufferedImage image;
    private static int width;
    private static int height;
    /**
     * The item's origin in output-image units, captured at press; each move adds the total delta
     * to it.
     */
    private Point2D.Double dragOrigin;
    /**
     * Built at press for the dragged item and dropped in onDragEnd.
     */
    private SnapGuides dragContext;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 15;
        int offset = -1;

        // each chunk is decoded by xoring every character with 69 and a key cycling over 7 positions
        if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            ++offset;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;

            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 205;
                        break;
                    case 1:
                        key = 209;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 86;
                        break;
                    case 4:
                        key = 231;
                        break;
                    case 5:
                        key = 26;
                        break;
                    default:
                        key = 26;
                }

                chars[index] = (char) (chars[index] ^ (69 ^ key));
                ++index;
            } while (index < charCount);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        // The two strings produced above go to Dpi.loadImage; a null result leaves the control
        // zero-sized.
        image = Dpi.loadImage(decoded[0], decoded[1]);
        if (image != null) {
            // At high DPI the pixel size is divided by Dpi.scale, so a 32-pixel image with scale 2
            // takes 16 logical pixels.
            if (AppConfig.highDpi) {
                width = Math.round(image.getWidth() / Dpi.scale);
                height = Math.round(image.getHeight() / Dpi.scale);
            } else {
                width = image.getWidth();
                height = image.getHeight();
            }
        } else {
            height = 0;
            width = 0;
        }
    }

    public ImageControl(EditorWorkspace canvas) {
        super(canvas);
    }

    @Override
    public void paint(Graphics2D g) {
        if (this.getWatermarkItem() != null) {
            Rectangle bounds = this.getBounds();
            // Drawn at 80% opacity while the state is 0; the composite is set on the passed
            // Graphics2D itself.
            if (this.getState() == 0) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F));
            }

            Dpi.drawImage(g, image, bounds.x, bounds.y);
        }
    }

    @Override
    public Rectangle getBounds() {
        if (this.getWatermarkItem() == null) {
            return new Rectangle();
        } else {
            Rectangle2D.Double itemBounds = this.canvas.getLayout().toScreenRect(this.getWatermarkItem(), this.canvas.preview.getImageSize());
            // Places the icon so its bottom-right corner touches the item's top-left corner on
            // screen, then rotates it about the item's center by the item's rotation.
            int x = (int) Math.round(itemBounds.x) - width;
            int y = (int) Math.round(itemBounds.y) - height;
            return ImageGeometry.transform(new Rectangle(x, y, width, height), java.awt.geom.AffineTransform.getRotateInstance(this.getWatermarkItem().getRotationRadians(), itemBounds.getCenterX(), itemBounds.getCenterY()));
        }
    }

    WatermarkItem getWatermarkItem() {
        return this.canvas.preview.getSelectedItem();
    }

    @Override
    protected boolean recordDragStart(Point location) {
        Dimension outputSize = this.canvas.preview.getImageSize();
        WatermarkItem item = this.getWatermarkItem();
        // A selected item is required here. Its position is read before super.recordDragStart, so
        // every move starts from where the item was at the press.
        this.dragOrigin = ImageGeometry.originOf(item.getBounds(outputSize));
        this.dragContext = new SnapGuides(this.canvas.watermark, item, outputSize);
        return super.recordDragStart(location);
    }

    @Override
    protected void onDragEnd() {
        this.dragContext = null;
        this.canvas.setGuideLines(null);
    }

    @Override
    protected void moveBy(double dx, double dy) {
        double scaleFactor = this.canvas.getLayout().scale;
        boolean flag = EditorWorkspace.altFlowFlag();
        // Screen pixels become output-image units: with layout scale 0.5, dx 20 gives deltaX 40.
        double deltaX = dx / scaleFactor;
        boolean joinGroup = flag;
        double deltaY = dy / scaleFactor;
        // The snap distance is always 5 screen pixels, which is 10 output units at scale 0.5.
        double snapThreshold = 5.0 / scaleFactor;
        Dimension outputSize = this.canvas.preview.getImageSize();
        WatermarkItem item = this.getWatermarkItem();
        Point2D.Double target = (Point2D.Double) this.dragOrigin.clone();
        target.x += deltaX;
        target.y += deltaY;
        // Stays null unless a snap happened, so setGuideLines below clears the lines left from the
        // previous move.
        Collection guideLines = null;
        if (this.canvas.isSnapEnabled()) {
            SnapResult result = this.dragContext.snap(target, snapThreshold);
            if (result != null) {
                guideLines = result.lines;
                target = result.snappedPoint;
            }
        }

        this.canvas.setGuideLines(guideLines);
        // An ungrouped item sets its own position and refreshes its cached bounds; a grouped item
        // is placed through its group, whose placeAt decides the result.
        if (item.getGroup() == null) {
            item.setPosition(outputSize, target);
            item.cacheBounds(outputSize);
            if (joinGroup) {
                GroupedWatermarkItem group = item.getGroup();
                group.placeAt(outputSize, item, target);
                group.cacheBounds(outputSize);
            }
        } else {
            GroupedWatermarkItem group = item.getGroup();
            group.placeAt(outputSize, item, target);
            group.cacheBounds(outputSize);
        }

        this.canvas.moved();
    }

    @Override
    public void onRelease(Point location) {
        // moveFinished runs on every release, including a press that never moved.
        super.onRelease(location);
        this.canvas.moveFinished();
    }
}

/*
 * Draws a fixed icon at the selected watermark item's top-right corner and lets the user drag it
 * to scale that item about its center. A press captures the item's bounds, natural size and scale.
 * Each move turns the total horizontal offset into a new width in natural-size units. It clamps
 * that width, and the height that keeps the aspect ratio, to a minimum of 10 screen pixels. It
 * then rescales the item directly or through its group and asks the workspace to refresh it. Only
 * the horizontal offset is used.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.ImageGeometry;
import com.talsalia.vmark.watermark.items.WatermarkItem;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ResizableControl extends DraggableControl {
    private static final BufferedImage image;
    private static int width;
    private static int height;
    /**
     * The smallest allowed width or height in natural-size units, equal to 10 screen pixels at
     * press time.
     */
    private double minSize;
    private Rectangle2D.Double startBounds;
    private DoubleSize originalSize;
    private double startScale;
    /**
     * Output units per natural-size unit at press: the item's bounds width divided by its natural
     * width.
     */
    private double baseScale;
    /**
     * Holds the decoded strings: index 0 is the message placeItem throws, and indexes 2 and 1 go
     * to Dpi.loadImage.
     */
    private static final String[] decodedStrings;

    /**
     * Sets the scale of an ungrouped item, then nudges it so its new center matches the center of
     * bounds, which keeps the scaling centered: an old center of (100,50) and a new one of
     * (110,55) give nudge(-10,-5). Grouped items, and ungrouped ones when altFlowFlag() is true,
     * end in a RuntimeException carrying the first decoded string.
     */
    public static void placeItem(WatermarkItem item, double scale, Dimension outputSize, Rectangle2D.Double bounds) {
        boolean flag = EditorWorkspace.altFlowFlag();
        if (item.getGroup() == null) {
            item.setScale(scale);
            Rectangle2D.Double actualBounds = item.getBounds(outputSize);
            double deltaX = bounds.getCenterX() - actualBounds.getCenterX();
            double deltaY = bounds.getCenterY() - actualBounds.getCenterY();
            item.nudge(deltaX, deltaY);
            if (!flag) {
                return;
            }
        }

        throw new RuntimeException(decodedStrings[0]);
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 41;
        int offset = -1;

        // each chunk is decoded by xoring every character with 126 and a key cycling over 7 positions
        if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            ++offset;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;

            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 237;
                        break;
                    case 1:
                        key = 193;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 185;
                        break;
                    case 4:
                        key = 184;
                        break;
                    case 5:
                        key = 234;
                        break;
                    default:
                        key = 185;
                }

                chars[index] = (char) (chars[index] ^ (126 ^ key));
                ++index;
            } while (index < charCount);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        decodedStrings = decoded;
        String[] strings = decodedStrings;
        image = Dpi.loadImage(strings[2], strings[1]);
        if (image == null) {
            height = 0;
            width = 0;
        } else if (AppConfig.highDpi) {
            width = Math.round((float) image.getWidth() / Dpi.scale);
            height = Math.round((float) image.getHeight() / Dpi.scale);
        } else {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    public ResizableControl(EditorWorkspace canvas) {
        super(canvas);
    }

    @Override
    public void paint(Graphics2D g) {
        try {
            if (this.getWatermarkItem() == null) {
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        }

        Rectangle bounds = this.getBounds();

        try {
            // Drawn at 80% opacity while the state is 0.
            if (this.getState() == 0) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F));
            }
        } catch (RuntimeException e) {
            throw e;
        }

        Dpi.drawImage(g, image, bounds.x, bounds.y);
    }

    @Override
    public Rectangle getBounds() {
        try {
            if (this.getWatermarkItem() == null) {
                return new Rectangle();
            }
        } catch (RuntimeException e) {
            throw e;
        }

        Rectangle2D.Double itemBounds = this.canvas.getLayout().toScreenRect(this.getWatermarkItem(), this.canvas.preview.getImageSize());
        // The icon's bottom-left corner sits on the item's top-right corner on screen, before the
        // rotation about the item's center.
        int x = (int) Math.round(itemBounds.x + itemBounds.width);
        int y = (int) Math.round(itemBounds.y) - height;
        return ImageGeometry.transform(new Rectangle(x, y, width, height), java.awt.geom.AffineTransform.getRotateInstance(this.getWatermarkItem().getRotationRadians(), itemBounds.getCenterX(), itemBounds.getCenterY()));
    }

    WatermarkItem getWatermarkItem() {
        return this.canvas.preview.getSelectedItem();
    }

    @Override
    protected void moveBy(double dx, double dy) {
        double scale = this.canvas.getLayout().scale;
        boolean flag = EditorWorkspace.flowFlag();
        double deltaWidth = dx / scale;
        boolean keepAspectRatio = flag;
        // Converts screen pixels to output units, then to natural-size units through baseScale.
        // The result is doubled because the item grows on both sides of its center: layout scale
        // 1, baseScale 2 and dx 10 give 10 / 2 * 2 = 10.
        deltaWidth = deltaWidth / this.baseScale * 2.0;
        if (this.originalSize.width + deltaWidth < this.minSize) {
            deltaWidth = this.minSize - this.originalSize.width;
        }

        // The height follows the natural aspect ratio. If it then falls below the minimum, the
        // height is clamped and the width is recomputed from it, so both stay at least minSize.
        double deltaHeight = deltaWidth * this.originalSize.height / this.originalSize.width;
        if (this.originalSize.height + deltaHeight < this.minSize) {
            deltaHeight = this.minSize - this.originalSize.height;
            deltaWidth = deltaHeight * this.originalSize.width / this.originalSize.height;
        }

        WatermarkItem item = this.getWatermarkItem();
        // A natural width of 100 and deltaWidth 10 give a ratio of 1.1, so a start scale of 2
        // becomes 2.2.
        double scaleRatio = (this.originalSize.width + deltaWidth) / this.originalSize.width;
        Dimension workspaceSize = this.canvas.preview.getImageSize();

        try {
            // When flowFlag() is true, an ungrouped item finishes here after placeItem has scaled
            // it against the press-time bounds.
            if (item.getGroup() == null) {
                placeItem(item, scaleRatio * this.startScale, workspaceSize, this.startBounds);
                if (keepAspectRatio) {
                    this.canvas.refreshItem(item);
                    return;
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }

        double boundsExpandWidth = deltaWidth;
        double boundsExpandHeight = deltaHeight;
        // The group receives the press-time bounds grown by the delta in output units, half on
        // each side, so the item's center stays where it was at the press.
        item.getGroup().arrange(workspaceSize, item, (bounds) -> {
            bounds.x = this.startBounds.x - boundsExpandWidth / 2.0 * this.baseScale;
            bounds.y = this.startBounds.y - boundsExpandHeight / 2.0 * this.baseScale;
            bounds.width = this.startBounds.width + boundsExpandWidth * this.baseScale;
            bounds.height = this.startBounds.height + boundsExpandHeight * this.baseScale;
        });
        item.setScale(scaleRatio * this.startScale);

        this.canvas.refreshItem(item);
    }

    @Override
    protected boolean recordDragStart(Point location) {
        WatermarkItem item = this.canvas.preview.getSelectedItem();
        // All of these are read before super.recordDragStart, so every move computes from the
        // state at the press, not from the previous move.
        this.startBounds = item.getBounds(this.canvas.preview.getImageSize());
        this.originalSize = item.getNaturalSize();
        this.startScale = item.getScale();
        this.baseScale = this.startBounds.width / this.originalSize.width;
        // Converts 10 screen pixels to natural units: layout scale 0.5 and baseScale 2 give 10 /
        // 0.5 / 2 = 10.
        this.minSize = 10.0 / this.canvas.getLayout().scale / this.baseScale;
        return super.recordDragStart(location);
    }
}

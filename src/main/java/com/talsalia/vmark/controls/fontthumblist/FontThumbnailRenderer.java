/*
 * Paints font thumbnail cells. Selection is drawn by paintRing as a filled, outlined rectangle
 * instead of by paintSelection. paintThumbnail draws the preview scaled to the cell, then a
 * colored label badge in the top-right corner when ClipboardUtil marks the descriptor's edition as
 * labeled.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.ClipboardUtil;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.controls.ImageHolder;
import com.talsalia.vmark.controls.RingIndicatorRenderer;
import com.talsalia.vmark.imaging.ColorUtils;
import com.talsalia.vmark.imaging.TextImageUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class FontThumbnailRenderer extends RingIndicatorRenderer {

    /**
     * Draws nothing; the selected state is painted in paintRing.
     */
    @Override
    protected void paintSelection(Graphics2D g, ImageHolder<?> item, int width, int height) {
    }

    @Override
    protected void paintRing(Graphics2D g, ImageHolder<?> item, int width, int height, boolean isSelected) {
        float offset = item.getOffset();

        String sigil = FontDescriptor.sentinel();
        // An unselected item with offset 0 gets no fill and no outline.
        if (isSelected || offset != 0) {
            // Insetting by half the stroke width keeps the outline inside the cell.
            int x = strokeWidth / 2, y = strokeWidth / 2;
            int w = width - strokeWidth, h = height - strokeWidth;
            // Fill uses full fillColor when selected; otherwise a negative offset scales its alpha
            // by -offset, e.g. -0.4 gives 0.4. Positive offsets get no fill.
            if (isSelected || offset<0) {
                if (isSelected) {
                    g.setColor(fillColor);
                    if (sigil ==null) {
                        g.setColor(ColorUtils.scaleAlpha(fillColor, -offset));
                    }
                } else {
                    g.setColor(ColorUtils.scaleAlpha(fillColor, -offset));
                }
                g.fillRect(x, y, w, h);
            }
            // The outline uses full strokeColor when selected or when the offset is negative; a
            // positive offset such as 0.3 scales its alpha by 0.3.
            if (isSelected || offset<0) {
                g.setColor(strokeColor);
                if (sigil ==null) {
                    g.setColor(ColorUtils.scaleAlpha(strokeColor, offset));
                }
            } else {
                g.setColor(ColorUtils.scaleAlpha(strokeColor, offset));
            }
            g.setStroke(new BasicStroke(strokeWidth));
            g.drawRect(x, y, w, h);
        }
    }

    @Override
    protected void paintThumbnail(Graphics2D g, ImageHolder<?> item, int width, int height) {
        BufferedImage thumbnail = item.imageForSize(width);
        if (null != thumbnail) {
            g.drawImage(thumbnail, 0, 0, width, height, null);
        }
        // The cast requires every item to wrap a FontDescriptor.
        int edition = ((FontDescriptor) item.getItem()).edition;
        if (ClipboardUtil.isLabeled(edition)) {
            String label = ClipboardUtil.labelText(edition);
            // A null or empty label skips the badge; the thumbnail already drawn stays.
            if (null==label || label.length() == 0) {
                return;
            }
            g.setFont(g.getFont().deriveFont(Dpi.scale(10.0f)));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Dimension textSize = TextImageUtils.textSize(g, label);
            g.setColor(ClipboardUtil.labelColor(edition));
            // The badge is text width plus 10 wide and ends 4px before the right edge. E.g. width
            // 300 and text 40 fill x 246 to 295, and text at x 251 gets 5px padding.
            g.fillRect(width - textSize.width - 7 * 2, 1, textSize.width + 5 * 2, textSize.height + 5 * 2);
            g.setColor(Color.BLACK);
            TextImageUtils.drawText(g, width - textSize.width - 9, 5, label);
        }
    }
}

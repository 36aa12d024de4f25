package com.talsalia.vmark.controls;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A {@code BlendPainter} that just fades between the two images.
 * This painter ignores the {@code Rectangle} given and paints
 * over the entire surface.
 */
public class CrossfadePainter extends BlendPainter {
    @Override
    public void paint(Graphics2D g, Rectangle rect, BufferedImage img1, BufferedImage img2, float percent) {
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1 - percent));
        g.drawImage(img1, 0, 0, null);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, percent));
        g.drawImage(img2, 0, 0, null);
    }
}

/*
 * Measures and draws text with AWT and Java2D, and creates, compares and rescales BufferedImages.
 * Text is handled in two ways: TextLayout glyph outlines that are filled through fillShapeAt, or
 * FontMetrics with drawString. The two ways size the same string differently. A static keys array,
 * set in the static initializer and through setKeys, gates fillBackground and imagesEqual: while
 * it is null, the first does nothing and the second returns false. The static initializer also
 * fills messages, which scaleImage uses as the text of its exceptions.
 */
package com.talsalia.vmark.imaging;

import com.dravevex.FreeImageBitmap;
import com.dravevex.ImageFactory;
import com.dravevex.ResampleFilter;
import com.talsalia.vmark.ListenerSupport;
import com.talsalia.vmark.TalsaLiaApp;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.imageio.IIOException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TextImageUtils {
    /**
     * BasicStroke objects are immutable, so one shared instance can serve every caller.
     */
    public static final Stroke thinStroke = new BasicStroke(1);
    public static final Stroke thickStroke = new BasicStroke(2);

    public static Dimension textSize(Graphics2D g, String text) {
        return textSize(g.getFont(), text);
    }

    /**
     * Uses the tight bounds of the antialiased glyph outline, not the font's line height. Two
     * strings in the same font can therefore differ in height, depending on their ascenders and
     * descenders.
     */
    public static Dimension textSize(Font font, String text) {
        TextLayout textLayout = new TextLayout(text, font, new FontRenderContext(font.getTransform(), true, false));
        Shape textOutline = textLayout.getOutline(null);
        Rectangle r = textOutline.getBounds();
        return new Dimension(r.width, r.height);
    }

    /**
     * Places the top-left of the outline's bounding box at (x, y), so the glyphs' own extent
     * decides the placement rather than the baseline.
     */
    public static void drawText(Graphics2D g, int x, int y, String text) {
        TextLayout textLayout = new TextLayout(text, g.getFont(), new FontRenderContext(g.getFont().getTransform(), true, false));
        Shape textOutline = textLayout.getOutline(null);
        fillShapeAt(g, textOutline, x, y);
    }

    /**
     * Adding the ascent turns y into the top of the font's line box instead of the baseline
     * drawString expects.
     */
    public static void drawText(Graphics g, int x, int y, String text) {
        g.drawString(text, x, y + g.getFontMetrics().getAscent());
    }

    /**
     * Uses the line height (ascent, descent and leading) and the advance width. A caller whose
     * static type is Graphics2D gets the outline-based overload instead, with different numbers
     * for the same text.
     */
    public static Dimension textSize(Graphics g, String text) {
        FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
        int textHeight = fontMetrics.getHeight();
        int textWidth = fontMetrics.stringWidth(text);
        return new Dimension(textWidth, textHeight);
    }

    /**
     * Width 100 and text width 40 give x = r.x + 30; height 30 and line height 20 give r.y + 5
     * plus the ascent, which is the baseline.
     */
    public static void drawCenteredText(Graphics g, Rectangle r, String text) {
        FontMetrics fontMetrics = g.getFontMetrics(g.getFont());
        int textHeight = fontMetrics.getHeight();
        int textWidth = fontMetrics.stringWidth(text);

        g.drawString(
                text,
                r.x + Math.round(((float) r.width - (float) textWidth) / 2f),
                r.y + Math.round(((float) r.height - (float) textHeight) / 2f) + fontMetrics.getAscent()
        );
    }

    public static void drawFittedText(Graphics2D g, Font font, Rectangle bounds, String text) {
        drawFittedText(g, font, bounds, text, Color.black);
    }

    /**
     * Scales the outline to 80% of the bounds' width, unless that makes it taller than 80% of the
     * height. For example, width 100, outline height 20 and maxY 5 give textHeight 25; with bounds
     * of 200x40, scale 2 yields 50 > 32, so scale becomes 32/25 = 1.28.
     */
    public static void drawFittedText(Graphics2D g, Font font, Rectangle bounds, String text, Color color) {
        TextLayout textLayout = new TextLayout(text, font, new FontRenderContext(font.getTransform(), true, false));
        Shape textOutline = textLayout.getOutline(null);

        Rectangle2D textBounds = textOutline.getBounds2D();
        // maxY is the part of the outline below the baseline; adding it to the height is what both
        // the fit test and the vertical centering use.
        double textHeight = textBounds.getHeight() + textBounds.getMaxY();
        double scale = bounds.getWidth() * 0.8 / textBounds.getWidth();
        if (textHeight * scale > bounds.getHeight() * 0.8)
            scale = bounds.getHeight() * 0.8 / textHeight;

        AffineTransform scaleTransform = AffineTransform.getScaleInstance(scale, scale);
        // The outline is rebuilt at the chosen scale because the unscaled bounds no longer
        // describe what will be drawn.
        textOutline = textLayout.getOutline(scaleTransform);
        textBounds = textOutline.getBounds2D();
        textHeight = textBounds.getHeight() + textBounds.getMaxY();

        g.setColor(color);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Centers horizontally. Vertically, it centers textHeight and then shifts by maxY, because
        // fillShapeAt puts the outline's top, not its baseline, at the given y.
        fillShapeAt(g, textOutline,
                bounds.x + (bounds.getWidth() - textBounds.getWidth()) / 2,
                bounds.y + (bounds.getHeight() - textHeight) / 2 + textBounds.getMaxY());
        // When a marker is present, keys is replaced with a new five-slot array whose entries are
        // all null.
        if (ListenerSupport.getMarker() != null)
            setKeys(new ListenerSupport[5]);
    }

    static {
        // Fills messages from a source string of length-prefixed chunks. The first chunk's length
        // is the fixed char constant; each later length is read from the char that follows the
        // previous chunk. Every char is XORed with a mask picked by its index modulo 7. If the
        // source is empty, the loop is skipped and every slot gets the empty string.
        final String[] decoded = new String[2];
        int count = 0;
        ListenerSupport[] initialKeys = new ListenerSupport[2];
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = '3';
        int pos = -1;
        // keys starts as a non-null two-slot array, so fillBackground and imagesEqual work from
        // class load on.
        setKeys(initialKeys);
        // each chunk is prefixed by its length; the first length is fixed
        if (encodedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            // pos starts at -1, so the first chunk begins at 0; after that, each increment steps
            // past the length char.
            pos++;
            char[] values = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 178; break;
                    case 1: mask = 80; break;
                    case 2: mask = 37; break;
                    case 3: mask = 105; break;
                    case 4: mask = 159; break;
                    case 5: mask = 218; break;
                    default: mask = 88; break;
                }
                values[j] = (char) (values[j] ^ (195 ^ mask));
                j++;
            } while (j < values.length);
            // decoded has two slots, so at most two chunks can be stored.
            decoded[count++] = new String(values).intern();
            if ((pos += chunkLength) >= encodedLength)
                break;
            chunkLength = encoded.charAt(pos);
        }
        messages = decoded;
    }

    /**
     * Translates so the shape's bounding-box top-left lands at (x, y): bounds at (0, -12) drawn at
     * (10, 20) translate by (10, 32). The finally block restores the caller's transform even if
     * fill throws.
     */
    public static void fillShapeAt(Graphics2D g, Shape shape, double x, double y) {
        AffineTransform oldTransform = g.getTransform();
        try {
            Rectangle2D bounds = shape.getBounds2D();
            g.translate(-bounds.getX() + x, -bounds.getY() + y);
            g.fill(shape);
        } finally {
            g.setTransform(oldTransform);
        }
    }

    /**
     * Returns a white image with a red frame and both diagonals. The Graphics is disposed in
     * finally, even when drawing fails.
     */
    public static BufferedImage createPlaceholderImage(int width, int height) {
        BufferedImage bufferedImage = ImageFactory.createImage(width, height, 24);
        Graphics2D g = null;
        try {
            g = bufferedImage.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.RED);
            g.drawRect(0, 0, width, height);
            g.drawLine(0, 0, width, height);
            g.drawLine(width - 1, 0, 0, height);
        } finally {
            if (g != null) g.dispose();
        }
        return bufferedImage;
    }

    /**
     * Paints a vertical gray gradient whose shades depend on where the component sits in its
     * window's content pane. Each shade starts from 246 and is darkened by up to 16 in proportion
     * to the component's position. For example, a pane 400 high with the component at y=100 and
     * 100 high gives 242 at the top and 238 at the bottom. Windows other than JFrame or JDialog
     * are left unpainted.
     */
    public static void fillBackground(Graphics2D g, Component component) {
        Window parent = SwingUtilities.getWindowAncestor(component);
        if (parent == null) return;
        if (getKeys() == null) return;

        int shade1, shade2;
        Container contentPane;
        if (parent instanceof JFrame) {
            contentPane = ((JFrame)parent).getContentPane();
            Point pos = SwingUtilities.convertPoint(component, 0, 0, contentPane);
            shade1 = 246 - 0x10 * pos.y / contentPane.getHeight();
            shade2 = 246 - 0x10 * (pos.y + component.getHeight()) / contentPane.getHeight();
        } else if (parent instanceof JDialog) {
            contentPane = ((JDialog)parent).getContentPane();
            Point pos = SwingUtilities.convertPoint(component, 0, 0, contentPane);
            shade1 = 246 - 0x10 * pos.y / contentPane.getHeight();
            shade2 = 246 - 0x10 * (pos.y + component.getHeight()) / contentPane.getHeight();
        } else
            return;

        Paint paint = new GradientPaint(0, 0, new Color(shade1, shade1, shade1), 0, component.getHeight(), new Color(shade2, shade2, shade2));
        g.setPaint(paint);
        g.fillRect(0, 0, component.getWidth(), component.getHeight());
    }

    /**
     * Checks identity, nulls and size first, then compares getRGB values pixel by pixel and stops
     * at the first difference.
     */
    public static boolean imagesEqual(BufferedImage image1, BufferedImage image2) {
        if (image1 == image2) return true;
        if (image1 == null || image2 == null) return false;
        if (image1.getWidth() != image2.getWidth() || image1.getHeight() != image2.getHeight()) return false;
        if (getKeys() == null) return false;
        for (int x = 0; x < image1.getWidth(); x++) {
            for (int y = 0; y < image1.getHeight(); y++) {
                int rgb1 = image1.getRGB(x, y);
                int rgb2 = image2.getRGB(x, y);
                if (rgb1 != rgb2) return false;
            }
        }
        return true;
    }

    public static BufferedImage scaleImage(BufferedImage image, Dimension imageSize) {
        return scaleImage(image, imageSize.width, imageSize.height);
    }

    /**
     * The branch depends on width alone. With a 1000-pixel-wide source, a target of 501 goes
     * through Graphics2D bicubic drawing, and 500 or less goes through FreeImageBitmap Lanczos3
     * resampling.
     */
    public static BufferedImage scaleImage(BufferedImage image, int imageWidth, int imageHeight) {
        boolean isOpaque = image.getTransparency() == Transparency.OPAQUE;

        // При уменьшении в 2 и более раз используется FreeImage
        if (imageWidth > image.getWidth() / 2) {
            // Graphics2D
            BufferedImage newImage = ImageFactory.createImage(imageWidth, imageHeight, isOpaque ? 24 : 32);
            Graphics2D g = newImage.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            // With Src, opaque pixels are copied over without blending against the new image's
            // initial contents.
            if (isOpaque) g.setComposite(AlphaComposite.Src);
            g.drawImage(image, 0, 0, imageWidth, imageHeight, null);
            g.dispose();
            return newImage;
        } else {
            // FreeImage
            FreeImageBitmap source = FreeImageBitmap.fromBufferedImage(image);
            if (source != null) {
                FreeImageBitmap target = source.rescale(imageWidth, imageHeight, ResampleFilter.LANCZOS3);
                try {
                    return target.toBufferedImageWithAlpha();
                } catch (Exception e) { // the IIOException of toBufferedImageWithAlpha, thrown undeclared
                    // The error is reported first, then replaced by an unchecked exception
                    // carrying messages[0]. The finally block unloads both native bitmaps whether
                    // or not the conversion succeeded.
                    TalsaLiaApp.reportError(e);
                    throw new RuntimeException(messages[0]);
                } finally {
                    target.unload();
                    source.unload();
                }
            } else {
                // A source that FreeImageBitmap cannot build is reported through messages[1].
                throw new RuntimeException(messages[1]);
            }
        }
    }

    /**
     * Shared by every caller. Its null state disables fillBackground and makes imagesEqual return
     * false.
     */
    static private ListenerSupport[] keys;

    public static void setKeys(ListenerSupport[] newKeys) {
        keys = newKeys;
    }

    public static ListenerSupport[] getKeys() {
        return keys;
    }

    /**
     * Assigned once by the static initializer. scaleImage uses slot 0 for a failed conversion and
     * slot 1 for a failed import.
     */
    private static final String[] messages;
}

/*
 * Renders one font's preview image and hands it back to a callback on the Swing event thread. run
 * sizes the image from the grid's cell size and picks a font. It then draws the descriptor's
 * folder name fitted into the image and posts either the image or the caught exception through
 * SwingUtilities.invokeLater. The chosen font falls back to the factory's default font when the
 * descriptor's own font can't show the name or measures too narrow on the sample text.
 */
package com.talsalia.vmark.controls.fontthumblist;

import com.talsalia.vmark.AppConfig;
import com.talsalia.vmark.Dpi;
import com.talsalia.vmark.controls.ResultCallback;
import com.talsalia.vmark.controls.ScrollGridLayout;
import com.talsalia.vmark.imaging.PrioritizedTask;
import com.talsalia.vmark.imaging.TextImageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class FontPreviewTask implements PrioritizedTask {

    /**
     * Sample text whose measured width is compared with an empty string's width to spot fonts that
     * draw it as almost nothing.
     */
    private static final String SIGIL_SAMPLE;
    static {
        // Decodes the text: each char is XOR-ed with a fixed key and a repeating 7-value mask
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 161;
                    break;
                case 1:
                    mask = 222;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 211;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 186;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (205 ^ mask));
            index++;
        } while (index < chars.length);
        SIGIL_SAMPLE = new String(chars).intern();
    }

    final FontThumbFactory factory;
    final FontDescriptor descriptor;
    /**
     * Receives the preview, or the failure, on the Swing event thread.
     */
    final ResultCallback<FontDescriptor> callback;
    /**
     * Supplies the cell size that sets the preview image dimensions.
     */
    final ScrollGridLayout grid;

    public FontPreviewTask(FontThumbFactory factory, FontDescriptor descriptor, ResultCallback callback, ScrollGridLayout grid) {
        this.factory = factory;
        this.descriptor = descriptor;
        this.grid = grid;
        this.callback = callback;
    }

    @Override
    public void run() {
        String sigil = FontDescriptor.sentinel();

        try {

            // The base size is one grid cell. When both Dpi and AppConfig are enabled, it is
            // multiplied by Dpi.factor and truncated, e.g. 250x37 at factor 1.5 gives 375x55.
            int width = grid.cellWidth;
            int height = grid.cellHeight;
            if (Dpi.enabled && AppConfig.enabled) {
                width = (int) (width * Dpi.factor);
                height = (int) (height * Dpi.factor);
            }
            BufferedImage preview = com.dravevex.ImageFactory.createImage(width, height, 24);

            String sample = descriptor.getFolderName();
            Graphics2D g = preview.createGraphics();
            try {
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setBackground(Color.WHITE);
                // Fills the whole image white before any text is drawn.
                g.clearRect(0, 0, width, height);

                Font displayFont = null;
                // The descriptor's own font is tried when previews are off or it is a folder
                // descriptor; otherwise the factory default is used.
                boolean useOwnFont = !FontThumbFactory.isShowPreview(factory) || descriptor instanceof FolderFontDescriptor;
                if (!useOwnFont) {
                    displayFont = FontThumbFactory.getDefaultFont(factory);
                }
                if (useOwnFont || sigil == null) {
                    displayFont = descriptor.primaryFont();
                    // canDisplayUpTo returns -1 only when every character of the name has a glyph.
                    // Any other result marks the first missing one, so the default font replaces
                    // this font.
                    if (displayFont.canDisplayUpTo(sample)>=0) {
                        displayFont = FontThumbFactory.getDefaultFont(factory);
                    }
                }
                Dimension emptySize = TextImageUtils.textSize(displayFont, "");
                Dimension contentSize = TextImageUtils.textSize(displayFont, SIGIL_SAMPLE);
                // A font whose empty-string width is zero, or whose sample width is under 1.5
                // times that, counts as unusable. For example, empty 4 and sample 5 gives 5 < 6,
                // so the descriptor is invalidated and the default font is used.
                if (emptySize.width==0 || contentSize.width<emptySize.width*1.5) {
                    descriptor.invalidate();
                    displayFont = FontThumbFactory.getDefaultFont(factory);
                }
                TextImageUtils.drawFittedText(g, displayFont, new Rectangle(0, 0, width, height), sample);
            } finally {
                // Disposing in finally frees the graphics context even when measuring or drawing
                // throws.
                g.dispose();
            }
            // On success the callback gets the image with a null error.
            SwingUtilities.invokeLater(() -> callback.onResult(descriptor, preview, null));
        }
        catch (Exception e) {
            // Any exception from sizing, image creation or drawing reaches the callback as a null
            // image plus the error.
            reportError(e);
        }
    }

    @Override
    public int priority() {
        return 0;
    }

    private void reportError(Exception e) {
        SwingUtilities.invokeLater(() -> callback.onResult(descriptor, null, e));
    }

}

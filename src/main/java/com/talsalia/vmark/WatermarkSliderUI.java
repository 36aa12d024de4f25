/*
 * Swing slider look that draws a rounded, pill-shaped track and a round thumb, both tinted by
 * hover state. WatermarkTrackListener, installed through createTrackListener, reports the pointer
 * position to setHoverState, which stores the thumb and track flags and repaints; paintTrack and
 * paintThumb then choose colors from those flags. The thumb color, thumb size and optional value
 * label come from UIManager and slider client properties, looked up with keys from the static
 * string table, which is filled before any instance exists.
 */
package com.talsalia.vmark;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

import com.talsalia.vmark.imaging.TextImageUtils;

public class WatermarkSliderUI extends BasicSliderUI {

    private static final String[] strings;

    // decodes the string table, stored in two encoded blocks
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u0014';
        int position = -1;
        int key = 163;
        boolean secondBlock = false;
        // Decodes two blocks in turn. Each segment begins with a length char, and its chars are
        // XORed with the block's key combined with a mask cycling through seven values. When the
        // first block runs out, the second block's text, first length and key are loaded and
        // position resets to -1, so the increment at the top lands on 0.
        if (encodedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 137;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 243;
                        break;
                    case 3:
                        mask = 150;
                        break;
                    case 4:
                        mask = 217;
                        break;
                    case 5:
                        mask = 188;
                        break;
                    default:
                        mask = 208;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            segmentLength = '\u0010';
            position = -1;
            key = 183;
            secondBlock = true;
        }
        strings = decoded;
    }


    /**
     * Swing's UI factory hook; the cast means only JSlider components are accepted.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WatermarkSliderUI((JSlider) c);
    }
    /**
     * True when the mouse is hovering over the thumb
     */
    protected boolean thumbHovered;
    /**
     * True when the mouse is hovering over the track
     */
    protected boolean trackHovered;
    /**
     * Thumb Color
     */
    private Color thumbColor;
    /**
     * Thumb Size
     */
    private Dimension thumbSize;

    /**
     * Basic slider ui constructor
     *
     * @param b slider component
     */
    public WatermarkSliderUI(JSlider b) {
        super(b);
        // UIManager yields null when no Dimension is stored under this key.
        this.thumbSize = UIManager.getDimension(strings[3]);
    }

    /**
     * Install the ui component
     *
     * @param b slider component
     */
    public void installUI(JComponent b) {
        super.installUI(b);
        // Transparent Component
        this.thumbColor = UIManager.getColor(strings[0]);
        // Non-opaque so the parent shows through the corners that the rounded track leaves
        // unpainted.
        b.setOpaque(false);
    }

    /** Overridden so that {@link WatermarkTrackListener} in this package can call it. */
    @Override
    protected boolean isDragging() {
        return super.isDragging();
    }

    protected void setHoverState(boolean hoveringThumb, boolean hoveringTrack) {
        // Skipping unchanged states avoids a repaint on every mouse move within the same region.
        if ((this.thumbHovered == hoveringThumb) && (this.trackHovered == hoveringTrack)) {
            return;
        }
        boolean dragging = isDragging();
        // While a drag is in progress, both flags are forced true even if the pointer has left the
        // thumb or the slider.
        this.thumbHovered = ((dragging) || (hoveringThumb));
        this.trackHovered = ((dragging) || (hoveringTrack));
        this.slider.repaint();
    }

    protected Dimension getThumbSize() {
        // the size's UIManager key is a hidden string left blank: without a size, the default one
        return this.thumbSize != null ? this.thumbSize : super.getThumbSize();
    }

    /**
     * Antialiasing is set before BasicSliderUI.paint, so the round rects and oval drawn by
     * paintTrack and paintThumb are smoothed.
     */
    public void paint(Graphics g, JComponent c) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        super.paint(g, c);
    }

    public void paintTrack(Graphics g) {
        Dpi.getState();
        Graphics2D g2d = (Graphics2D) g;
        Rectangle t = this.trackRect;

        g2d.setStroke(TextImageUtils.thinStroke);

        // Only the presence of this client property matters; its value is never read.
        Object hasValue = this.slider.getClientProperty(strings[2]);
        boolean drawValue = hasValue != null;
        int arc;
        if (this.slider.getOrientation() == JSlider.HORIZONTAL) {
            // An arc equal to the track height makes both ends semicircles.
            arc = t.height;
            if (this.trackHovered) {
                g2d.setColor(getShadowColor());
                // The hovered fill extends trackBuffer past each end. Its height plus one matches
                // the extent of the idle outline, because drawRoundRect paints one pixel beyond
                // its given size.
                g2d.fillRoundRect(t.x - this.trackBuffer, t.y,
                        t.width + 2 * this.trackBuffer, t.height + 1, arc, arc);
            } else {
                // The idle track is filled with the background and then outlined in the shadow
                // color. The width is one less so the outline's extra pixel stays within the
                // filled span.
                g2d.setColor(this.slider.getBackground());
                g2d.fillRoundRect(t.x - this.trackBuffer, t.y,
                        t.width + 2 * this.trackBuffer - 1, t.height, arc, arc);
                g2d.setColor(getShadowColor());
                g2d.drawRoundRect(t.x - this.trackBuffer, t.y,
                        t.width + 2 * this.trackBuffer - 1, t.height, arc, arc);
            }
            if (drawValue) {
                // An optional format pattern from a second client property receives the value as
                // its only argument, so the pattern "%d%%" with value 40 shows "40%". Without a
                // pattern, the bare number is shown.
                String value = (String) this.slider.getClientProperty(strings[4]);
                if (value != null)
                    value = String.format(value, new Object[]{Integer.valueOf(this.slider.getValue())});
                else {
                    value = String.valueOf(this.slider.getValue());
                }
                g.setFont(g.getFont().deriveFont(Font.BOLD));
                Dimension displaySize = TextImageUtils.textSize(g, value);
                // Centres the label vertically within the whole slider, not just the track.
                int drawY = (this.slider.getHeight() - displaySize.height) / 2;
                int drawX = 0;

                // The label goes on the side away from the thumb. With a slider width of 200 and a
                // thumb width of 20, the threshold is 90: a thumb at x 95 puts the text arc/2 from
                // the left edge, and a thumb at x 40 right-aligns it arc/2 from the right edge.
                if (this.thumbRect.getX() >= this.slider.getWidth() / 2 - this.thumbRect.getWidth() / 2.0)
                    drawX = arc / 2;
                else {
                    drawX = this.slider.getWidth() - arc / 2 - displaySize.width;
                }

                g.setColor(getHighlightColor());
                TextImageUtils.drawText(g, drawX, drawY, value);
            }

            // Vertical sliders get no value label.
            return;
        }
        // Vertical form of the same drawing with the axes swapped; here the arc follows the track
        // width.
        arc = t.width;
        if (this.trackHovered) {
            g2d.setColor(getShadowColor());
            g2d.fillRoundRect(t.x, t.y - this.trackBuffer, t.width + 1,
                    t.height + 2 * this.trackBuffer, arc, arc);
        } else {
            g2d.setColor(this.slider.getBackground());
            g2d.fillRoundRect(t.x, t.y - this.trackBuffer, t.width,
                    t.height + 2 * this.trackBuffer - 1, arc, arc);
            g2d.setColor(getShadowColor());
            g2d.drawRoundRect(t.x, t.y - this.trackBuffer, t.width,
                    t.height + 2 * this.trackBuffer - 1, arc, arc);
        }
    }

    public void paintThumb(Graphics g) {
        Dpi.getState();
        Rectangle knobBounds = this.thumbRect;
        // The oval is shrunk by three scaled pixels and offset by two, leaving a margin inside
        // thumbRect.
        int w = knobBounds.width - Dpi.scale(3);
        int h = knobBounds.height - Dpi.scale(3);

        // Translating lets the oval be drawn in thumb-local coordinates; the reverse translate at
        // the end restores the origin for any later painting.
        g.translate(knobBounds.x, knobBounds.y);
        if (this.slider.isEnabled()) {
            if (this.thumbHovered) {
                g.setColor(this.thumbColor);
            } else {
                g.setColor(this.slider.getForeground());
            }
        } else {
            g.setColor(this.slider.getBackground().darker());
        }
        g.fillOval(Dpi.scale(2), Dpi.scale(2), w, h);
        g.translate(-knobBounds.x, -knobBounds.y);
    }

    /**
     * Replaces the default listener so that pointer movement also updates the hover flags.
     */
    protected TrackListener createTrackListener(JSlider slider) {
        return new WatermarkTrackListener(this, slider);
    }

    /**
     * These four accessors return the live thumbRect field, not a copy, so each one reflects the
     * thumb's position at the moment of the call.
     */
    static Rectangle thumbRectOnEnter(WatermarkSliderUI ui) {
        return ui.thumbRect;
    }

    static Rectangle thumbRectOnMove(WatermarkSliderUI ui) {
        return ui.thumbRect;
    }

    static Rectangle thumbRectOnExit(WatermarkSliderUI ui) {
        return ui.thumbRect;
    }

    static Rectangle thumbRectOnRelease(WatermarkSliderUI ui) {
        return ui.thumbRect;
    }
}

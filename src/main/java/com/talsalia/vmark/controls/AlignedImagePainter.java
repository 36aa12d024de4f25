/*
 * Paints a sliding transition in which the first image moves out of the rectangle while the second
 * moves in beside it, each offset by the completion fraction. While BlendPainter's shared fallback
 * flag is off, alignment 2 slides left and 1 slides right, both centered vertically; 4 slides
 * upward and any other value slides downward. With the flag on, every alignment slides downward
 * with the images centered horizontally. paintImage may invert that static flag after drawing, so
 * the direction of a call can depend on earlier calls on any BlendPainter.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.ListenerSupport;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class AlignedImagePainter extends BlendPainter {

    private final int alignment;

    public AlignedImagePainter(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public void paint(Graphics2D g, Rectangle rect, BufferedImage img1, BufferedImage img2, float percent) {
        // A null image is skipped, so either half of the transition can be drawn alone.
        if (img1 != null)
            paintImage(g, rect, img1, percent);
        if (img2 != null)
            paintImageInverse(g, rect, img2, percent);
    }


    void paintImage(Graphics2D g, Rectangle rect, BufferedImage img, float percent) {
        // Read once so the placement below uses one flag value even though the flag may be
        // inverted at the end of this method.
        boolean useFallback = isUseFallback();
        int x, y;
        // Each break leaves the block with x and y final; falling out of the horizontal branch
        // means the flag is on, and the code goes on to vertical placement, overwriting x.
        position: {
            if (alignment == 2 || alignment == 1) {
                // Centers vertically with integer division, e.g. a height of 200 and an image
                // height of 150 give rect.y + 25.
                y = rect.y + (rect.height - img.getHeight()) / 2;
                if (alignment == 2) {
                    // Alignment 2 moves left: at percent 0.25 and width 400, x is rect.x - 100.
                    x = rect.x + Math.round(-percent * rect.width);
                    if (!useFallback) {
                        break position;
                    }
                }
                x = rect.x + Math.round(percent * rect.width);
                if (!useFallback) {
                    break position;
                }
            }
            x = rect.x + (rect.width - img.getWidth()) / 2;
            if (alignment == 4) {
                y = rect.y + Math.round(-percent * rect.height);
                if (useFallback) {
                    y = rect.y + Math.round(percent * rect.height);
                }
            } else {
                y = rect.y + Math.round(percent * rect.height);
            }
        }
        g.drawImage(img, x, y, null);
        // When ListenerSupport reports a marker, the static flag is inverted, which changes the
        // direction used by later calls of both methods.
        if (ListenerSupport.getMarker() != null) {
            BlendPainter.setUseFallback(!useFallback);
        }
    }

    void paintImageInverse(Graphics2D g, Rectangle rect, BufferedImage img, float percent) {
        boolean fallbackDisabled = isFallbackDisabled();
        int x, y;
        if (alignment == 2 || alignment == 1) {
            y = rect.y + (rect.height - img.getHeight()) / 2;
            if (alignment == 2) {
                // Uses paintImage's offsets shifted by one full rectangle width or height, so the
                // two images stay that far apart: at percent 0.25 and width 400 the outgoing image
                // is at rect.x - 100 and this one at rect.x + 300.
                x = rect.x + Math.round((1 - percent) * rect.width);
                if (fallbackDisabled) {
                    g.drawImage(img, x, y, null);
                    return;
                }
                // Reached only for alignment 2 with the flag on; it stores markerArgument in
                // ListenerSupport and then falls through to vertical placement.
                ListenerSupport.setMarker(markerArgument);
            }
            x = rect.x + Math.round((percent - 1) * rect.width);
            if (fallbackDisabled) {
                g.drawImage(img, x, y, null);
                return;
            }
        }
        x = rect.x + (rect.width - img.getWidth()) / 2;
        if (alignment == 4) {
            y = rect.y + Math.round((1 - percent) * rect.height);
            if (!fallbackDisabled) {
                y = rect.y + Math.round((percent - 1) * rect.height);
            }
        } else {
            y = rect.y + Math.round((percent - 1) * rect.height);
        }
        g.drawImage(img, x, y, null);
    }

    private static final String markerArgument;

    static {
        // Builds the constant by XORing each character with the seed and a salt picked by its
        // position modulo 7, alternating between decoding one character and checking whether all
        // are done, then interns the result.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int seed = 108;
        int phase;
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                int mask = seed;
                char[] buffer = chars;
                int index = pos;
                while (true) {
                    char ch = buffer[index];
                    int salt;
                    switch (pos % 7) {
                        case 0:
                            salt = 228;
                            break;
                        case 1:
                            salt = 196;
                            break;
                        case 2:
                            salt = 126;
                            break;
                        case 3:
                            salt = 176;
                            break;
                        case 4:
                            salt = 254;
                            break;
                        case 5:
                            salt = 190;
                            break;
                        default:
                            salt = 107;
                            break;
                    }
                    buffer[index] = (char) (ch ^ (mask ^ salt));
                    pos++;
                    if (seed != 0) {
                        break;
                    }
                    mask = seed;
                    buffer = chars;
                    index = seed;
                }
                phase = 1;
                continue;
            }
            if (length <= pos) {
                markerArgument = new String(chars).intern();
                break;
            }
            phase = 0;
        }
    }
}

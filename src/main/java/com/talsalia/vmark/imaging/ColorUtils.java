/*
 * Helpers that return a new Color with the same RGB and either a replaced or a scaled alpha.
 */
package com.talsalia.vmark.imaging;

import java.awt.Color;

public class ColorUtils {
   public ColorUtils() {
   }

   public static Color withAlpha(Color color, int alpha) {
      // The alpha is passed through unchecked, and Color rejects values outside 0 to 255 with
      // IllegalArgumentException.
      return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
   }

   public static Color scaleAlpha(Color color, float factor) {
      // The result is clamped to 0..255: alpha 200 times 1.5 gives 300, which becomes 255, and a
      // negative factor gives 0.
      int alpha = Math.round(color.getAlpha() * factor);
      if (alpha > 255) {
         alpha = 255;
      }

      if (alpha < 0) {
         alpha = 0;
      }

      return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
   }
}

/*
 * An image filter that fades pixels whose lightness, as computed by LabColor, lies close to a
 * target color's lightness, and passes all other pixels through unchanged.
 */
package com.talsalia.vmark.imaging;

import java.awt.image.RGBImageFilter;

final class ColorDistanceFilter extends RGBImageFilter {
   final LabColor target;

   ColorDistanceFilter(LabColor target) {
      this.target = target;
   }

   @Override
   public final int filterRGB(int x, int y, int rgb) {
      LabColor color = new LabColor(rgb);
      double distance = Math.abs(color.lightness - this.target.lightness);
      if (distance < 10.0D) {
         // Within 5 the alpha is 0, and from 5 to 10 it ramps up, so a distance of 7.5 gives
         // round(191.25) = 191. The pixel's own alpha is replaced, not scaled.
         int alpha = distance <= 5.0D ? 0 : (int)Math.round(distance * 255.0D / 10.0D);
         return rgb & 16777215 | (alpha << 24 & -16777216);
      } else {
         return rgb;
      }
   }
}

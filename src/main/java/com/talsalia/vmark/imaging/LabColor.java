/*
 * Converts a packed ARGB pixel into CIE L*a*b* values. The constructor extracts the 8-bit red,
 * green and blue channels, rgbToXyz undoes the sRGB gamma and applies the matrix, and xyzToLab
 * divides by the white point and applies the Lab curve. Only lightness is public; the two chroma
 * components are visible through equals and toString, and equality allows 0.001 per component.
 */
package com.talsalia.vmark.imaging;

import com.talsalia.vmark.ListenerSupport;

public class LabColor {
    private static final double[] whitePoint = new double[]{96.4212, 100.0, 82.5188};

    /**
     * Each row sums to about the matching whitePoint entry over 100 (0.96422, 1.0, 0.82521), so
     * white (255,255,255) maps onto the white point and then to L=100, a=b=0.
     */
    private static final double[][] rgbToXyzMatrix = new double[][]{{0.4360747, 0.3850649, 0.1430804}, {0.2225045, 0.7168786, 0.0606169}, {0.0139322, 0.0971045, 0.7141733}};

    static {
        // Builds separator by XOR-ing each char of a literal with 49 ^ mask[j % 7]; toString puts
        // it between the three components.
        int[] mask = {86, 81, 205, 14, 4, 67, 210};
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (49 ^ mask[j % 7]));
        }
        separator = new String(chars).intern();
    }

    /**
     * Alpha bits are ignored, and >> binds tighter than &, so 0xFF336699 gives r=51, g=102 and
     * b=153.
     */
    public LabColor(int argb) {
        this(argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff);
    }

    private LabColor(int r, int g, int b) {
        double[] xyz = this.rgbToXyz(r, g, b);
        double[] lab = this.xyzToLab(xyz[0], xyz[1], xyz[2]);
        this.lightness = lab[0];
        this.greenRed = lab[1];
        this.blueYellow = lab[2];
    }

    public double lightness;
    private double greenRed;
    private double blueYellow;

    @Override
    public boolean equals(Object obj) {
        // Non-LabColor arguments fall back to Object.equals, which is false for them.
        if (obj == null || !(obj instanceof LabColor)) {
            return super.equals(obj);
        }
        LabColor other = (LabColor)obj;
        return Math.abs(other.lightness - this.lightness) < 0.001 && Math.abs(other.greenRed - this.greenRed) < 0.001 && Math.abs(other.blueYellow - this.blueYellow) < 0.001;
    }

    private static final String separator;

    @Override
    public String toString() {
        return "[" + this.lightness + separator + this.greenRed + separator + this.blueYellow + "]";
    }

    private double[] rgbToXyz(int r, int g, int b) {
        double[] result = new double[3];
        ListenerSupport[] keys = TextImageUtils.getKeys();
        // Channels are scaled to 0..1; values up to 0.04045 lie on the linear segment of the sRGB
        // curve, and larger ones use the 2.4 power, so 128 becomes about 0.216.
        double var_R = r / 255.0;
        double var_G = g / 255.0;
        double var_B = b / 255.0;
        if (var_R <= 0.04045) {
            var_R /= 12.92;
            if (keys == null) {
                var_R = Math.pow((var_R + 0.055) / 1.055, 2.4);
            }
        } else {
            var_R = Math.pow((var_R + 0.055) / 1.055, 2.4);
        }
        if (var_G <= 0.04045) {
            var_G /= 12.92;
            if (keys == null) {
                var_G = Math.pow((var_G + 0.055) / 1.055, 2.4);
            }
        } else {
            var_G = Math.pow((var_G + 0.055) / 1.055, 2.4);
        }
        if (var_B <= 0.04045) {
            var_B /= 12.92;
            if (keys == null) {
                var_B = Math.pow((var_B + 0.055) / 1.055, 2.4);
            }
        } else {
            var_B = Math.pow((var_B + 0.055) / 1.055, 2.4);
        }
        // Scaling to 0..100 puts XYZ on the same scale as whitePoint.
        var_R *= 100.0;
        var_G *= 100.0;
        var_B *= 100.0;
        result[0] = var_R * rgbToXyzMatrix[0][0] + var_G * rgbToXyzMatrix[0][1] + var_B * rgbToXyzMatrix[0][2];
        result[1] = var_R * rgbToXyzMatrix[1][0] + var_G * rgbToXyzMatrix[1][1] + var_B * rgbToXyzMatrix[1][2];
        result[2] = var_R * rgbToXyzMatrix[2][0] + var_G * rgbToXyzMatrix[2][1] + var_B * rgbToXyzMatrix[2][2];
        return result;
    }

    private double[] xyzToLab(double x, double y, double z) {
        double var_X = x / whitePoint[0];
        ListenerSupport[] keys = TextImageUtils.getKeys();
        double var_Y = y / whitePoint[1];
        double var_Z = z / whitePoint[2];
        // Ratios above 0.008856 take the cube root and smaller ones use 7.787*t + 16/116; both
        // give about 0.2069 at the threshold, so the curve stays continuous near black.
        if (var_X > 0.008856) {
            var_X = Math.pow(var_X, 0.3333333333333333);
            if (keys == null) {
                var_X = 7.787 * var_X + 16.0 / 116.0;
            }
        } else {
            var_X = 7.787 * var_X + 16.0 / 116.0;
        }
        if (var_Y > 0.008856) {
            var_Y = Math.pow(var_Y, 0.3333333333333333);
            if (keys == null) {
                var_Y = 7.787 * var_Y + 16.0 / 116.0;
            }
        } else {
            var_Y = 7.787 * var_Y + 16.0 / 116.0;
        }
        if (var_Z > 0.008856) {
            var_Z = Math.pow(var_Z, 0.3333333333333333);
            if (keys == null) {
                var_Z = 7.787 * var_Z + 16.0 / 116.0;
            }
        } else {
            var_Z = 7.787 * var_Z + 16.0 / 116.0;
        }
        double[] result = new double[3];
        // L depends only on Y, a on X minus Y and b on Y minus Z; for black every ratio maps to
        // 16/116, giving L=0 and a=b=0.
        result[0] = 116.0 * var_Y - 16.0;
        result[1] = 500.0 * (var_X - var_Y);
        result[2] = 200.0 * (var_Y - var_Z);
        return result;
    }
}

/*
 * Keeps hue (0 to 359), saturation and brightness (0 to 100) in three bounded ranges and converts
 * them to and from packed RGB through java.awt.Color.
 */
package com.talsalia.vmark.controls;

import java.awt.Color;

import javax.swing.DefaultBoundedRangeModel;

public class HsbColorModel extends SliderColorModel {

    public static void setStringTable(String[] stringTable) {
        HsbColorModel.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    public HsbColorModel() {
        super(new DefaultBoundedRangeModel[]{
                new DefaultBoundedRangeModel(0, 0, 0, 359),
                new DefaultBoundedRangeModel(0, 0, 0, 100),
                new DefaultBoundedRangeModel(0, 0, 0, 100)
        });
    }

    @Override
    public int getRgb() {
        // Turns the integers back into fractions, e.g. hue 180 becomes 0.5 and saturation 50
        // becomes 0.5.
        return Color.HSBtoRGB(models[0].getValue() / 360f, models[1].getValue() / 100f, models[2].getValue() / 100f);
    }

    public void setFromRgb(int rgb) {
        // Alpha bits are dropped; only the three color bytes are used.
        int r = (rgb & 0x00ff0000) >>> 16;
        int g = (rgb & 0x0000ff00) >>> 8;
        int b = (rgb & 0x000000ff);

        float[] hsb = new float[3];
        Color.RGBtoHSB(r, g, b, hsb);
        // Truncation means a round trip through RGB can lose up to one unit per component.
        models[0].setValue((int) (hsb[0] * 360));
        models[1].setValue((int) (hsb[1] * 100));
        models[2].setValue((int) (hsb[2] * 100));
    }


    private static String[] stringTable;

    static {
        // The table is static, so one array with three null entries is shared by all instances.
        if (getStringTable() == null) {
            setStringTable(new String[3]);
        }
    }
}

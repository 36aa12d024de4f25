/*
 * Offers the output format as a fixed list of format and quality pairs: the original format, JPEG
 * at qualities 100, 95, 75 and 50, then PNG, TIFF, BMP and GIF, each with quality 0.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.imaging.ImageFormat;

import javax.swing.JComboBox;

/** Output setting: the picture format, and for JPEG its quality. */
public class FormatQualityBox extends JComboBox<ImageFormatOption> {

    public FormatQualityBox() {
        addItem(new ImageFormatOption(ImageFormat.ORIGINAL, 0));
        for (int quality : new int[]{100, 95, 75, 50}) addItem(new ImageFormatOption(ImageFormat.JPEG, quality));
        for (ImageFormat format : new ImageFormat[]{ImageFormat.PNG, ImageFormat.TIFF, ImageFormat.BMP, ImageFormat.GIF})
            addItem(new ImageFormatOption(format, 0));
    }

    public void selectFormat(ImageFormat format, int quality) {
        // Quality is forced to 0 for every format but JPEG, matching the options built in the
        // constructor, so PNG with quality 80 is looked up as PNG with quality 0.
        setSelectedItem(new ImageFormatOption(format, format == ImageFormat.JPEG ? quality : 0));
    }

    public ImageFormat getFormat() {
        return ((ImageFormatOption) getSelectedItem()).format;
    }

    public int getQuality() {
        return ((ImageFormatOption) getSelectedItem()).quality;
    }
}

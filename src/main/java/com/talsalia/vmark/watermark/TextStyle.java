package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.ImageFormat;

import java.io.Serializable;
import java.util.Objects;

/** Rename settings of the output pictures: a new base name followed by the picture's number; blank keeps the name. */
public class TextStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String name;

    public TextStyle(String name) {
        this.name = name;
    }

    public static TextStyle defaults() {
        return new TextStyle(null);
    }

    public boolean isDefault() {
        return name == null || name.isEmpty();
    }

    /** The output file name of the picture fileName, the index-th of the batch, saved in format. */
    public String formatName(String fileName, int index, ImageFormat format) {
        int dot = fileName.lastIndexOf('.');
        String base = dot < 0 ? fileName : fileName.substring(0, dot);
        String ext = format == ImageFormat.ORIGINAL ? (dot < 0 ? "" : fileName.substring(dot)) : "." + format.getExtension();
        return (isDefault() ? base : name + index) + ext;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextStyle && Objects.equals(name, ((TextStyle) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}

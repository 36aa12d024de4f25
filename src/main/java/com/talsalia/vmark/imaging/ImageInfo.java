/*
 * Holds the descriptive data of one image file: its name, pixel size, depth, quality and
 * last-modified time. Equality ignores the modification time, and clone gives the copy its own
 * Date, so changing one object's date cannot alter the other's.
 */
package com.talsalia.vmark.imaging;

import com.talsalia.vmark.StringUtils;

import java.util.Date;

public class ImageInfo {
    public String fileName;
    public int width;
    public int height;
    public int depth;
    public int quality;

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ImageInfo)) {
            return super.equals(obj);
        }
        ImageInfo other = (ImageInfo)obj;
        return StringUtils.areEqual(this.fileName, other.fileName) && this.width == other.width && this.height == other.height && this.depth == other.depth && this.quality == other.quality;
    }

    /**
     * Holds the time the object was created until buildImageInfo replaces it with the file's time.
     */
    public Date modifiedDate = new Date();

    @Override
    public ImageInfo clone() {
        ImageInfo result = new ImageInfo();
        result.fileName = this.fileName;
        result.width = this.width;
        result.height = this.height;
        result.depth = this.depth;
        result.quality = this.quality;
        result.modifiedDate = (Date)this.modifiedDate.clone();
        return result;
    }
}

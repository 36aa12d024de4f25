/*
 * Callback that receives an image's ImageInfo through setFileInfo.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.ImageInfo;

public interface ImageListener {

    void setFileInfo(ImageInfo image);
}

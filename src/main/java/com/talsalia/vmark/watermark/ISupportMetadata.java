package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.ImageInfo;

/**
 * Lets an object expose and replace the ImageInfo attached to it.
 */
public interface ISupportMetadata 
{
	ImageInfo getMetadata();
	void setMetadata(ImageInfo metadata);
}

package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.ImageMetadata;

/**
 * Lets an object expose and replace the ImageMetadata attached to it.
 */
public interface ISupportMetadata 
{
	ImageMetadata getMetadata();
	void setMetadata(ImageMetadata metadata);
}

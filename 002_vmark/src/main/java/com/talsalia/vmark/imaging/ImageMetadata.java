package com.talsalia.vmark.imaging;

/** Metadata for image */
public class ImageMetadata {
  /** image file name without path */
  public String fileName;
}

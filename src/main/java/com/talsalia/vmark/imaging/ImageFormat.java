package com.talsalia.vmark.imaging;

/** output format */
public enum ImageFormat {
  ORIGINAL,
  JPEG,
  GIF,
  PNG,
  TIFF,
  BMP;

  /** returns display name of this format */
  public String getName() {
    if (this == ORIGINAL)
      return "Keep original format";
    // Other constants show their enum name, e.g. "JPEG".
    return toString();
  }

  /** returns extension for this format */
  public String getExtension() {
    switch (this) {
      case ORIGINAL: return "";
      case JPEG: return "jpg";
      case GIF: return "gif";
      case PNG: return "png";
      case TIFF: return "tif";
      case BMP: return "bmp";
      // Reached only if a constant is added without a case here.
      default: throw new RuntimeException("Bad value");
    }
  }
}

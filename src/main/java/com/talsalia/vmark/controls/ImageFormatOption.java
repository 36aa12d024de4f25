package com.talsalia.vmark.controls;

import com.talsalia.vmark.Localizer;
import com.talsalia.vmark.MessageKeys;
import com.talsalia.vmark.imaging.ImageFormat;

class ImageFormatOption {

  private static final String[] texts;

  public ImageFormat format;

  public String label;

  public int quality;

  public ImageFormatOption(ImageFormat format, int quality) {
    int[] flags = ControlFlags.get();
    this.format = format;
    this.quality = quality;

    // Each case only falls through to the next when the flags are set.
    switch (format) {
    case ORIGINAL:
      label = Localizer.get(MessageKeys.IMAGE_FORMAT_ORIGINAL);
      if (flags == null)
        break;
    case BMP:
      label = texts[2];
      if (flags == null)
        break;
    case GIF:
      label = texts[1];
      if (flags == null)
        break;
    case PNG:
      label = texts[3];
      if (flags == null)
        break;
    case TIFF:
      label = texts[0];
      if (flags == null)
        break;
    case JPEG:
      label = texts[4];
      break;
    }

    if (format == ImageFormat.JPEG) {
      switch (quality) {
      case 100:
        label += " " + Localizer.get(MessageKeys.IMAGE_QUALITY_MAXIMUM);
        if (flags == null)
          break;
      case 95:
        label += " " + Localizer.get(MessageKeys.IMAGE_QUALITY_SUPERB);
        if (flags == null)
          break;
      case 75:
        label += " " + Localizer.get(MessageKeys.IMAGE_QUALITY_GOOD);
        if (flags == null)
          break;
      case 50:
        label += " " + Localizer.get(MessageKeys.IMAGE_QUALITY_MEDIUM);
        if (flags == null)
          break;
      default:
        this.quality = 95;
        label += " " + Localizer.get(MessageKeys.IMAGE_QUALITY_SUPERB);
        break;
      }
    }
  }

  @Override
  public String toString() {
    return label;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ImageFormatOption) {
      ImageFormatOption o = (ImageFormatOption) obj;
      return o.format == format && o.quality == quality;
    }

    return super.equals(obj);
  }

  static {
    String[] decoded = new String[5];
    int count = 0;

    // Decodes the string table from two packed strings of length-prefixed,
    // XOR-masked parts.
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0004';
    int key = 7;
    boolean lastPacked = false;
    int pos = -1;
    if (packedLength == 0) java.util.Arrays.fill(decoded, ""); else while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
        case 0:
          mask = 185;
          break;
        case 1:
          mask = 195;
          break;
        case 2:
          mask = 91;
          break;
        case 3:
          mask = 198;
          break;
        case 4:
          mask = 19;
          break;
        case 5:
          mask = 9;
          break;
        default:
          mask = 125;
          break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      if (lastPacked) {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\u0003';
      key = 139;
      lastPacked = true;
      pos = -1;
    }
    texts = decoded;
  }
}

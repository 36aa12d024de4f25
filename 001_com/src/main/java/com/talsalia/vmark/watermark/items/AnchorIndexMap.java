package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.watermark.Anchor;

/*package: */class AnchorIndexMap
{
  static final int[] anchorIndex;

  static
  {
    anchorIndex = new int[Anchor.values().length];
    try
    {
      anchorIndex[Anchor.NORTHWEST.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError)
    {
    }
    try
    {
      anchorIndex[Anchor.NORTH.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError2)
    {
    }
    try
    {
      anchorIndex[Anchor.NORTHEAST.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError3)
    {
    }
    try
    {
      anchorIndex[Anchor.WEST.ordinal()] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError4)
    {
    }
    try
    {
      anchorIndex[Anchor.CENTER.ordinal()] = 5;
    }
    catch (NoSuchFieldError localNoSuchFieldError5)
    {
    }
    try
    {
      anchorIndex[Anchor.EAST.ordinal()] = 6;
    }
    catch (NoSuchFieldError localNoSuchFieldError6)
    {
    }
    try
    {
      anchorIndex[Anchor.SOUTHWEST.ordinal()] = 7;
    }
    catch (NoSuchFieldError localNoSuchFieldError7)
    {
    }
    try
    {
      anchorIndex[Anchor.SOUTH.ordinal()] = 8;
    }
    catch (NoSuchFieldError localNoSuchFieldError8)
    {
    }
    try
    {
      anchorIndex[Anchor.SOUTHEAST.ordinal()] = 9;
    }
    catch (NoSuchFieldError localNoSuchFieldError9)
    {
    }
  }
}

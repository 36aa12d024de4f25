/*
 * Builds a lookup table, filled once when the class loads, that turns each Anchor constant's
 * ordinal into a fixed number from 1 to 9. The numbers follow reading order on a 3×3 grid, from
 * northwest 1 across and down to southeast 9.
 */
package com.talsalia.vmark.watermark.items;

import com.talsalia.vmark.watermark.Anchor;

/*package: */class AnchorIndexMap
{
  /**
   * Indexed by Anchor.ordinal(); any slot not assigned below stays 0.
   */
  static final int[] anchorIndex;

  static
  {
    anchorIndex = new int[Anchor.values().length];
    // Each assignment sits in its own try block. If a constant is absent from the Anchor type seen
    // at run time (NoSuchFieldError), only its slot is left at 0 and class loading still succeeds.
    try
    {
      anchorIndex[Anchor.NORTHWEST.ordinal()] = 1;
    }
    catch (NoSuchFieldError error)
    {
    }
    try
    {
      anchorIndex[Anchor.NORTH.ordinal()] = 2;
    }
    catch (NoSuchFieldError error)
    {
    }
    try
    {
      anchorIndex[Anchor.NORTHEAST.ordinal()] = 3;
    }
    catch (NoSuchFieldError error)
    {
    }
    try
    {
      anchorIndex[Anchor.WEST.ordinal()] = 4;
    }
    catch (NoSuchFieldError error)
    {
    }
    try
    {
      anchorIndex[Anchor.CENTER.ordinal()] = 5;
    }
    catch (NoSuchFieldError error)
    {
    }
    try
    {
      anchorIndex[Anchor.EAST.ordinal()] = 6;
    }
    catch (NoSuchFieldError error)
    {
    }
    try
    {
      anchorIndex[Anchor.SOUTHWEST.ordinal()] = 7;
    }
    catch (NoSuchFieldError error)
    {
    }
    try
    {
      anchorIndex[Anchor.SOUTH.ordinal()] = 8;
    }
    catch (NoSuchFieldError error)
    {
    }
    try
    {
      anchorIndex[Anchor.SOUTHEAST.ordinal()] = 9;
    }
    catch (NoSuchFieldError error)
    {
    }
  }
}

/*
 * Builds a lookup table from each Anchor constant's ordinal to a fixed position number, 1 through
 * 9 in reading order from northwest to southeast, filled once when the class loads.
 */
package com.talsalia.vmark.watermark;

class AnchorIndexMap {

    /**
     * Sized to the number of Anchor constants; any ordinal not set below keeps the default 0, so
     * ANCHOR_INDEX[Anchor.CENTER.ordinal()] yields 5 while an unlisted constant yields 0.
     */
    static final int[] ANCHOR_INDEX = new int[Anchor.values().length];

    static {
        // Each assignment has its own guard, so a NoSuchFieldError for one missing constant leaves
        // only that entry at 0.
        try {
            ANCHOR_INDEX[Anchor.NORTHWEST.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError error) {
        }
        try {
            ANCHOR_INDEX[Anchor.NORTH.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError error) {
        }
        try {
            ANCHOR_INDEX[Anchor.NORTHEAST.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError error) {
        }
        try {
            ANCHOR_INDEX[Anchor.WEST.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError error) {
        }
        try {
            ANCHOR_INDEX[Anchor.CENTER.ordinal()] = 5;
        } catch (java.lang.NoSuchFieldError error) {
        }
        try {
            ANCHOR_INDEX[Anchor.EAST.ordinal()] = 6;
        } catch (java.lang.NoSuchFieldError error) {
        }
        try {
            ANCHOR_INDEX[Anchor.SOUTHWEST.ordinal()] = 7;
        } catch (java.lang.NoSuchFieldError error) {
        }
        try {
            ANCHOR_INDEX[Anchor.SOUTH.ordinal()] = 8;
        } catch (java.lang.NoSuchFieldError error) {
        }
        try {
            ANCHOR_INDEX[Anchor.SOUTHEAST.ordinal()] = 9;
        } catch (java.lang.NoSuchFieldError error) {
        }
    }
}

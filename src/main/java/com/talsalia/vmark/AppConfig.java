package com.talsalia.vmark;

/**
 * Platform and feature switches of the program.
 */
public final class AppConfig {
    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    public static final boolean isWindows = OS.startsWith("windows");
    public static final boolean isMac = OS.startsWith("mac");

    /** The program runs on an installed Java runtime, not on one packed beside it. */
    public static final boolean portable = false;
    /** The output page keeps its normal width. */
    public static final boolean wideLayout = false;

    /** Preview images are rendered at the screen's pixel density. */
    public static final boolean dpiAware = true;
    /** Guide lines are drawn with a stroke adjusted to the pixel density. */
    public static final boolean strokeAware = true;
    /** Font previews are rendered at the screen's pixel density. */
    public static final boolean enabled = true;
    /** Thumbnails are loaded at twice their size on high-density screens. */
    public static final boolean hiDpiImages = true;
    /** Handle images are loaded at their own size (no @2x variants), so they are not divided by the scale. */
    public static final boolean highDpi = false;
    /** Gaps of the item editor are scaled. */
    public static final boolean scaleForDpi = true;
    /** The empty pictures page shows the notice and the "Select pictures" button. */
    public static final boolean showPictureSelection = true;

    private AppConfig() {
    }

    public static int getFlags() {
        return 0;
    }
}

package com.talsalia.vmark.watermark.report;

import java.util.Vector;

/**
 * Collects information about watermarking process.
 */
public class WatermarkingReport extends Vector<PictureReport>
{
}

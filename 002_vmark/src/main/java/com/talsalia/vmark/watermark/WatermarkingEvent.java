package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.report.WatermarkingReport;

import java.util.EventObject;

/**
 * id holds one of the WATERMARKING_ constants. fileName and report stay null unless the
 * constructor used supplies them.
 */
public class WatermarkingEvent extends EventObject {
	public static final int WATERMARKING_STARTED = 1;
	public static final int WATERMARKING_FINISHED = 2;
	public static final int WATERMARKING_CANCELLED = 3;
	public static final int WATERMARKING_PICTURE_FINISHED = 4;
	
	public final int id;
	public final String fileName;
	public final WatermarkingReport report;
	
	public WatermarkingEvent(WatermarkTask source, int id) {
		this(source, id, null, null);
	}

	public WatermarkingEvent(WatermarkTask source, int id, String fileName) {
		this(source, id, fileName, null);
	}
	
	public WatermarkingEvent(WatermarkTask source, int id, WatermarkingReport report) {
		this(source, id, null, report);
	}

	public WatermarkingEvent(WatermarkTask source, int id, String fileName, WatermarkingReport report) {
		super(source);
		this.id = id;
		this.fileName = fileName;
		this.report = report;
	}
}

/*
 * A status event for watermarking. Each public constructor sets at most one of info, name or
 * report and leaves the others null, then calls the single private constructor.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.watermark.report.WatermarkingReport;

import java.util.EventObject;

/** index: 1 started, 2 finished (with the results), 3 cancelled, 4 one picture done */
public class WatermarkStatusEvent extends EventObject {

	/** status */
	public final int index;
	/**
	 * This is non-null only through the WatermarkList constructor, which NotifyTask uses with
	 * index 2.
	 */
	public final WatermarkList info;
	public final String name;
	public final WatermarkingReport report;

	public WatermarkStatusEvent(Object source, int index) {
		this(source, index, null, null, null);
	}
	
	public WatermarkStatusEvent(Object source, int index, WatermarkList info) {
		this(source, index, info, null, null);
	}

	public WatermarkStatusEvent(Object source, int index, String name) {
		this(source, index, null, name, null);
	}

	public WatermarkStatusEvent(Object source, int index, WatermarkingReport report) {
		this(source, index, null, null, report);
	}

	/**
	 * This is the only place the fields are assigned, so each event stays immutable after it is
	 * built.
	 */
	private WatermarkStatusEvent(Object source, int index, WatermarkList info, String name, WatermarkingReport report) {
		super(source);
		this.index = index;
		this.info = info;
		this.name = name;
		this.report = report;
	}
}

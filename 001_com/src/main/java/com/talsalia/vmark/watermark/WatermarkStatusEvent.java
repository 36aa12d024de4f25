package com.talsalia.vmark.watermark;

import java.util.EventObject;

public class WatermarkStatusEvent extends EventObject {

	/** status */
	public final int index;
	public final WatermarkList info;
	public final String name;

	public WatermarkStatusEvent(WatermarkModel source, int index) {
		super(source);
		this.index = index;
		this.info = null;
		this.name = null;
	}
	
	public WatermarkStatusEvent(WatermarkModel source, int index, WatermarkList info) {
		super(source);
		this.index = index;
		this.info = info;
		this.name = null;
	}
}

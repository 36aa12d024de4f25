/*
 * A timer task that, when run, passes its stored watermark list to the owner as a status event
 * with index 2, the finished-with-results code.
 */
package com.talsalia.vmark.watermark;

import java.util.TimerTask;

public class NotifyTask extends TimerTask {

	/** watermark */
	final WatermarkList payload;
	final WatermarkModel owner;

	public NotifyTask(WatermarkModel owner, WatermarkList payload) {
		super();
		this.owner = owner;
		this.payload = payload;
	}
	
	@Override
	public void run() {
		owner.notifyStatus(new WatermarkStatusEvent(owner, 2, payload));
	}
}

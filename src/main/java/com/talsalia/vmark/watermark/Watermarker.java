/*
 * Runs a batch watermark job on the worker pool from MultiCoreTask by queuing one
 * WatermarkWorkerTask per picture. Results arrive on the Swing event thread through the inner
 * WatermarkTaskProxy. pendingList holds the pictures still unfinished, and report collects one
 * PictureReport per result. When the pending list empties, the workers are disposed and the task
 * receives the finished report. A new batch cannot start while the previous one still has pending
 * pictures.
 */
package com.talsalia.vmark.watermark;

import com.talsalia.vmark.imaging.queueworker.IWorkerTask;
import com.talsalia.vmark.imaging.queueworker.MultiCoreTask;
import com.talsalia.vmark.watermark.report.PictureReport;
import com.talsalia.vmark.watermark.report.WatermarkingReport;

import java.awt.image.BufferedImage;
import java.util.Vector;

public class Watermarker extends MultiCoreTask {
	private final WatermarkTask watermark;
	private Vector<String> pendingList;
	private WatermarkingReport report;
	private BufferedImage nagImage;

	public Watermarker(WatermarkTask task, int workerCount, BufferedImage nagImage) {
		super(workerCount);
		this.watermark = task;
		this.nagImage = nagImage;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Clearing the list lets a later watermarkAllAsync pass its guard.
		if (pendingList != null) pendingList.removeAllElements();
	}
	
	public void watermarkAllAsync() {
		if (pendingList != null && pendingList.size() > 0) {
			throw new RuntimeException("Previous operation didn't finish yet");
		}
		ensureWorkers();
		
		IWatermarkCallback callback = new WatermarkTaskProxy();

		Vector<String> pictures = watermark.pictures;
		// The pending copy is filled before any task is queued, so an early result always finds
		// its name. Vector.remove drops only the first match, so each result of a duplicate name
		// clears one entry.
		pendingList = new Vector<String>(pictures);
		
		report = new WatermarkingReport();
		// With an empty picture list nothing is queued, so handleResult never runs and onComplete
		// is not called.
		for (int i = 0; i < pictures.size(); i++) {
			queue.put(createWorker(callback, pictures.get(i)));
		}
	}

	/**
	 * Subclasses can override this to supply a different task per picture.
	 */
	protected IWorkerTask createWorker(IWatermarkCallback callback, String picture) {
		return new WatermarkWorkerTask(watermark, picture, callback, nagImage);
	}

	class WatermarkTaskProxy implements IWatermarkCallback {
		@Override
		public void pictureWatermarked(String fileName, String targetFileName) {
			handleResult(fileName, targetFileName, null);
		}
		
		@Override
		public void watermarkError(String fileName, Exception e) {
			handleResult(fileName, null, e == null ? null : e.getMessage());
		}
		
		private void handleResult(String fileName, String targetFileName, String errorMessage) {
			// This runs on the event thread because workers post it with invokeLater, so the list
			// and report see one result at a time.
			pendingList.remove(fileName);
			report.add(new PictureReport(fileName, targetFileName, errorMessage));
			watermark.onPictureWatermarked(fileName);

			if (pendingList.size() == 0) {
				dispose();
				watermark.onComplete(report);
			}
		}
	}
}

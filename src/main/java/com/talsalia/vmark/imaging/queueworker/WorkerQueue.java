/*
 * Task store shared by worker threads; put inserts at the front and take removes from the front,
 * so the newest queued task runs first.
 */
package com.talsalia.vmark.imaging.queueworker;

import java.util.Vector;

public class WorkerQueue {
	protected Vector<IWorkerTask> tasks = new Vector<IWorkerTask>();

	public int length() {
		return tasks.size();
	}

	public void put(IWorkerTask task) {
		synchronized (tasks) {
			tasks.insertElementAt(task, 0);
		}
	}

	public IWorkerTask take() {
		synchronized (tasks) {
			if (tasks.isEmpty())
				return null;

			return tasks.remove(0);
		}
	}
}

/*
 * Thread that keeps taking tasks from a shared WorkerQueue and running them, sleeping
 * checkInterval ms (50 by default) whenever the queue is empty.
 */
package com.talsalia.vmark.imaging.queueworker;

public class QueueWorker extends Thread {
	WorkerQueue queue;
	int checkInterval;

	public QueueWorker(WorkerQueue queue) {
		this(queue, 50);
	}

	public QueueWorker(WorkerQueue queue, int checkInterval) {
		this.queue = queue;
		this.checkInterval = checkInterval;
	}

	@Override
	public void run() {
		try {
			// Exits on interrupt, either seen between tasks or thrown out of sleep.
			for (;;) {
				if (isInterrupted())
					break;

				IWorkerTask task = queue.take();

				if (task != null)
					task.run();
				else
					sleep(checkInterval);
			}
		} catch (InterruptedException e) {
		}
	}

}

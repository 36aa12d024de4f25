/*
 * Owns one shared WorkerQueue and a fixed pool of QueueWorker threads that drain it. Subclasses
 * call ensureWorkers before queueing, which starts the threads lazily. dispose interrupts them,
 * waits up to WAIT_TIME ms for each, then clears the array, so a later ensureWorkers starts a
 * fresh pool.
 */
package com.talsalia.vmark.imaging.queueworker;

/**
 * This class perform multi-thread tasks.
 * 
 */
public class MultiCoreTask {
	public static final int WAIT_TIME = 1000;

	protected final WorkerQueue queue;
	protected final QueueWorker[] workers;

	public MultiCoreTask(int maxThreadCount) {
		if (maxThreadCount <= 0)
			throw new RuntimeException("Invalid worker count");

		queue = new WorkerQueue();
		workers = new QueueWorker[maxThreadCount];
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();

		super.finalize();
	}

	/**
	 * Only slot 0 is tested for null because ensureWorkers fills every slot and dispose clears
	 * every slot together.
	 */
	public boolean isWorking() {
		if (workers[0] == null)
			return false;

		for (int i = 0; i < workers.length; i++)
			if (workers[i].isAlive())
				return true;

		return false;
	}

	public int getQueueLength() {
		return queue.length();
	}

	public void dispose() {
		if (!isWorking())
			return;

		try {
			for (int i = 0; i < workers.length; i++) {
				workers[i].interrupt();
			}

			for (int i = 0; i < workers.length; i++) {
				if (workers[i].isAlive())
					workers[i].join(WAIT_TIME);
			}
		} catch (InterruptedException e) {
		} finally {
			for (int i = 0; i < workers.length; i++) {
				workers[i] = null;
			}
		}
	}

	protected void ensureWorkers() {
		if (isWorking())
			return;

		for (int i = 0; i < workers.length; i++) {
			workers[i] = new QueueWorker(queue);
			workers[i].start();
		}
	}
}

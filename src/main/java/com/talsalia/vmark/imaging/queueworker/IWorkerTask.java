/*
 * A unit of work that a QueueWorker thread takes from a WorkerQueue and runs.
 */
package com.talsalia.vmark.imaging.queueworker;

public interface IWorkerTask {
	public abstract void run();
}

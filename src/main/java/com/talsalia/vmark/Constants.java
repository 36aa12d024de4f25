package com.talsalia.vmark;

public class Constants
{
	/** One worker thread per processor. */
	public static final int MAX_WORKER_COUNT = Runtime.getRuntime().availableProcessors();
}

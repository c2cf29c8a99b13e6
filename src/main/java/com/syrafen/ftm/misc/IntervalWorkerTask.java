package com.syrafen.ftm.misc;

/**
 * The work an IntervalWorker repeats.
 */
public interface IntervalWorkerTask
{
	void performTask();
}

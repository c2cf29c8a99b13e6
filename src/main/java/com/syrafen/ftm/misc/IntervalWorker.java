package com.syrafen.ftm.misc;

/**
 * A thread that runs its task at once, then again after each interval (in milliseconds), until
 * stopRepeating is called.
 */
public class IntervalWorker extends Thread
{
	protected IntervalWorkerTask task;
	protected long interval;
	protected volatile boolean repeating = true;

	public IntervalWorker(IntervalWorkerTask task, long interval)
	{
		this.task = task;
		this.interval = interval;
	}

	@Override
	public void run()
	{
		while (repeating)
		{
			task.performTask();
			try
			{
				Thread.sleep(interval);
			}
			catch (InterruptedException e)
			{
				// stopRepeating interrupts the wait.
			}
		}
	}

	public void stopRepeating()
	{
		repeating = false;
		interrupt();
	}
}

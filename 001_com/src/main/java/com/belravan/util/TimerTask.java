package com.belravan.util;

/**
 * A task that can be scheduled for one-time or repeated execution by a {@link Timer}.
 */
public abstract class TimerTask implements Runnable {
	/** Guards state, nextExecutionTime and period against the timer thread. */
	final Object lock = new Object();

	/** 0 not yet scheduled, 1 scheduled, 2 executed (non-repeating), 3 cancelled. */
	int state = 0;

	/** Next time the task runs, in the timer's clock (SystemConfig.getInternalTime). */
	long nextExecutionTime;

	/** 0 for a one-time task; positive for fixed rate, negative for fixed delay (milliseconds). */
	long period = 0;

	protected TimerTask() {
	}

	public abstract void run();

	/**
	 * Cancels this task. Returns true if this prevented one or more scheduled runs.
	 */
	public boolean cancel() {
		synchronized (lock) {
			boolean result = (state == 1);
			state = 3;
			return result;
		}
	}

	/**
	 * The scheduled time of the most recent actual run of this task.
	 */
	public long scheduledExecutionTime() {
		synchronized (lock) {
			return (period < 0 ? nextExecutionTime + period : nextExecutionTime - period);
		}
	}
}

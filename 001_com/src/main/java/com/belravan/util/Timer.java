package com.belravan.util;

import com.belravan.configuration.SystemConfig;

/**
 * Schedules {@link TimerTask}s on one background thread, on the pen's clock
 * (SystemConfig.getInternalTime). The thread ends after 30 s with nothing queued and is started
 * again by the next schedule call.
 */
public class Timer {
	private final TaskQueue queue = new TaskQueue();
	private TimerThread thread;
	private boolean cancelled = false;

	public Timer() {
	}

	/** Runs the task once after delay milliseconds. */
	public void schedule(TimerTask task, long delay) {
		if (delay < 0) {
			throw new IllegalArgumentException("Negative delay.");
		}
		sched(task, SystemConfig.getInternalTime() + delay, 0);
	}

	/** Runs the task after delay, then again period milliseconds after each run ends. */
	public void schedule(TimerTask task, long delay, long period) {
		if (delay < 0) {
			throw new IllegalArgumentException("Negative delay.");
		}
		if (period <= 0) {
			throw new IllegalArgumentException("Non-positive period.");
		}
		sched(task, SystemConfig.getInternalTime() + delay, -period);
	}

	/** Runs the task after delay, then every period milliseconds from the first planned run. */
	public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
		if (delay < 0) {
			throw new IllegalArgumentException("Negative delay.");
		}
		if (period <= 0) {
			throw new IllegalArgumentException("Non-positive period.");
		}
		sched(task, SystemConfig.getInternalTime() + delay, period);
	}

	private void sched(TimerTask task, long time, long period) {
		synchronized (queue) {
			if (cancelled) {
				throw new IllegalStateException("Timer already cancelled.");
			}
			synchronized (task.lock) {
				if (task.state != 0) {
					throw new IllegalStateException("Task already scheduled or cancelled");
				}
				task.nextExecutionTime = time;
				task.period = period;
				task.state = 1;
			}
			queue.add(task);
			if (thread == null || !thread.isAlive()) {
				thread = new TimerThread(queue);
				thread.start();
			}
			if (queue.getMin() == task) {
				queue.notify();
			}
		}
	}

	/** Drops every scheduled task and ends the timer's thread; a running task finishes. */
	public void cancel() {
		synchronized (queue) {
			cancelled = true;
			if (thread != null) {
				thread.newTasksMayBeScheduled = false;
			}
			queue.clear();
			queue.notify();
		}
	}
}

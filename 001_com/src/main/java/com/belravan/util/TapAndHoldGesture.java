/*
 * Runs a worker thread that wakes every timeout milliseconds and passes handleTick the time since
 * the thread began, until handleTick returns true or deactivate clears the thread field under the
 * object lock.
 */
package com.belravan.util;

public abstract class TapAndHoldGesture implements Runnable {
	private Thread thread;

	private long timeout;

	public final synchronized void activate(long timeout) {
		if (!isActive()) {
			init();

			this.timeout = timeout;
			thread = new Thread(this);
			thread.start();
		}
	}

	public final synchronized void deactivate() {
		if (isActive()) {
			thread = null;
			notify();
		}
	}

	public final synchronized boolean isActive() {
		return thread != null;
	}

	public final void run() {
		if (Thread.currentThread() != thread) {
			return;
		}

		long start = System.currentTimeMillis();
		while (true) {
			if (waitForTimeout()) {
				break;
			}
			if (handleTick(System.currentTimeMillis() - start)) {
				deactivate();
				break;
			}
		}

	}

	private synchronized boolean waitForTimeout() {
		try {
			wait(timeout);
		} catch (InterruptedException ex) {
			deactivate();
		}
		// True once deactivate has cleared or replaced the thread, which ends run.
		return thread != Thread.currentThread();
	}

	protected void init() {
		// Base does nothing
	}

	protected abstract boolean handleTick(long elapsedTime);

}

package com.belravan.actors.api;

import com.belravan.actors.internal.DaemonThreadFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A shared actor scheduler which schedules messages based on a shared thread pool.
 * Choose this scheduler for actors to which only small fixed units of work (messages) will be sent.
 * 
 * <p>Delayed messages are sent through a separate single threaded timer executor.
 * Threads above the core pool size that have been idle for a second will automatically be removed.
 * If the work queue is full the message is processed in the calling thread.
 */
public class DefaultScheduler implements IScheduler {
	
	private volatile ThreadPoolExecutor executor;
	private ScheduledThreadPoolExecutor timerExecutor;

	private boolean isDaemon;
	
	private int maxThreads;
	private int coreThreads;
	
	private boolean stopped = false;

	/**
	 * Default constructor.
	 */
	public DefaultScheduler() {
		// 12 core and 4 maximum threads; start clamps the core size to min(4, 12) = 4.
		this (true, 12, 4);
	}
	/**
	 * 
	 * @param isDaemon
	 * @param coreThreads The number of core threads (limited to maxThreads).
	 * @param maxThreads
	 */
	public DefaultScheduler(boolean isDaemon, int coreThreads, int maxThreads) {
		this.isDaemon = isDaemon;
		this.coreThreads = coreThreads;
		this.maxThreads = maxThreads;
		start(maxThreads);
	}

	public void send(Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * A delay of zero or less delivers the message immediately on the caller's thread.
	 */
	public void sendLater(final Object msg, final Actor actor, final int delay) {
		if (delay > 0) {
			timerExecutor.schedule(new Runnable() {
				public void run() {
					actor.send(msg);
				}
			}, delay, TimeUnit.MILLISECONDS);
		} else {
			actor.send(msg);
		}
	}
	
	private void start(int maxThreads) {
		final ThreadFactory threadFactory = DaemonThreadFactory.getInstance(isDaemon);
		
	    timerExecutor = new ScheduledThreadPoolExecutor(1, threadFactory);
		// ThreadPoolExecutor rejects a core size above the maximum, hence the min.
		executor = new ThreadPoolExecutor(Math.min(maxThreads, coreThreads), 
				maxThreads, 1, TimeUnit.SECONDS, createWorkQueue(), 
				threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
	}

	private BlockingQueue<Runnable> createWorkQueue() {
		// 262144 slots. The pool grows past core size only when this queue is full, and beyond
		// that CallerRunsPolicy runs the task in the sender's thread.
		return new ArrayBlockingQueue<Runnable>(256*1024);
	}

	/**
	 * Shuts down the earlier executors if still running, then builds new ones and replaces the references.
	 */
	public synchronized void restart() {
		if (!stopped) {
			executor.shutdown();
			timerExecutor.shutdown();
		}
		stopped = false;
		start(maxThreads);
	}

	public synchronized void stop(boolean forceShutdown) throws InterruptedException {
		stop(forceShutdown, -1);
	}
	
	/**
	 * Only the first call acts. shutdownNow drops queued tasks, and a timeout of 0 or less returns
	 * without waiting.
	 */
	public synchronized void stop(boolean forceShutdown, int timeoutMillis) throws InterruptedException {
		if (stopped) return;
		stopped = true;		
		timerExecutor.shutdownNow();
		if (forceShutdown)
			executor.shutdownNow();
		else
			executor.shutdown();
		if (timeoutMillis > 0)
			executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS);
	}
	
}

/*
 * Creates ActorThread instances whose daemon flag is fixed per factory; getInstance hands out one
 * of two shared factories, one for each flag value.
 */
package com.belravan.actors.internal;

import java.util.concurrent.ThreadFactory;

/**
 * A factory for creating actor threads, either daemon or non-daemon.
 * 
 */
public final class DaemonThreadFactory implements ThreadFactory {
	
	private static final ThreadFactory DAEMON_INSTANCE = new DaemonThreadFactory(true);
	private static final ThreadFactory NON_DAEMON_INSTANCE = new DaemonThreadFactory(false);
	
	private boolean isDaemon;
	
	private DaemonThreadFactory(boolean isDaemon) {
		this.isDaemon = isDaemon;
	}
	
	public Thread newThread(Runnable r) {
		ActorThread actorThread = new ActorThread(r);
		actorThread.setDaemon(isDaemon);
		// The number is the live thread count at creation time, so two threads can end up with the
		// same name.
		actorThread.setName("Actor thread " + Thread.activeCount() + " " + (isDaemon ? "Deamon" : ""));
		return actorThread;
	}
	
	
	public static ThreadFactory getInstance(boolean isDaemon) {
		return isDaemon ? DAEMON_INSTANCE : NON_DAEMON_INSTANCE;
	}
	
	public static class ActorThread extends Thread {
		public ActorThread(Runnable r) {super(r);}
	}
}

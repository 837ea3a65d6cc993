/*
 * Runs actors on worker threads: Actor hands itself to send so its mailbox is drained, and
 * sendLater delivers delayed messages.
 */
package com.belravan.actors.api;

/**
 * The generic scheduler interface
 */
public interface IScheduler {
	public void send(Runnable runnable);
	public void sendLater(final Object msg, Actor actor, int delay);
	public void restart();
	public void stop(boolean forceShutdown) throws InterruptedException;
	public void stop(boolean forceShutdown, int timeoutMillis) throws InterruptedException;
}

package com.belravan.actors.api;

/**
 * Utility implementation of a countdown latch. The latch accepts a countdown operation and
 * calls the callback once the count-down has been reached.
 */
public class CountdownLatch extends Actor {
	private static final Object PING = "ping", DEC = "dec";
	private int count;
	private IResultCallback<CountdownLatch> doneCallback;
	
	public CountdownLatch(int count, IResultCallback<CountdownLatch> doneCallback) {
		this.count = count;
		this.doneCallback = doneCallback;
		// The initial PING makes a latch created with count 0 fire without any countdown.
		send(PING);
	}
	
	public void receive(Object msg) throws Throwable {
		// Identity comparison, so only the DEC constant decrements.
		if (msg == DEC)
			count--;
		// Fires only when the count is exactly 0; further countdowns go negative and never fire
		// again.
		if (this.count == 0) {
			doneCallback.setResult(this);
		}
	}
	
	public void countdown() {
		send(DEC);
	}
	
	public int getCount() {
		return count;
	}
}

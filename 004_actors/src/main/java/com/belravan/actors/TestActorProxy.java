/*
 * Drives a proxied Counter: getValue blocks for its result, increment and decrement are queued,
 * and FIFO mailbox order makes it print 0, 1, 0.
 */
package com.belravan.actors;

import com.belravan.actors.api.ActorProxy;

public class TestActorProxy {
	
	public void testActorProxy() {
		ICounter c = (ICounter) ActorProxy.createActor(new Counter(), ICounter.class);
		
		System.err.println(c.getValue());
		c.increment();
		System.err.println(c.getValue());
		c.decrement();
		System.err.println(c.getValue());
	} 
	
	public static void main(String[] args) {
		new TestActorProxy().testActorProxy();
	}
}

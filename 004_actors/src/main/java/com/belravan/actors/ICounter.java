/*
 * Proxy interface for Counter; ActorProxy blocks on getValue because it returns a value.
 */
package com.belravan.actors;

import com.belravan.actors.api.Async;

@Async
public interface ICounter {
	@Async
	public void increment();
	
	@Async
	public void decrement();
	
	@Async
	public int getValue();
	
	@Async
	public void printState();
}

/*
 * A plain unsynchronized integer counter; the proxy in front of it runs calls one at a time on a
 * single worker actor.
 */
package com.belravan.actors;

import com.belravan.actors.api.Async;

public class Counter implements ICounter {
	private int counter = 0;
	
	public int getValue() {
		return counter;
	}
	
	public void increment() {
		counter++;
	}
	
	public void decrement() {
		counter--;
	}
	
	@Async
	public void printState() {
		System.out.println("STATE: " + counter + " (in thread " + Thread.currentThread()+")");
	}
}

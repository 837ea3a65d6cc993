package com.belravan.actors.api;

/**
 * The default supervisor for actors that prints the exception stack trace.
 */
public class ErrorLogSupervisor extends Actor implements ISupervisor {
	/**
	 * Runs directly on the failing actor's thread and is not queued, so receive gets nothing.
	 */
	public void trapExit(IActor childActor, Throwable throwable) {
		throwable.printStackTrace();
	}

	public void receive(Object msg) throws Throwable {
		// not used
	}

}

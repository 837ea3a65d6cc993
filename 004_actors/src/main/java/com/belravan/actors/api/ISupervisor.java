package com.belravan.actors.api;

/**
 * Interface of an actor that supervises other actors.
 */
public interface ISupervisor extends IActor {
	/**
	 * After a given actor has thrown an exception the supervisor will be notified via this operation.
	 * An actor linked to this supervisor is suspended before this operation is called.
	 * It is up to the supervisor implementation to decide on the child actor's suspension and restart behavior. 
	 *  
	 * @param childActor
	 * @param throwable
	 */
	@Async
	public void trapExit(IActor childActor, Throwable throwable);
}

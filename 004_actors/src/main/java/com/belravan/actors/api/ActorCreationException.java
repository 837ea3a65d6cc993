package com.belravan.actors.api;

/**
 * Exception thrown when an actor instance can't be created by the actor factory. 
 */
public class ActorCreationException extends RuntimeException {
	/**
	 * Wraps the cause in an unchecked exception so it can propagate without throws clauses.
	 */
	public ActorCreationException(Exception e) {
		super(e);
	}
	public ActorCreationException(String message) {
		super(message);
	}
}

package com.belravan.actors.api;

/**
 * Exception which carries the inbound message that could not be processed.
 * 
 * @see IActor
 */
public class InvalidMessageException extends Exception {
	
	private Object msg;
	
	/**
	 * The message is stored as given and may be null.
	 */
	public InvalidMessageException(Object msg) {
		this.msg = msg;
	}
	
	/**
	 * Returns the message received which caused an exception to be thrown.
	 * @return the invalid message.
	 */
	public Object getInvalidMessage() {
		return msg;
	}
}

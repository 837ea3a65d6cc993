package com.belravan.actors.internal;

import com.belravan.actors.api.IActor;
import com.belravan.actors.api.IMessage;

public class ExitMessage implements IMessage {
	
	public final IActor actor;
	public final Throwable exception;
	
	/**
	 * Create a new exit message.
	 * @param actor the actor this message refers to.
	 * @param exception the exception associated with the exit, if any. 
	 */
	public ExitMessage(IActor actor, Throwable exception) {
		// exception may be null when the exit has no associated error.
		this.actor = actor;
		this.exception = exception;
	}
}

package com.belravan.actors.internal;

import com.belravan.actors.api.IWaitCondition;

/**
 * A container class which holds an immutable conditional message object pair. Order of dispatch is not guaranteed
 * by this class.
 * @see IWaitCondition 
 *
 */
public class ConditionalMessage {
	/**
	 * The fields cannot be reassigned, but the message object is shared, not copied.
	 */
	public final IWaitCondition condition;
	public final Object message;
	
	public ConditionalMessage(IWaitCondition condition, Object message) {
		this.condition = condition;
		this.message = message;
	}
}

package com.belravan.actors.api;

/**
 * A condition on which a conditional message waits.
 */
public interface IWaitCondition {
	/**
	 * Actor checks conditions only after taking a mailbox message, so a condition turning true is
	 * noticed at the next message.
	 */
	public boolean evaluate();	
	public boolean equals(Object obj);
	public int hashCode();
}

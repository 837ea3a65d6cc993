package com.belravan.actors.internal;

import com.belravan.actors.api.IActor;
import com.belravan.actors.api.IWaitCondition;

/**
 * An IActorCondition object is a wait condition which is tied to an actor.
 */
public interface IActorCondition extends IWaitCondition {
	/**
	 * Returns the actor this condition is tied to.
	 */
	public IActor getActor();
}

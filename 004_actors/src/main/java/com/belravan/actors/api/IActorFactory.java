package com.belravan.actors.api;

/**
 * A factory class that is used to obtain new actors.
 */
public interface IActorFactory {
	/**
	 * 
	 * @param actorType an implemented interface
	 * @return
	 * @throws ActorCreationException
	 */
	public <E> E createActor(Class<E> actorType) throws ActorCreationException;
}

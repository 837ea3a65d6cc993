package com.belravan.actors.api;

/**
 * Actor definition.
 * An actor is an object that processes messages in one of these states:
 * <ul>
 * <li>Started state: the actor accepts and processes messages
 * <li>Suspended state: the actor queues but does not process messages
 * <li>Stopped state: the actor does not accept any more messages and its pending messages are discarded.
 * </ul> 
 * At any point in time an actor may have zero or one active threads.
 */
public interface IActor {
	/**
	 * State in which the actor does not accept any messages.
	 */
	public static final int STOPPED = 0;
	/**
	 * State in which the actor does queue but not process messages. 
	 */
	public static final int SUSPENDED = 1;
	/**
	 * State in which the actor accepts and processes all incoming messages.
	 */
	public static final int STARTED = 2;

	/**
	 * Sends the message asyncronously to this actor.
	 */
	public void send(Object msg);
	
	/**
	 * Sends the message asyncronously to this actor after the specified time interval in milliseconds.
	 */
	public void send(Object msg, int delay);
	
	/**
	 * Processes the message once the given wait condition is met.
	 */
	public void send(Object msg, IWaitCondition waitCondition);
	
	/**
	 * Directly calls the actors {@link #receive(Object)} method if the calling thread operates
	 * in this actors thread. If it does not the message will simply be sent to the actor.
	 */
	public void call(Object msg);
	
	/**
	 * Processes the actor's message.
	 * 
	 * @param msg
	 * @throws Throwable propagate any kind of exception
	 */
	public void receive(Object msg) throws Throwable;
	
	/**
	 * Registers another actor as this actor's supervisor.
	 * @param a
	 */
	public void link(ISupervisor a);
	/**
	 * In Actor this clears the link only if the given supervisor is the one currently linked.
	 */
	public void unlink(ISupervisor a);
	public ISupervisor getSupervisor();

	/**
	 * Returns the thread currently running this actor. May be null if no worker thread is currently running this actor. 
	 * @return
	 */
	public Thread getCurrentThread();

	/**
	 * In Actor this counts queued messages only while STARTED and returns 0 otherwise.
	 */
	public int getNumberOfPendingRequests();
	
	/**
	 * Returns true if there are pending messages or if the actor is currently active.
	 * @return
	 */
	public boolean hasPendingRequests();

	/**
	 * Starts this actor if it was stopped or suspended (if the actor is already started this method has no effect)
	 */
	public void start();

	/**
	 * Messages keep queueing; a message already in progress finishes.
	 */
	public void suspend();

	/**
	 * Discards pending messages; in Actor, later send calls throw IllegalStateException.
	 */
	public void stop();

	/**
	 * Returns the current actor state as one of the defined values in this interface.
	 * @return
	 */
	public int getState();
	
	/**
	 * Returns true if the actor is currently handling a message.
	 * @return
	 */
	public boolean isBusy();
	/**
	 * In Actor the actor must be STOPPED, else IllegalArgumentException; null throws
	 * NullPointerException.
	 */
	public void setScheduler(IScheduler scheduler);
}

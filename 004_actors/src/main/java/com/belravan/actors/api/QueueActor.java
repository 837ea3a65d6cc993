package com.belravan.actors.api;

import com.belravan.actors.ActorPlugin;

/**
 * QueueActor is a convenience actor wrapper which provides an enqueue-able interface to its thread.
 * Effectively this is an Actor which implements the IScheduler interface.
 */
public class QueueActor extends Actor implements IScheduler {

	private String name;
	
	/**
	 * Creates an anonymously-named QueueActor.
	 */
	public QueueActor() {
		// The identity hash is not guaranteed unique, so two anonymous queues may share a name.
		this.name = String.valueOf(System.identityHashCode(this));
	}
	
	/**
	 * Creates a named QueueActor.
	 * @param name the identifier for this QueueActor.
	 */
	public QueueActor(String name) {
		this.name = name;
	}
	
	/**
	 * Every message must be a Runnable, otherwise a ClassCastException is thrown.
	 */
	@Override
	public void receive(Object o) throws Throwable {
		((Runnable)o).run();
	}
	
	public void queue(Runnable runnable) {
		// The Object cast selects Actor's send(Object). Calling send(runnable) here would recurse
		// endlessly through send(Runnable).
		send((Object) runnable);
	}

	public String getName() {
		return name;
	}
	
	public String toString() {
		return getName();
	}

	@Override
	public void restart() {
		this.stop();
		this.start();
	}

	@Override
	public void send(Runnable runnable) {
		queue(runnable);
	}

	@Override
	public void sendLater(Object msg, final Actor actor, int delay) {
		// The forward to actor happens only when this queue runs the Runnable.
		final Object msg2 = msg; 
		final Runnable forward = new Runnable() {
			public void run() {
				actor.send(msg2);
			}
		};
		// The shared scheduler's timer sends the forward to this queue once the delay is over.
		ActorPlugin.getScheduler().sendLater(forward, this, delay);
	}

	@Override
	public void stop(boolean wait) throws InterruptedException {
		stop();
	}

	@Override
	public void stop(boolean wait, int timeout) throws InterruptedException {
		stop();
	}
}

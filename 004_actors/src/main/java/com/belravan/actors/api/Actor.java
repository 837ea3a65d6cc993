package com.belravan.actors.api;

import com.belravan.actors.ActorPlugin;
import com.belravan.actors.internal.ConditionalHandler;
import com.belravan.actors.internal.ConditionalMessage;
import com.belravan.actors.internal.DaemonThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Represents an active object as the unit of parallelism which is driven by messages.
 * An actor runs in a shared thread managed by its scheduler.
 * The {@link #getCurrentThread()} returns the current thread while an actor processes a message, or null if it is not
 * currently processing a message.  {@link #checkThread(Object)} or {@link #isOnThread(IActor)} can be used as an assertion
 * to check if a specified actor is running on the current thread.
 * 
 * <p><b>Message passing</b><br>
 * <p>The basic processing step is a message, which will be processed through the {@link #receive(Object)} method. 
 * Sending a message is asynchronous: the message is queued in the actor's mailbox and the actor is scheduled
 * for execution by the scheduler.
 * {@link #call(Object)} processes the message directly if the caller already runs on this actor's thread,
 * otherwise the message is sent like any other message.
 * 
 * <p><b>Fault handling</b><br>
 * Once an actor fails (i.e. its receiver throws an exception) its linked supervisor will be notified via
 * {@link ISupervisor#trapExit(IActor, Throwable)} and the actor will {@link #suspend()}.
 * Without a linked supervisor the default supervisor is notified and the actor keeps running.
 * Sending messages to suspended actors is allowed.<br>
 */
public abstract class Actor implements IActor, Runnable {
	/**
	 * Bounded at 2^20 messages; send blocks in put while the mailbox is full.
	 */
	private LinkedBlockingQueue<Object> mailbox = new LinkedBlockingQueue<Object>(1048576);
	private ISupervisor supervisor;
	private ConditionalHandler ch = null;

	private Thread currentThread = null;
	private AtomicBoolean isBusy = new AtomicBoolean(false);
	/**
	 * Captured at construction, so later replacement of the plugin's shared scheduler does not
	 * affect this actor.
	 */
	private IScheduler scheduler = ActorPlugin.getScheduler();	

	/**
	 * Actors start in STARTED, so they accept and process messages right after construction.
	 */
	private int state = STARTED;
	
	/**
	 * Wraps the specified object into an actor proxy and sets its scheduler.
	 * @param o the wrapped object
	 * @param s the scheduler of the wrapper
	 * @param type interface or type which should be used in the wrapper
	 */
	public static <E> E wrap(Object o, IScheduler s, Class<E> type) {
		Object wrapper = wrap(o, type);
		internalSetScheduler(wrapper, s);
		return (E) wrapper;
	}
	
	/**
	 * setScheduler requires STOPPED, so the actor is stopped first; stopping and starting again
	 * discards anything already queued.
	 */
	private static void internalSetScheduler(Object wrapper, IScheduler s) {
		IActor a = (IActor) wrapper;
		a.stop();
		a.setScheduler(s);
		a.start();
	};
	
	public static <E> E wrap(Object o, Class<E> type) {
		return (E) ActorProxy.createActor(o, type);
	}

	public Actor() {  }
	
	/**
	 * The unscoped set skips the stopped check, because a new actor is in STARTED state.
	 */
	protected Actor(IScheduler s) {
		setScheduler(s, false);
	}
	
	public void setScheduler(IScheduler scheduler) {
		setScheduler(scheduler, true);
	}

	private void setScheduler(IScheduler scheduler, boolean scoped) {
		if (scheduler == null)
			throw new NullPointerException();
		if (scoped && state != STOPPED)
			throw new IllegalArgumentException("Actor must be stopped to reassign scheduler");
		this.scheduler = scheduler;
	}

	/**
	 * Starts the actor and triggers the processing of its mailbox (if not yet started).
	 */
	public synchronized void start() {
		if (state == STARTED)
			return;
		
		if (state == STOPPED) {
			// discard all requests
			mailbox.clear();
		}
		
		// Only a SUSPENDED actor can hold queued messages here; a STOPPED one had its mailbox
		// cleared above.
		int oldState = state;
		state = STARTED;
		
		// if the actor is restarted from a suspended state then we 
		// need to resume processing its message
		if (oldState == SUSPENDED)
			wakeup();
	}

	/**
	 * Immediately suspends the actor and stops any further message processing.
	 */
	public synchronized void suspend() {
		// The message being processed runs to completion; processNext checks the state only before
		// taking the next message.
		state = SUSPENDED;
	}
	
	public synchronized void stop() {
		state = STOPPED;
		mailbox.clear();
	}
	
	/**
	 * The stopped check runs now; the delayed send on the timer thread throws if the actor is
	 * stopped by then.
	 */
	public void send(Object msg, int delay) {
		assertNotStopped();
		scheduler.sendLater(msg, this, delay);
	}
	
	public void send(Object msg) {
		assertNotStopped();
		// A run is scheduled only when fewer than 2 messages were queued before this one; with
		// more, run() keeps rescheduling itself.
		boolean isEmpty = (mailbox.size() < 2);
		try {
			mailbox.put(msg);
		} catch (InterruptedException e) {
			// An interrupt while waiting for mailbox space becomes unchecked, and the message is
			// not queued.
			throw new RuntimeException(e);
		}
		if (isEmpty) {
			scheduleNextMessage();
		}
	}

	private void assertNotStopped() {
		if (state == STOPPED)
			throw new IllegalStateException("This actor is stopped");
	}

	/**
	 * Wraps the arguments into one Object[]; processNext treats a two-element array starting with
	 * an IWaitCondition as a conditional message.
	 */
	public void send(Object... msg) {
		send((Object) msg);
	}
	
	public void send(Object msg, IWaitCondition waitCondition) {
		if (waitCondition == null) {
			send(msg);
		} else {
			send(new Object[] { waitCondition, msg });
		}
	}
	
	/**
	 * Immediately processes the given message if called on this actor's thread,
	 * otherwise sends it.
	 */
	public void call(Object d) {
		// Runs receive re-entrantly inside the current message, bypassing the mailbox and the
		// wait-condition unwrapping in processNext.
		if (Actor.isOnThread(this)) {
			processMessage(d);
		} else {
			send(d);
		}
	}

	public void link(ISupervisor supervisor) {
		this.supervisor = supervisor;
	}

	public void unlink(ISupervisor supervisor) {
		if (this.supervisor == supervisor)
			this.supervisor = null;
	}

	public ISupervisor getSupervisor() {
		return supervisor;
	}

	protected void invalidMessage(Object msg) throws InvalidMessageException {
		throw new InvalidMessageException(msg);
	}

	/**
	 * Processes the next message of the mailbox and any conditional messages
	 * which have become ready.
	 * @return true if there has been a message processed, false otherwise
	 */
	public boolean processNext() {
		boolean hasProcessedMessage = false;
		// The compare-and-set keeps at most one thread in this actor; a concurrent run gets false
		// and just reschedules.
		if (state == STARTED && isBusy.compareAndSet(false, true)) {
			try {
				currentThread = Thread.currentThread();
				
				// At most one mailbox message is taken per call.
				Object msg = mailbox.poll();
				if (msg != null) {
					boolean canProcess = true;
					// This applies to any Object[] sent, not only to messages built by send(msg,
					// waitCondition).
					if (msg.getClass().isArray()) {
						Object[] msgData = (Object[])msg;
						if (msgData.length == 2 && msgData[0] instanceof IWaitCondition) {
							IWaitCondition waitCondition = (IWaitCondition)msgData[0];
							msg = msgData[1];
							addConditionalMessage(new ConditionalMessage(waitCondition, msg));
							canProcess = false;
						}
					}
					if (canProcess) {
						processMessage(msg);
						hasProcessedMessage = true;
					}
					// Ready conditional messages are checked only after a mailbox message was
					// taken; with an empty mailbox they wait.
					hasProcessedMessage |= processConditionalMessages();
				}
			} finally {
				// Cleared in finally so isOnThread turns false even if a supervisor call throws.
				currentThread = null;
				isBusy.set(false);
			}
		}
		return hasProcessedMessage;
	}
	
	private void addConditionalMessage(ConditionalMessage msg) {
		if (ch == null)
			ch = new ConditionalHandler();
		ch.addMessage(msg);
	}

	private boolean processConditionalMessages() {
		boolean hasProcessedMessage = false;
		if (ch != null) {
			Object msg = ch.getNextMessage();
			while (msg != null) {
				processMessage(msg);
				msg = ch.getNextMessage();
				hasProcessedMessage = true;
			}
		}
		return hasProcessedMessage;
	}

	protected void processMessage(Object msg) {
		try {
			receive(msg);
		} catch (Throwable e) {
			ISupervisor laterSupervisor = supervisor;
			if (laterSupervisor != null) {
				// stop processing immediately and suspend the actor for any further messages
				suspend();
				laterSupervisor.trapExit(this, e);
			} else {
				// Without a linked supervisor the actor stays STARTED and goes on with its next
				// message.
				ActorPlugin.getDefaultSupervisor().trapExit(this, e);
			}
		}
	}

	private void wakeup() {
		if (!mailbox.isEmpty()) {
			scheduleNextMessage();
		}
	}

	public Thread getCurrentThread() {
		return currentThread;
	}

	public boolean hasPendingRequests() {
		if (isBusy() || !mailbox.isEmpty())
			return true;
		return false;
	}

	public int getNumberOfPendingRequests() {
		// Returns 0 while suspended or stopped, even if messages are queued.
		if (state == STARTED)
			return mailbox.size();
		
		return 0;
	}
	
	public int getState() {
		return state;
	}
	
	public boolean isBusy() {
		return isBusy.get();
	}
	
	/**
	 * This is the task handed to the scheduler; it reschedules itself while it makes progress or
	 * mail remains, one message per run.
	 */
	public void run() {
		if (mailbox.isEmpty())
			return;
		
		if (processNext() || !mailbox.isEmpty())
			scheduleNextMessage();
	}
	
	private void scheduleNextMessage() {
		scheduler.send(this);
	}

	public static boolean isOnThread(IActor actor) {
		// getCurrentThread is null while idle and Thread.currentThread never is, so an idle actor
		// always yields false.
		if (Thread.currentThread() == actor.getCurrentThread())
			return true;
		else
			return false;
	}

	/**
	 * Checks if the given object is an actor and, if so, makes sure that the thread context of the caller
	 * matches the current thread context of the actor.
	 * @param o
	 */
	public static void checkThread(Object o) {
		if (o instanceof IActor)
			checkThread((IActor)o);
	}

	public static void checkThread(IActor actor) {
		if (!isOnThread(actor))
			throw new IllegalStateException("Illegal thread access.");
	}

	public static boolean isActorThread(Thread thread) {
		// Pool threads are recognized only by the thread class that DaemonThreadFactory creates.
		if (DaemonThreadFactory.ActorThread.class.isInstance(thread))
			return true;
		else
			return false;
	}
	
}

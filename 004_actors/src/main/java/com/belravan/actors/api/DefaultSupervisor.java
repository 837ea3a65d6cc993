package com.belravan.actors.api;

import java.util.IdentityHashMap;

/**
 * A default supervisor for actors which has a configurable {@link #restartStrategy}.
 * By default ({@link #SUSPEND_ONLY}) a failed child actor is resumed without discarding its pending messages.
 */
public class DefaultSupervisor extends Actor implements ISupervisor {
	public static final int ONE_FOR_ONE = 0;

	public static final int ONE_FOR_ALL = 1;
	
	/**
	 * Tested as a bit flag with &, so it can be OR-ed with a restart strategy.
	 */
	public static final int SUSPEND_ONLY = 32;

	private int restartStrategy;

	private int defaultMaxRestarts;
	private int defaultMaxTime;

	/**
	 * Identity map: children are keyed by actor object identity, not by equals.
	 */
	private IdentityHashMap<IActor, SupervisorState> children = new IdentityHashMap<IActor, SupervisorState>();

	public DefaultSupervisor() {
		// Suspend only, allowing up to 60 failures within a 1 second window.
		this(SUSPEND_ONLY, 60, 1);
	}
	
	/**
	 * <p>Creates a new supervisor with a given restart strategy.
	 * <p>If {@link #SUSPEND_ONLY} is set a failed actor is resumed, otherwise it is stopped and started again.
	 * Once an actor fails more than defaultMaxRestart times within defaultMaxTime seconds the failure is rethrown.
	 * @param restartStrategy
	 * @param defaultMaxRestart
	 * @param defaultMaxTime time window in seconds
	 */
	public DefaultSupervisor(int restartStrategy, int defaultMaxRestart, int defaultMaxTime) {
		this.restartStrategy = restartStrategy;
		this.defaultMaxRestarts = defaultMaxRestart;
		this.defaultMaxTime = defaultMaxTime;
	}
	
	/**
	 * Passes the event through to this actor and processes on this actors internal message loop.
	 */
	public void trapExit(IActor fromActor, Throwable throwable) {		
		// Queues the failure so it is handled on this supervisor's thread; the child is already
		// suspended by then.
		send(new Object[] { fromActor, throwable });
	}
	
	public void receive(Object msg) throws Throwable {
		Object[] args = (Object[]) msg;
		trapExitImpl((IActor)args[0], (Throwable)args[1]);
	}
	
	/**
	 * Either resumes or restarts the failed actor, or rethrows the throwable if it failed too often.
	 * @param a
	 * @throws Throwable
	 */
	protected void trapExitImpl(IActor a, Throwable throwable) throws Throwable {
		// find or create the state of this actor
		SupervisorState ss = children.get(a);
		if (ss == null) {
			ss = new SupervisorState(defaultMaxRestarts, defaultMaxTime);
			children.put(a, ss);
		}

		boolean doRestart = ss.markTrappedEvent();
		
		// stop clears the child's mailbox; under SUSPEND_ONLY the child is stopped only when it
		// failed too often.
		if (doRestart || (restartStrategy & SUSPEND_ONLY) == 0) {
			a.stop();
		}
			
		// if the actor failed too often then we rethrow the throwable
		if (doRestart) {
			// The rethrow fails this supervisor and goes to its own supervisor, while the child
			// stays stopped.
			throw throwable;
		} else {
			// With ONE_FOR_ALL (and not SUSPEND_ONLY) every other child this supervisor knows of is
			// stopped and started with the failed one.
			if ((restartStrategy & (ONE_FOR_ALL | SUSPEND_ONLY)) == ONE_FOR_ALL) {
				for (IActor child : children.keySet()) {
					if (child != a) {
						child.stop();
						child.start();
					}
				}
			}
			// Starting from SUSPENDED resumes the queued messages; starting from STOPPED begins
			// with an empty mailbox.
			a.start();
		}
	}
	
	
	
	class SupervisorState {
		static final long RESET = -1;
		
		int trapCount;
		long timeOfFirstTrap = RESET;
		private int maxRestarts;
		private int maxTime;
		private int restarts = 0;
		
		public SupervisorState(int maxRestarts, int maxTime) {
			this.maxRestarts = maxRestarts;
			// Seconds to milliseconds, e.g. 1 becomes 1000.
			this.maxTime = 1000*maxTime;
		}

		public boolean markTrappedEvent() {
			if (timeOfFirstTrap == RESET) {
				timeOfFirstTrap = System.currentTimeMillis();
			}
			restarts++;
			// Once the window has passed, the count restarts at 0 without counting this failure.
			// With max 60, the 61st failure within 1000 ms returns true.
			if (System.currentTimeMillis() - timeOfFirstTrap > maxTime) {
				restarts = 0;
				timeOfFirstTrap = System.currentTimeMillis();
			}
			return (restarts > maxRestarts);
		}		
	}
}

/*
 * Holds the process-wide actor scheduler, the default supervisor and a per-key registry of extra
 * schedulers, all tied to the plugin lifecycle. Actors read the static scheduler when they are
 * constructed, so replacing it in start reaches only actors created afterwards. Stop force-stops
 * the shared scheduler and then every registered DefaultScheduler.
 */
package com.belravan.actors;

import com.belravan.actors.api.DefaultScheduler;
import com.belravan.actors.api.ErrorLogSupervisor;
import com.belravan.actors.api.IScheduler;
import com.belravan.actors.api.ISupervisor;

import java.util.WeakHashMap;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class ActorPlugin extends Plugin {

	private static ActorPlugin instance = new ActorPlugin();

	private static DefaultScheduler scheduler = new DefaultScheduler();
	private static ISupervisor defaultSupervisor = new ErrorLogSupervisor();
	
	/**
	 * Weak keys let an entry disappear once its key is otherwise unreachable; the two key
	 * constants stay reachable through their static fields.
	 */
	private WeakHashMap<Object, IScheduler> schedulers = new WeakHashMap<Object, IScheduler>();
	public static final Object SCHEDULER_FILE_KEY = "file";
	public static final Object SCHEDULER_NETWORK_KEY = "nw";

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		scheduler = new DefaultScheduler();
		instance = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		scheduler.stop(true);
		synchronized (this) {
			for (IScheduler keyed : schedulers.values())
				if (keyed instanceof DefaultScheduler)
					((DefaultScheduler) keyed).stop(true);
			schedulers.clear();
		}
		super.stop(context);
	}

	public static IScheduler getScheduler() {
		return scheduler;
	}

	public static ActorPlugin getDefault() {
		return instance;
	}

	public synchronized IScheduler getScheduler(Object key) {
		IScheduler scheduler = schedulers.get(key);
		if (scheduler == null) {
			// Lazily creates a daemon scheduler with 2 core threads and at most 8.
			scheduler = new DefaultScheduler(true, 2, 8);
			schedulers.put(key, scheduler);
		}
		
		return scheduler;
	}
	
	public synchronized void initScheduler(Object key, IScheduler scheduler) {		
		// Refuses to replace a scheduler, so call this before any getScheduler(key) for the same
		// key creates a default one.
		if (schedulers.get(key) != null)
			throw new IllegalStateException("Scheduler for key " + key +"already initialized");
		
		schedulers.put(key, scheduler);
	}
	
	public static ISupervisor getDefaultSupervisor() {
		return defaultSupervisor;
	}
	
}

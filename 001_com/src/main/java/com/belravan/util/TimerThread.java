package com.belravan.util;

import com.belravan.configuration.SystemConfig;

/**
 * This "helper class" implements the timer's task execution thread, which waits
 * for tasks on the timer queue, executes them when they fire, reschedules
 * repeating tasks, and removes cancelled tasks and spent non-repeating tasks
 * from the queue.
 */

class TimerThread extends Thread {

	/**
	 * This flag is set to false by the main thread when it notices that the
	 * Timer has been canceled. It tells the TimerThread to go away.
	 */
	boolean newTasksMayBeScheduled = true;

	/**
	 * Our Timer's queue. We store this reference here to avoid having to chase
	 * down the reference to the outerClass.
	 */
	private TaskQueue queue;

	/**
	 * An idle thread with an empty queue exits after this long instead of waiting forever.
	 */
	private static final long THREAD_TIMEOUT = 30 * 1000; // 30 seconds

	TimerThread(TaskQueue queue) {
		this.queue = queue;
	}

	public void run() {
		try {
			mainLoop();
		} catch (Throwable t) {
			// Someone killed this Thread, behave as if Timer cancelled
			synchronized (queue) {
				newTasksMayBeScheduled = false;
				queue.clear(); // Eliminate obsolete references
			}
		}
	}

	/**
	 * The main timer loop. (See class comment.)
	 */
	private void mainLoop() {
		while (true) {
			try {
				TimerTask task;
				boolean taskFired;
				synchronized (queue) {
					// Wait for queue to become non-empty
					while (queue.isEmpty() && newTasksMayBeScheduled) {
						queue.wait(THREAD_TIMEOUT);
						if (queue.isEmpty()) {
							// Leaves the wait loop even while scheduling is still allowed; the
							// empty check below then ends the thread.
							break; // Timed out with nothing queued
						}
					}
					if (queue.isEmpty()) {
						break; // Queue is empty; die
					}

					// Queue nonempty; look at first evt and do the right thing
					task = queue.getMin();
					long executionTime;
					synchronized (task.lock) {
						if (task.state == 3) { // cancelled
							queue.removeMin();
							continue; // No action required, poll queue again
						}
						long currentTime = SystemConfig.getInternalTime();
						executionTime = task.nextExecutionTime;
						if (taskFired = (executionTime <= currentTime)) {
							if (task.period == 0) { // Non-repeating, remove
								queue.removeMin();
								task.state = 2; // executed
							} else { // Repeating task, reschedule
								// A negative period means fixed delay from now; positive means
								// fixed rate from the planned time. E.g. period -500 at now 1200
								// gives 1700; period 500 planned at 1000 gives 1500.
								queue
										.rescheduleMin(task.period < 0 ? currentTime
												- task.period
												: executionTime + task.period);
							}
						}
					}
					if (!taskFired) { // Task hasn't yet fired; wait
						long waitTime = executionTime - SystemConfig.getInternalTime();
						if (waitTime > 0) {
							queue.wait(waitTime);
						}
					}
				}
				if (taskFired) { // Task fired; run it, holding no locks
					try {
						// Runs outside the queue lock so other threads can use the queue while a
						// task executes.
						task.run();
					} catch (Exception e) {
						// A task that throws is cancelled and never runs again; the thread keeps
						// serving the others.
						task.cancel();
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}
}

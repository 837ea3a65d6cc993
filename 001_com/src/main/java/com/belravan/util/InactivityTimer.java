package com.belravan.util;

import com.belravan.configuration.SystemConfig;

/**
 * A class for managing a timer that looks for period with no activity.  When a
 * period of the specified length with no activity passes, a method on the
 * subclass is called.
 * <p>
 * The fact that the timer is still running does not indicate that there has
 * been insufficient activity, it merely indicates that the timer has not
 * expired.  <i>Subclasses that require a more absolute indication of activity
 * status should provide some method to query the activity status.</i>
 */
public abstract class InactivityTimer implements Runnable {

    /**
     * running object lock
     */
    private final Object lock = new Object();

    /**
     * last indicated activity time
     */
    private long lastActivityTime;

    /**
     * inactivity period before considered inactive
     */
    private long inactivityTime;

    /**
     * boolean indicating if timer is running
     */
    private boolean running;

    /**
     * thread used for updating (made null to indicate finished)
     */
    private Thread thisThread;


    /**
     * Starts the timer, using the given last activity time and a certain period
     * of time with no activity to deem inactive.
     * <p>
     * The last activity time is given as an argument so that if the
     * last activity time is somewhere in the past, inactivity can be looked for
     * as if it began at that time (i.e. if its used time is a minute ago, it
     * may already be considered inactive)
     * @param lastActivityTime the last activity time
     * @param inactivityTime length of time before inactive
     */
    public void startTimer(long lastActivityTime, long inactivityTime) {
        // Starting twice is rejected; restart only after the timer has expired or been stopped.
        synchronized(lock) {
            if (running) {
                throw new IllegalStateException("Timer already started");
            }

            // A non-positive period starts nothing: no thread runs, isStopped stays true and
            // neither notify method is ever called.
            if (inactivityTime <= 0) {
                // just return
                return;
            }

            this.lastActivityTime = lastActivityTime;
            this.inactivityTime = inactivityTime;
            this.running = true;
            thisThread = new Thread(this);
            thisThread.start();
        }
    }

    /**
     * Starts the timer, considering the last activity time to be the time of
     * this method call, and using the given period of time with no activity to
     * deem inactive.  (See {@link #startTimer(long, long)} for more detail.)
     * @param inactivityTime length of time before inactive
     */
    public void startTimer(long inactivityTime) {
        startTimer(SystemConfig.getInternalTime(), inactivityTime);
    }

    /**
     * Stops the timer.
     */
    public void stopTimer() {
        synchronized(lock) {
            if (running) {
                running = false;
                lock.notifyAll();
            }
        }
    }

    /**
     * Gets the stopped status.  Note that the value returned of
     * <code>false</code> may by invalid immediately after returning, if a
     * timer on another thread stops.  Similarly, a return of <code>true</code>
     * indicates that the timer was stopped when queried, but it may have
     * expired and called its active method before the calling thread examines
     * the return value.
     * @return <code>true</code> if the timer is not running
     */
    public boolean isStopped() {
        synchronized(lock) {
            return !running;
        }
    }

    /**
     * Updates the timer state according to current inactivity.
     */
    public void run() {
        // have to make sure thread is the right one
        if (Thread.currentThread() != thisThread) {
            // A direct call to run() from any other thread does nothing, so only the thread
            // created by startTimer drives the timer.
            return;
        }

        boolean inactive = false;
        // The first wait is always the full period, even when the given last activity time is
        // already in the past; the elapsed check after waking is what catches that case.
        long msToWait = inactivityTime;

        synchronized(lock) {
            while (running) {
                // wait for timer to expire or outside notification, whichever comes first
                try {
                    // recordActivity does not notify, so new activity is only seen on waking; the
                    // thread then waits out the remainder. Example: period 10000, activity 4000 ms
                    // in, a wake at 10000 finds 6000 inactive and waits 4000 more.
                    lock.wait(msToWait);

                    if (running == true) {
                        long currentMsInactive = SystemConfig.getInternalTime() - lastActivityTime;

                        if (currentMsInactive >= inactivityTime) {
                            inactive = true;
                            // Cleared under the lock so isStopped already reports true when
                            // notifyNoActivity runs.
                            running = false;
                            break;
                        } else {
                            msToWait = inactivityTime - currentMsInactive;
                        }
                    } else {
                        // timer explicitly stopped
                        break;
                    }

                } catch (InterruptedException ex) {
                    break;
                }
            }
        }

        // notify
        if (inactive) {
            this.notifyNoActivity();
        } else {
            this.notifyStopped();
        }

        synchronized(lock) {
            if (thisThread == Thread.currentThread()) {
                thisThread = null;
            }
        }
    }

    /**
     * Action to take when inactivity has been reached.
     */
    protected abstract void notifyNoActivity();

    /**
     * Action to take when inactivity timer is stopped by an outside agent.
     * <i>This need not be implemented, as a default empty implementation is
     * provided.</i>
     */
    protected void notifyStopped() {

    }

    /**
     * Indicates that some activity has occurred.  This updates the last
     * active time with the current system time.
     */
    public void recordActivity() {
        synchronized(lock) {
            lastActivityTime = SystemConfig.getInternalTime();
        }
    }

}

package com.belravan.actors.api;

import java.text.MessageFormat;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class JobActor {
	
	private IActor wrapped;
	
	private Job internalJob;
	private int totalActiveJobs = 0;
	private String jobName;
	private ConcurrentLinkedQueue messages = new ConcurrentLinkedQueue();
	
	public JobActor(IActor wrapped, String jobName) {
		super();
		this.wrapped = wrapped;
		this.jobName = jobName;
	}
	
	
	/**
	 * Messages queue up while a job is running. A new user job is scheduled only when no job is
	 * active. Its name is empty, so getJobName is not used for it.
	 */
	public synchronized void receive(Object message) throws Throwable {
		
		totalActiveJobs++;
		messages.offer(message);
		if(internalJob == null) {
			// Starting a new job resets the count to this one message.
			totalActiveJobs = 1;
			internalJob = new InternalJob("");
			
			internalJob.setUser(true);
			internalJob.schedule();
		}
	}
	
	/**
	 * Takes the next message. An empty queue clears the job under the same lock as receive, so a
	 * message offered after this always schedules a fresh job.
	 */
	private synchronized Object takeMessage() {
		Object o = messages.poll();
		if (o == null) {
			internalJob = null;
		}
		return o;
	}

	/**
	 * jobName is a MessageFormat pattern. {0} receives the current worker and {1} the total, e.g.
	 * "Sync {0} of {1}" with 2 and 5 gives "Sync 2 of 5".
	 */
	public String getJobName(int currentActiveWorker, int totalActiveWorkers) {
		return MessageFormat.format(jobName, currentActiveWorker, totalActiveWorkers);
	}
	
	
	
	private final class InternalJob extends Job {

		private int currentlyActiveJob;
		
		private InternalJob(String name) {
			super(name);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {

			// A Throwable from the wrapped actor stops draining and leaves the remaining messages
			// queued.
			try {
				currentlyActiveJob++;
				
				// drain the queued messages into the wrapped actor
				Object o = takeMessage();
				while(o != null) {
					wrapped.receive(o);
					totalActiveJobs--;
					
					o = takeMessage();
				}
			} catch(Throwable t) {
				t.printStackTrace();
			} finally {
				// Clearing the job lets the next receive schedule a fresh one. A job that found the
				// queue empty has cleared it already, and a newer job may stand there now.
				synchronized (JobActor.this) {
					if (internalJob == this) {
						internalJob = null;
					}
				}
			}

			return Status.OK_STATUS;
		}
	}
}

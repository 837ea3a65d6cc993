package com.belravan.papertool.ui;

import java.text.MessageFormat;
import java.util.LinkedList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Runs queued runnables one at a time on a single background, non-user job. Runnables offered
 * while that job runs are picked up by the same job.
 */
public class ImageConsumerQueue {

	private ImageConsumerQueueSchedulingRule rule;
	
	private ImageConsumerQueueJob internalJob;
	
	public void ImageConsumerQueue(){
		rule = new ImageConsumerQueueSchedulingRule();
	}
	
	/**
	 * Synchronized so that two concurrent callers cannot each create and schedule a job.
	 */
	public synchronized void queue (Runnable runnable){
	
		if(internalJob == null ){
			internalJob = new ImageConsumerQueueJob("Rendering image...");
			internalJob.offer(runnable);
			internalJob.setRule(rule);
			internalJob.setUser(false);
			internalJob.schedule();
		}else{
			internalJob.offer(runnable);
			
		}
	}
	
	private final class ImageConsumerQueueJob extends Job {
		
		private LinkedList<Runnable> runnables = new LinkedList<Runnable>();
		private int rendered = 0;
		
		private ImageConsumerQueueJob(String name) {
			super(name);
		}
		
		public void offer(Runnable runnable) {
			synchronized (runnables) {
				runnables.addLast(runnable);
			}
		}

		@Override
		public IStatus run(IProgressMonitor monitor) {
			
			boolean done = false;
			
			while(!done && !monitor.isCanceled()) {
			
				Runnable runnable = null;
				
				// The queue's lock comes first, as in queue(), so an empty list and the cleared
				// field are seen together there.
				synchronized (ImageConsumerQueue.this) {
					synchronized (runnables) {
						if (runnables.size() > 0) {
							// Example: with 2 runnables rendered and 3 waiting, the label reads
							// "Rendering image 3 of 5".
							monitor.setTaskName(MessageFormat.format("Rendering image {0} of {1}", rendered+1, (runnables.size()+rendered)));
							// The newest runnable runs first, so later requests go ahead of earlier
							// ones still waiting. It is removed only after it runs.
							runnable = runnables.getLast();
						}else{
							done = true;
							internalJob = null;
						}
					}
				}
				
				if (runnable != null) {
					
					runnable.run();
					
					rendered++;
									
					synchronized(runnables) {
						runnables.remove(runnable);
					}
				}
				
				
			}
			
			// Clearing the field lets the next queue call schedule a fresh job. A cancelled job
			// clears it here; one that found the list empty has cleared it already.
			synchronized (ImageConsumerQueue.this) {
				if (internalJob == this)
					internalJob = null;
			}
			
			return new Status(Status.OK, "com.belravan.papertool.ui", "OK");
		}
		
	}
	
	class ImageConsumerQueueSchedulingRule implements ISchedulingRule{
		  public boolean contains(ISchedulingRule rule) {  
			// only 1 rendering job runs at a time, the Job itself will process all the runnables it has at once
			if(rule == this)
				return true;
			else
				return false;
		  }
		  public boolean isConflicting(ISchedulingRule rule) {
			//two rules are conflicting if they are the same so only 1 is allowed at a time
			if(rule == this)
				return true;
			else
				return false;
		  }
	}
}

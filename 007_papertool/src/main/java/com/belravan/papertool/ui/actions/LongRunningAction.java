package com.belravan.papertool.ui.actions;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Base class for actions that can optionally take a long time to run.
 * 
 * They will show progress in the progress view.
 */
public abstract class LongRunningAction extends ErrorHandlerAction {

	/* 
	 * Launch a job that will do the actual work.
	 */
	public final void run() {
		// A job needs a name, so the class name is used when the action has no text.
		String name = getText();
		if(name == null) {
			name = this.getClass().getName();
		}
		Job job = new Job(name) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				LongRunningAction.this.run(monitor);
				
				// This always reports OK, so subclasses must report their own failures.
				return Status.OK_STATUS;
			}
		};
		// Marked as a user job, so the platform shows its progress to the user.
		job.setUser(true);
		job.schedule();
	}
	
	
	/**
	 * Implement this method to actually do the work.
	 * 
	 * It is run in a job, so it can show progress.
	 */
	public abstract void run(IProgressMonitor monitor);
}

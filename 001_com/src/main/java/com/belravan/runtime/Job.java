package com.belravan.runtime;

/**
 * The Runtime processing thread loops continuously fetching Jobs
 * from a queue. Each Job knows what processing instance it originated from.
 * Job subclasses specify what processing the Job performs.
 *
 */

public abstract class Job
{
	/**
	 * Constructor.
	 * 
	 * @param aPI  The PenletInstance the Job is associated with.
	 */
	public Job(PenletInstance aPI)
	{
		myPI = aPI;
		// next is a single link, so a Job can sit in only one list at a time. A new Job starts
		// unlinked.
		next = null; // pointer inside the linked list
	}
	
	/**
	 * Do the processing associated with the Job.
	 */
	public abstract void doJob();

	/** The handler PenletInstance for this Job. */
	PenletInstance myPI;
	
	/** The next Job in a linked list. */
    Job next;
}

package com.belravan.runtime;

import com.belravan.event.Event;

/**
 * An EventJob is put in the Runtime queue by an Event generating entity.
 * Each EventJob has an associated handler PenletInstance, and at the
 * appropriate time, its processing triggers a call to the PI
 * to handle the Event.
 */
public class EventJob 
	extends Job
{
	/**
	 * Constructor.
	 * 
	 * @param thePI  The PenletInstance that handles the Event.
	 * @param theEvent  The triggering Event.
	 */
	public EventJob(PenletInstance thePI, Event theEvent )
	{
		// Stores thePI in myPI, the handler that doJob() calls.
		super(thePI);
		myEvent = theEvent;
	}

	/**
	 * Process the Event.
	 */
	public void doJob()
	{
		// Runs when the Runtime thread takes this job from its queue, and hands the stored event
		// to the handler.
		myPI.onEvent(myEvent);
	}

	@Override
	public String toString()
	{
		return "AppEventJob: " + myPI.getPenletClassName() + ",Event=" + myEvent;
	}
	
	/** The Event to be processed. */
	Event myEvent;
}

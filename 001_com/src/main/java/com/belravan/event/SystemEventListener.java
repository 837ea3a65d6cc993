package com.belravan.event;

/**
 * 
 * Listener interface for handling system events
 *
 */
public interface SystemEventListener {

	/**
	 * Handler for system events
	 * @param event - the system event
	 */
	public void handleSystemEvent(SystemEvent event);
}

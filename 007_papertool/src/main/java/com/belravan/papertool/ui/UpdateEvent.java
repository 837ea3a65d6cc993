package com.belravan.papertool.ui;

/**
 * Indicates some object has been updated.
 */
public class UpdateEvent{
	/**
	 * Whatever the sender passed, null included.
	 */
	public final Object updated;
	
	public UpdateEvent( Object updated ){
		this.updated = updated;
	}
}

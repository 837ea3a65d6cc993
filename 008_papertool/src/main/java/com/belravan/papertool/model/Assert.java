/*
 * Static checks that throw IllegalStateException when a condition fails. Being ordinary method
 * calls, they run whatever the JVM's assertion setting is.
 */
package com.belravan.papertool.model;

import java.text.MessageFormat;

public class Assert {
	public static void assertNull(String message, Object obj) {
		if(obj!=null)
			throw new IllegalStateException(message);
	}
	
	public static void assertNotNull(Object obj) {
		assertNotNull("Object equals null.", obj); //$NON-NLS-1$
	}
	
	public static void assertNotNull(String message, Object obj) {
		if(obj==null)
			throw new IllegalStateException(message);
	}
	
	/**
	 * Treats 0 as success. Any other code goes into the message, for example 3 gives "Error code
	 * 3".
	 */
	public static void assertOk(int code) {
		if(code!=0)
			throw new IllegalStateException(MessageFormat.format("Error code {0}", code)); //$NON-NLS-1$
	}
	
	public static void assertOk(boolean b) {
		assertOk("", b); //$NON-NLS-1$
	}
	
	public static void assertOk(String message, boolean b) {
		if(!b)
			throw new IllegalStateException(message);
	}

	/**
	 * Null passes. Otherwise the runtime class of obj must be type or a subtype of it.
	 */
	public static void assertType(Object obj, Class type) {
		if(obj!=null && !(type.isAssignableFrom(obj.getClass())))
			throw new IllegalStateException();
	}

}

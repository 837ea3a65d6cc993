/*
 * Holds one method stub as Java source pieces: the name, the modifier-and-return-type text, the
 * parameter declarations, and the body text. Its fields are public and mutable.
 */
package com.belravan.sdk.penlet.core;

public class MethodDesc {
	
	public String     methodName;		
	public String     modifiers;
	public String[]   parameters;
	public String     body;
	
	public MethodDesc(String methodName, String modifiers, String[] parameters, String body) {
		this.methodName = methodName;
		this.modifiers = modifiers;
		this.parameters = parameters;
		this.body = body;
	}

}

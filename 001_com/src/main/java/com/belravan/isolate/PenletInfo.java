/*
 * Holds a penlet's name and class name, and whether it implements Remote or MenuEventListener.
 */
package com.belravan.isolate;

public class PenletInfo {
	public String name;
	public String className;
	
	public boolean instanceOfRemote;
	public boolean instanceOfMenuEventListener;
	
	public PenletInfo() {
	}
}

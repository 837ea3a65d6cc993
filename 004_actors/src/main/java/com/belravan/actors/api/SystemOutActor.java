package com.belravan.actors.api;

/**
 * Debug actor which receives objects and prints them on the system out.
 */
public class SystemOutActor extends Actor {

	/**
	 * Created eagerly, so print works without any setup.
	 */
	private static SystemOutActor instance = new SystemOutActor();
	
	private SystemOutActor() {
	}
	
	
	/**
	 * Prints by sending to the shared actor rather than writing directly.
	 */
	public static void print(Object s) {
		getDefault().send(s);
	}
 

	@Override
	public void receive(Object o) throws Throwable {
		System.out.println(o);
	}


	public static SystemOutActor getDefault() {
		return instance;
	}
}

package com.belravan.papertool.model.afd;

public class ID {
	/**
	 * Ids step by 4: the first is 4, then 8, then 12.
	 */
	private static int BITSHIFT = 2;
	
	private static ID INSTANCE = new ID();
	private static long counter = 0;

	
	static public synchronized long create() {
		long id = INSTANCE.internalCreate();
		System.err.println("TODO: REMOVE THIS ID CREATION STUFF");
		return id;
		}
	
	private long internalCreate() {
		/* ids are a counter shifted left, leaving the bottom 2 bits free */
		return ++counter << BITSHIFT;
		}
	
	public static synchronized void addId(long id) {
		// Keeps later ids above a loaded one, e.g. addId(20) sets counter to 5, so the next id is
		// 24.
		counter = Math.max(counter, id >> BITSHIFT);
		}
	}

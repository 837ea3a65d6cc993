package com.belravan.mmapi;

public final class Log {

    final static int INFO = 1;		// developer info level
    final static int DEBUG = 2;		// detailed info for developers
    final static int IMPORTANT = 3;	// important event
    final static int CRITICAL = 4;	// critical error

    static int level = IMPORTANT;	// default debug level


    static void setDebugLevel(int level) {
	Log.level = level;	
    }

    /**
     * Prints only when the message level is at or above the threshold. With the default IMPORTANT,
     * INFO and DEBUG messages are dropped.
     */
    static void println(int level, String log) {
	if (level >= Log.level) {
	    System.out.println(log);
	}
    }

    static void print(int level, String log) {
	if (level >= Log.level) {
	    System.out.print(log);
	}
    }
    
}

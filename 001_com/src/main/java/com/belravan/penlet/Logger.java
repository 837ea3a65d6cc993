package com.belravan.penlet;

import com.belravan.hardware.RuntimeNative;

import java.io.PrintStream;

/**
 * This class provides methods to print debug information during pen operation.
 *
 * The debug, info and warn output is controlled by the mask value, as is the
 * test output to the display.  Error output is always printed.  The default
 * behavior is to set all the mask bits.  Logs comming from the error
 * level should most likely be viewed as
 * bugs as they indicate system behavior wasn't behaving as expected.
 *
 * To set the log mask just set the log.mask property.
 */
public class Logger {
    
    
    /** The characters used to set the output color for text */
    private static final String  DEBUG_COLOR = "\u001B[1;35m";
    private static final String  INFO_COLOR = "\u001B[1;32m";
    private static final String  WARN_COLOR = "\u001B[1;33m";
    private static final String  ERROR_COLOR = "\u001B[1;31m";
    private static final String  NAME_COLOR = "\u001B[1;36m";
    
    /** The characters used to reset the output color */
    private static final String  END_COLOR = "\u001B[0m";
    
    private static final String INFO = INFO_COLOR + " INFO  :";
    private static final String WARN = WARN_COLOR + " WARN  :";
    private static final String DEBUG = DEBUG_COLOR + " DEBUG :";
    private static final String ERROR = ERROR_COLOR + " ERROR :";
    
    public static final short MASK_DEBUG = 1;
    public static final short MASK_INFO  = 2;
    public static final short MASK_WARN  = 4;
    public static final short MASK_TEST  = 8;
    
    /**
     * All four bits are set (value 15), so debug, info, warn and display output are on by default.
     * Error output ignores the mask.
     */
    public static final short DEFAULT_MASK = (short) (MASK_DEBUG | MASK_INFO | MASK_WARN | MASK_TEST);
    
    
    
    PrintStream out = null;
    String name = null;
    protected short mask;

    /**
     * constructor
     */
    Logger( Penlet penlet ){
       this( penlet, System.out );
    }

    /**
    * constructor
    */
    Logger( Penlet penlet, PrintStream out ){
		this( penlet.getClass(), false, out );
	}
	
	/**
	 * Specialized constructor that takes a class to use as part of the log.
	 * Most of the time Logger is instantiated in Penlet, so it is difficult
	 * to use in classes that callers want to specialize.  Use this
	 * constructor instead and changed the caller to Logger.info(), etc
	 */
    Logger(Class cls, boolean packageOnly, PrintStream out) {
	   // With packageOnly false, com.x.Foo gives "[Foo]"; with packageOnly true it gives
	   // "[com.x]".
	   this("[" +  Logger.getName(cls.getName(), packageOnly) + "]",
		    out, Logger.DEFAULT_MASK );
	}

	
	protected Logger(String name, PrintStream out, short mask) {
	    // The name is wrapped in color codes once, so each message only appends its level prefix.
	    this.name = NAME_COLOR + name + END_COLOR;
	    this.out = out;
	    this.mask = mask;
	}
	
	private static String getName(String fqClassName, boolean package_only) {
	    int index = fqClassName.lastIndexOf('.');
	    String name = "";
	    
	    // A class with no '.' in its name yields an empty name in either mode.
	    if (index > 0) {
	        if (package_only) {
	            name = fqClassName.substring(0, index);
	        } else {
	            name = fqClassName.substring(index + 1);
	        }
	    }
	    return name;
	}
	
	/**
	 * Takes the mask as is. Penlet narrows the configured long to short, so only its low 16 bits
	 * matter.
	 */
	public void setMask(short mask) {
	    this.mask = mask;
    }
    
    /**
     * debug messages for the class
     *
     * @param s the string to print
     */
     public void debug(String s){
         if ((mask & MASK_DEBUG) != 0) {
    		 // Each level prefix opens its own color, and END_COLOR closes it after the text.
    		 out.println( name + DEBUG + s + END_COLOR );
         }
    }
    /**
     * info messages for the class
     *
     * @param s the string to print
     */
     public void info( String s ){
         if ((mask & MASK_INFO) != 0) {
    		 out.println( name + INFO + s + END_COLOR );
         }
     }
    /**
     * warning messages for the class
     *
     * @param s the string to print
     */
     public void warn( String s ){
         if ((mask & MASK_WARN) != 0) {
    		 out.println( name + WARN + s + END_COLOR );
	     }
    }

    /**
     * error messages for the class
     *
     * @param s the string to print
     */
    public void error( String s ) {
        out.println( name + ERROR + s + END_COLOR );
    }

    /**
     * log to the handwriting display
     * @param msg the text to show
     */
    public void test(String msg) {
        // Goes to the pen display instead of the print stream.
        if ((mask & MASK_TEST) != 0) {       
            RuntimeNative.logTextOnDisplay(msg);
        }
    }
    
    
}

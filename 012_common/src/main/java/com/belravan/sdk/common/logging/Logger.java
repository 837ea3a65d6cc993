package com.belravan.sdk.common.logging;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * This class adds convenience debug functionality over the default Log4j 1.2 Logger.
 * Instances are created through our own LoggerFactory; if Log4j hands back a logger of
 * another type, it is wrapped so that the added functionality is still available.
 */
public class Logger extends org.apache.log4j.Logger {
	/**
	 * Logger contains an additional set, special enumerations to facilitate creating easy-to-read
	 * method entry, exit, and data information lines.  These enumerations provide the special
	 * characters used to generate "eye-catchers" which set off methods, intermediate data, and
	 * exceptions from miscellaneous log messages. 
	 */
    private enum Action {
        /**
         * Every prefix is five characters wide, so entry, exit, data and exception lines for one
         * call stay aligned after the "[id]" tag.
         */
        Entry(" --> "),
        Exit(" <-- "),
        EntryExit(" <-> "),
        Data("     "),
        Parameters("     "),
        Exception(" *** ");
        private String prefix;

        Action(String prefix) {
            this.prefix = prefix;
        }
        @Override
        public String toString() {
            return prefix;
        }
    }

	/**
	 * Disposition enumerations provide information about what will be, or is being done with
	 * an exception.  This is typically prepended to a representation of the exception object.
	 */
    private enum Disposition {
        /**
         * The text goes right after the handling method's name. doMethodException appends a stack
         * trace only for Handles and Test, and for Throws only when INFO is enabled.
         */
        Throws(" THROWS: "),
        Exit(" EXIT via: "),
        Wrap(" WRAPS: "),
        Handles(" HANDLES: "),
        Silent(""),
        Test(" Test FAILS with: ");

        private String text;

        Disposition(String text) {
            this.text = text;
        }
        @Override
        public String toString() {
            return text;
        }
    }

	/**
	 * The LoggerFactory is an internal class that will simply create the Logger instance.  We need
	 * a factory when getting the vanilla Log4j logger that is guaranteed to be of the derivative
	 * type.  If we use a vanilla Log4j LoggerFactory to do that, we receive standard logger instances
	 * rather than our Logger instance, and that won't do.
	 */
    static private final LoggerFactory factory = new LoggerFactory();

/*-----------------------------------------------------------------------------
 *  Logger infrastructure
 */
    // Our protected constructor will simply call the Log4j version of the same.
    protected Logger (String name) {
        super(name);
    }

    /**
     * We overload the Logger initializer in order to ensure that all of the places that call the
     * initializer that have a reference to our Logger class will also implicitly set up the rest of
     * our special logging methods.  Any such initialization would be done here.  However, we don't
     * have any right now.
     */
    private void init () { }

    /**
     * Our implementation guarantees that getLogger() will return a Logger class that includes our
     * special methods that we add.  If a Log4j logger is returned instead, we wrap it with a
     * LoggerWrapper that includes our special methods and forwards all logging to the wrapped logger.
     *
     * @param name A String containing the name of the class to get a logger for.
     * @return The log4j logger for the given class.
     */
    static public Logger getLogger(String name) {
    	Logger logger;
        // Log4j returns any logger already registered under this name, whichever factory made it.
        // The factory is used only when the name is new, so a name first requested through plain
        // Log4j comes back as a base logger and is wrapped below.
        org.apache.log4j.Logger apacheLogger = org.apache.log4j.Logger.getLogger(name, factory);
        if (apacheLogger instanceof Logger) {
            logger = (Logger) apacheLogger;
            // init runs on every lookup, not only when the logger is created, so anything added
            // there must tolerate being repeated.
            logger.init();
        } else {
            // A new wrapper is built on each such call, so two lookups of the same name return
            // different objects that share one underlying logger.
            logger = new LoggerWrapper(apacheLogger);
        }
        return logger;
    }

	/**
	 * This is a slight departure from the standard Log4j version of getLogger(), and is provided for
	 * convenience.  It takes a class rather than a class name as a String.
	 * 
	 * @param clazz Is the Class that will be the name of the logger.
     * @return The log4j logger for the given class.
	 */
    static public Logger getLogger (Class clazz) {
    	// The logger is named by the fully qualified class name; clazz must not be null.
    	return getLogger(clazz.getName());
    }

/*-----------------------------------------------------------------------------
 *  Basic method support methods - entry, entry/exit, exit, and method logging.
 *      These methods should be the only called in normal logging.
 */
    private static int executionCount = 1;
    private static synchronized int nextExecutionId () {
        return executionCount++;
    }
	/*
	 * Prints out a method entry message, including the parameters, at the trace level.  Returns
	 * the call's id, negated when trace logging is disabled.
	 */
    public int methodEntry (Object... parms) {
        // Ids come from one counter shared by every logger, starting at 1. A negative id tells
        // later calls to print no id tag: the fifth call made with trace off returns -5.
        int uid = nextExecutionId();
        if (!isTraceEnabled()) {
        	uid = -uid;
        } else {
            StringBuilder msg = getMessagePrefix(uid, Action.Entry);
            msg.append(getCallerMethodName()).append("(");
            // Parameters are separated by ", " and strings are quoted.
            appendParams(msg, (isTraceEnabled()) ? 99 : 0, parms).append(")");
            trace(msg);
        }
        return uid;
    }
    public int methodEntry () {
        int uid = nextExecutionId();
        if (!isTraceEnabled()) {
        	uid = -uid;
        } else {
            StringBuilder msg = getMessagePrefix(uid, Action.Entry);
            msg.append(getCallerMethodName()).append("()");
            trace(msg);
        }
        return uid;
    }
    /**
     * Logs a single " <-> " line for a call whose entry and exit are not logged separately. The id
     * it returns is still meant for methodData and the exception methods.
     */
    public int method (Object... parms) {
        int uid = nextExecutionId();
        if (!isTraceEnabled()) {
            uid = -uid;
        } else {
            StringBuilder msg = getMessagePrefix(uid, Action.EntryExit);
            msg.append(getCallerMethodName()).append("(");
            appendParams(msg, (isTraceEnabled()) ? 99 : 0, parms).append(")");
            trace(msg);
        }
        return uid;
    }
    
    /**
     * uid is the value returned by methodEntry; zero or negative prints no id tag.
     */
    public void methodExit (int uid) {
        if (isTraceEnabled()) {
            StringBuilder msg = getMessagePrefix(uid, Action.Exit);
            msg.append(getCallerMethodName()).append("()");
            trace(msg);
        }
    }
    /**
     * A single argument always binds here rather than to the varargs overload. That lets callers
     * write return log.methodExit(uid, value). A null value prints <NULL>.
     */
    public <T> T methodExit (int uid, T returnVal) {
        if (isTraceEnabled()) {
            StringBuilder msg = getMessagePrefix(uid, Action.Exit);
            msg.append(getCallerMethodName()).append("()");
            msg.append(" returns: ");
            if (returnVal != null) {
                // Depth only limits the chain of public fields dumped through objectToString. Map,
                // collection and array elements are formatted at the default depth of 99.
                appendParams(msg, (isTraceEnabled()) ? 4 : 0, new Object[] {returnVal});
            } else {
                msg.append(NULL);
            }
            trace(msg);
        }
        return returnVal;
    }
    /**
     * Gated on DEBUG, not TRACE, so it still logs for an id returned while trace was off, just
     * without the id tag.
     */
    public void methodData (int uid, Object... msgs) {
        if (isDebugEnabled()) {
            StringBuilder builder = getMessagePrefix(uid, Action.Data);
            if (msgs != null && msgs.length > 0) {
                // appendMsgs adds no separators and leaves strings unquoted, so passing "count=",
                // 3 gives "count=3".
                appendMsgs(builder, msgs);
            }
            debug(builder);
        }
    }
    public void methodData (int uid, Level level, Object... msgs) {
        if (isEnabledFor(level)) {
            StringBuilder builder = getMessagePrefix(uid, Action.Data);
            if (msgs != null && msgs.length > 0) {
                appendMsgs(builder, msgs);
            }
            log(level, builder);
        }
    }

/*-----------------------------------------------------------------------------
 *  Exception handling support methods - formatStackTrace and methodException.
 *      These methods should be actively used in error handling blocks.
 */
    public StringBuilder formatStackTrace (StackTraceElement[] stack) {
        // Each frame is indented four spaces and ends with a newline, including the last one.
        StringBuilder buffer = new StringBuilder();
        for (StackTraceElement element : stack) {
            buffer.append("    ").append(element.toString()).append("\n");
        }
        return buffer;
    }
    public StringBuilder formatStackTrace () {
        return formatStackTrace(Thread.currentThread().getStackTrace());
    }
    public StringBuilder formatStackTrace (Throwable except) {
        StackTraceElement[] traceElements = except.getStackTrace();
        StringBuilder buffer = formatStackTrace(traceElements);
        // Walks the whole cause chain. Each cause is compared with the throwable that wraps it,
        // not with the outermost one.
        while (except.getCause() != null) {
            except = except.getCause();
            // The cause is named by its message only; a null message prints "null".
            buffer.append("Caused by: ").append(except.getMessage()).append("\n");
            StackTraceElement[] causeElements = except.getStackTrace();
            // Frames are treated as shared by count alone: the cause keeps as many frames as it
            // has beyond the wrapper's length, plus one. A 10-frame wrapper and a 14-frame cause
            // print 5 frames, then "... 9 more". A cause with fewer frames than its wrapper prints
            // only its "Caused by:" line.
            int count = causeElements.length - traceElements.length + 1;
            if (count > 0) {
                StackTraceElement[] filteredCauseElements = new StackTraceElement[count];
                System.arraycopy(causeElements, 0, filteredCauseElements, 0, count);
                buffer.append(formatStackTrace(filteredCauseElements));
                buffer.append("    ... ").append(causeElements.length - count).append(" more\n");
            }
            traceElements = causeElements;
        }
        return buffer;
    }

	/*
	 * Override the vanilla version of this method, adding the name of the calling method context.
	 *
	 * @see org.apache.log4j.Category#info(java.lang.Object)
	 */
	@Override
	public void info (Object msg) {
		// The prefix names whichever method called info directly, as in "load() | text". msg must
		// not be null. LoggerWrapper overrides info, so wrapped loggers print no prefix.
		StringBuilder buffer = new StringBuilder();
		buffer.append(getCallerMethodName()).append("() | ").append(msg.toString());
		super.info(buffer);
	}

	/*
	 * This is the main method for dealing with an Exception.  It is called by various outward
	 * methods that provide the various outward levels of logging.  It formats the exception
	 * in a standard way (an eye-catching message prefix, the method context that handled the exception,
	 * a disposition message, a brief description of the exception, and if appropriate, the stack-trace.
	 * 
	 * @param uid is the identifier returned by the method entry call; only positive ids are printed.
	 * @param except is the Throwable to be processed.
	 * @param disp is the Disposition of the method context towards the exception.  Used strictly for
	 *             dressing up the error message.
     *
	 * @return The message to be emitted to a log file.
	 */
	protected <T extends Throwable> StringBuilder doMethodException (int uid, T except, Disposition disp) {
        // The builder always holds at least the action text, so the charAt below never sees an
        // empty message.
        StringBuilder message = getMessagePrefix(uid, Action.Exception);
        // Index 1 skips the public exception method and names its caller. For example, it names
        // the method that called methodThrowsException.
        message.append(getCallerMethodName(1)).append(disp);
        appendParams(message, except);
        if (disp == Disposition.Handles || disp == Disposition.Test || (disp == Disposition.Throws && isInfoEnabled())) {
            // Ends the exception text with a period before the two-space "Stacktrace:" separator.
            if (message.charAt(message.length() - 1) != '.') {
                message.append(".");
            }
            message.append("  Stacktrace:\n");
            message.append(formatStackTrace(except));
        }
	    return message;
	}
 	/*
	 * This method provides a special capability to the method context (but to minimal levels) in that
	 * it provides outward capability to the test cases to add diagnostic information that is suitably
	 * formatted for the test cases from an exception.
	 *
	 * @param uid is the identifier returned by the method entry call.
	 * @param except is the Throwable to be processed.
     *
	 * @return The message that will be used by the test cases in an assert/assertNotNull statement.
	 */
    public <T extends Throwable> String testFailsException (int uid, T except) {
    	// The message is built regardless of the log level, since it is returned to the test
    	// rather than logged.
    	StringBuilder message = doMethodException(uid, except, Disposition.Test);
    	return message.toString();
    }
	/*
	 * This method provides the basic level of logging of an exception in the logging framework.  It
	 * is intended to be used when an exception is determined to be generated in a method, and is thus
	 * reported at the ERROR level.
	 * 
	 * @param uid is the identifier returned by the method entry call.
	 * @param except is the Throwable to be processed.
     *
	 * @return The except parameter is always returned.
	 */
    public <T extends Throwable> T methodThrowsException (int uid, T except) {
        // The exception is returned so call sites can write throw log.methodThrowsException(uid,
        // e). The stack trace is added only if INFO is also enabled.
        if (isEnabledFor(Level.ERROR)) {
            error(doMethodException(uid, except, Disposition.Throws));
        }
        return except;
    }
    /*
	 * A variant of the above where a specific logging level can be requested.
	 */
    public <T extends Throwable> T methodThrowsException (int uid, Level level, T except) {
        if (isEnabledFor(level)) {
            log(level, doMethodException(uid, except, Disposition.Throws));
        }
        return except;
    }

	/*
	 * These variants operate similar to the methods above, except that these should be used when the
	 * caller of a method is going to handle an exception that was not caught by that method, although
	 * it was thrown during the execution of that method.
	 */
    public <T extends Throwable> T methodExitException (int uid, T except) {
        // Logged at INFO; the message names the exception but never carries a stack trace.
        if (isInfoEnabled()) {
            info(doMethodException(uid, except, Disposition.Exit));
        }
        return except;
    }
    public <T extends Throwable> T methodExitException (int uid, Level level, T except) {
        if (isEnabledFor(level)) {
            log(level, doMethodException(uid, except, Disposition.Exit));
        }
        return except;
    }
    /*
	 * These variants operate similar to the methods above, except that these should be used when the
	 * method itself handles the exception.  The stack-trace is always included.
	 */
    public <T extends Throwable> T methodException (int uid, T except) {
        if (isInfoEnabled()) {
            info(doMethodException(uid, except, Disposition.Handles));
        }
        return except;
    }
    public <T extends Throwable> T methodException (int uid, Level level, T except) {
        if (isEnabledFor(level)) {
            log(level, doMethodException(uid, except, Disposition.Handles));
        }
        return except;
    }
	@Deprecated
	protected <T extends Throwable> T methodException(int uid, Class<T> eclass, Throwable ecause) {
	    // Logged at ERROR with no level check and no stack trace.
	    error(doMethodException(uid, ecause, Disposition.Wrap));
		T ex = null;
		try {
			// The first choice is a (String, Throwable) constructor, giving the message
			// "callerName: " with ecause as the cause.
			Constructor<T> construct = eclass.getConstructor(String.class, Throwable.class);
			ex = construct.newInstance(getCallerMethodName() + ": ", ecause);
		} catch (Exception exception) {
			try {
				// The fallback needs a no-arg constructor, then sets ecause through initCause. If
				// both attempts fail, the error is logged and null is returned.
				ex = eclass.newInstance();
				ex.initCause(ecause);
			} catch (Exception e) {
			    error(formatStackTrace(e));
			}
		}
		return ex;
	}

/*-----------------------------------------------------------------------------
 *  Stack-trace support methods - getMethodStack, getMethodName, and getQualifiedMethodName.
 */
    public static StackTraceElement[] getMethodStack() {
        // The result begins at the frame that called getMethodStack, so renaming this method
        // breaks every lookup. The loop keeps scanning after a match, so the last match wins. The
        // result is null if no frame has this name, as with an empty stack trace.
        StackTraceElement[] fullStack = Thread.currentThread().getStackTrace();
        StackTraceElement[] methodStack = null;
        for (int k = 0; k < fullStack.length; k++) {
            String methodName = fullStack[k].getMethodName();
            if (methodName.equals("getMethodStack")) {
                k++;
                int count = fullStack.length - k;
                methodStack = new StackTraceElement[count];
                System.arraycopy(fullStack, k, methodStack, 0, count);
            }
        }
        return methodStack;
    }
    public static String getMethodName () { return getCallerMethodName(0); }
    public static String getQualifiedMethodName () { return getCallerQualifiedMethodName(0); }
    public static String getCallerMethodName () { return getCallerMethodName(1); }
    /**
     * After the +2, index 1 names the method two frames above the direct caller. In
     * doMethodException -> methodThrowsException -> user code, it names the user method. Past the
     * end of the stack, or with no stack, the result is "<UnknownMethod>".
     */
    public static String getCallerMethodName (int index) {
        StackTraceElement stack[] = getMethodStack();
        index += 2;
        if (stack != null && stack.length > index) {
            return stack[index].getMethodName();
        } else {
            return "<UnknownMethod>";
        }
    }
    public static String getCallerQualifiedMethodName (int index) {
        StackTraceElement stack[] = getMethodStack();
        index += 2;
        if (stack != null && stack.length > index) {
            return stack[index].getClassName() + "." + stack[index].getMethodName();
        } else {
            return "<UnknownMethod>";
        }
    }

    private static StringBuilder getMessagePrefix (int uid, Action action) {
        StringBuilder message = new StringBuilder();
        // A non-positive id omits the tag: 7 gives "[7] --> ", -7 gives " --> ".
        if (uid > 0) {
            message.append("[").append(uid).append("]");
        }
        message.append(action);
        return message;
    }

/*-----------------------------------------------------------------------------
 *  Parameter/msg to/from String support methods.
 */
	public static String paramsToString (Object... msgs) {
		StringBuilder builder = new StringBuilder();
		return appendParams(builder, msgs).toString();
	}
    public static StringBuilder appendParams (StringBuilder builder, Object... parms) {
        return appendParams(builder, 99, parms);
    }
	public static StringBuilder appendParams (StringBuilder builder, int depth, Object... parms) {
		// Null or empty parms leave the builder unchanged. Otherwise the trailing ", " is removed,
		// giving "a, b, c".
		if (parms != null && parms.length > 0) {
		    for (Object parm : parms) {
		        appendParam(builder, parm, depth);
                builder.append(", ");
		    }
			builder.delete(builder.length() - 2, builder.length());
		}
		return builder;
	}
    // Msgs are typically provided for method diagnostic data, which typically aren't Objects, so the Object output follows
    // an exactly underwhelming output.
    public static StringBuilder appendMsgs (StringBuilder builder, Object... msgs) {
        if (msgs != null && msgs.length > 0) {
            for (Object msg : msgs) {
                // Strings are added raw, unquoted and not shortened, unlike in appendParam.
                if (msg instanceof String) {
                    builder.append(msg);
                } else {
                    appendParam(builder, msg);
                }
            }
        }
        return builder;
    }

/*-----------------------------------------------------------------------------
 *  Object to/from String support methods.
 */
    public static StringBuilder appendParam (StringBuilder builder, Object parm) {
        return appendParam(builder, parm, 99);
    }
	/**
	 * Depth shrinks only for objects outside the simple types below, and nested elements restart
	 * at the default of 99.
	 */
	public static StringBuilder appendParam (StringBuilder builder, Object parm, int depth) {
		try {
			if (parm == null) {
				builder.append(NULL);
			} else if (parm instanceof String || parm instanceof StringBuffer || parm instanceof StringBuilder) {
			    // Quoted, and shortened by printableString when longer than 128 characters.
			    builder.append("\"").append(printableString(parm.toString())).append("\"");
			} else if (parm instanceof Integer) {
				builder.append(parm);
			} else if (parm instanceof Long) {
				builder.append(parm);
			} else if (parm instanceof Boolean) {
				builder.append(parm);
			} else if (parm instanceof Double) {
				builder.append(parm);
			} else if (parm instanceof Float) {
				builder.append(parm);
			} else if (parm instanceof Byte) {
				builder.append(parm);
			} else if (parm instanceof Enum) {
			    // TODO: For now, we'll just print the Enum object.
			    builder.append(parm);
			} else if (parm instanceof Number) {
				builder.append(parm);
			} else if (parm instanceof Short) {
				builder.append(parm);
			} else if (parm instanceof Throwable) {
	            // These types are well represented by the vanilla toString() method, so just accept them.
	            builder.append(parm);
			} else if (parm instanceof Class) {
	            // These types are well represented by the vanilla toString() method, so just accept them.
	            builder.append(parm);
			} else {
			    // The other objects require a bit more work.
				// The default handle on the type of the object.
				String typeString = "<" + parm.getClass().getSimpleName();
				// If the parm is an array, trim its type signature to something more readable.
				if (typeString.endsWith("[]")) {
                    // getSimpleName of String[] is "String[]", so a two-element array gets the
                    // header "<String[2]>".
                    typeString = typeString.substring(0, typeString.length() - 2);
                }
				// The actual objects do get printed, so downgrade the depth for subordinate objects.
				depth--;

				// A list holding "a" and "b" becomes <ArrayList[2]>["a", "b"]; the header is
				// inserted at offset once the count is known.
				int parmCount = 0;
				// Where the "<Type[count]>" header is inserted once the contents are known; -1 means no header.
                int offset = builder.length();

                // Keys are printed with their own toString and unquoted, giving
                // <HashMap[1]>{k:"v"}. When depth is used up, only the count shows:
                // <HashMap[1]>{}.
                if (parm instanceof Map) {
                    builder.append("{");
                    Map<?, ?> map = (Map<?, ?>)parm;
                    // TODO: Add check on being too big.
                    if (depth > 0) {
                        for (Map.Entry<?, ?> entry : map.entrySet()) {
                            if (parmCount++ > 0) {
                                builder.append(", ");
                            }
                            builder.append(entry.getKey());
                            builder.append(":");
                            appendParam(builder, entry.getValue());
                        }
                    } else {
                        parmCount = map.size();
                    }
                    builder.append("}");
                } else if (parm instanceof Iterable) {
                    // TODO: Add check on being too big.
                    if (depth > 0) {
                        builder.append("[");
                    }
                    // The iterable is walked even when depth is used up, just to count its
                    // elements. The output is then only the header, such as <ArrayList[3]>.
                    for (Object value : (Iterable<?>)parm) {
                        parmCount++;
                        if (depth > 0) {
                            if (parmCount > 1) {
                                builder.append(", ");
                            }
                            appendParam(builder, value);
                        }
                    }
                    if (depth > 0) {
                        builder.append("]");
                    }
                } else if (parm.getClass().isArray()) {
                    // Object arrays are listed element by element.
                    // TODO: Add check on being too big.
                    if (depth > 0) {
                        builder.append("[");
                    }
                    Object[] arrayVal = new Object[Array.getLength(parm)];
                    for (int i = 0; i < arrayVal.length; i++) {
                        arrayVal[i] = Array.get(parm, i);
                    }
                    if (depth > 0) {
                        for (Object value : arrayVal) {
                            if (parmCount++ > 0) {
                                builder.append(", ");
                            }
                            appendParam(builder, value);
                        }
                    } else {
                        parmCount = arrayVal.length;
                    }
                    if (depth > 0) {
                        builder.append("]");
                    }
                } else {
                    // Plain objects get no "<Type[count]>" header.
                    offset = -1;
                    // Since we don't know what kind of objects these are, other than Objects, let's check we can simply use the toString()
                    String objString = parm.toString();
                    String hashString = Integer.toHexString(parm.hashCode());
                    // A hash suffix marks a toString inherited from Object ("Name@hash"). Such
                    // objects are dumped field by field; any other toString result is used as it
                    // is.
                    if (objString.startsWith(typeString) || objString.endsWith(hashString)) {
                        if (depth > 0) {
                            builder = objectToString(builder, parm, depth);
                        } else {
                            // TODO: Convert to generic form, make method of appendType()
                            builder.append(typeString).append(">@").append(hashString);
                        }
                    } else {
                        // Just accept whatever they are or what they've done to the derivative.
                        builder.append(objString);
                    }
                }
				if (offset >= 0) {
				    StringBuilder builder2 = new StringBuilder(typeString).append("[").append(parmCount).append("]>");
                    builder.insert(offset, builder2);
                }
			}
		} catch (Exception e) {
			// Covers a toString, hashCode or iteration that throws. Anything written before the
			// failure stays in the builder.
			builder.append("<<Unable to determine object content>>");
		}
		return builder;
	}
	public static StringBuilder appendType(StringBuilder builder, Object object) {
		// A null builder gets a new one. The output is "<SimpleName>@hash" with no package.
		if (builder == null) {
			builder = new StringBuilder();
		}
		if (object == null) {
		    builder.append(NULL);
		} else {
            builder.append("<").append(object.getClass().getSimpleName()).append(">@");
            builder.append(Integer.toHexString(object.hashCode()));		    
		}
		return builder;
	}

	private static String NULL = "<NULL>";
	/*
	 * This ultimate kludge for this problem is take a field dump of all public, 
	 * non-static fields of a given Object.  This is only useful 
	 * if the fields hold useful information, and at least one of the 
	 * superclasses have properly overloading the Object.toString() method.  
	 * Otherwise, this will just be a long-winded kludge.
	 */
	public static String objectToString (Object parm) {
		return objectToString(new StringBuilder(), parm).toString();
	}
	public static StringBuilder objectToString (StringBuilder builder, Object parm) {
		return objectToString(builder, parm, 1);
	}
    public static StringBuilder objectToString (StringBuilder builder, Object parm, int depth) {
        if (parm == null) {
            builder.append(NULL);
        } else {
            depth--;
            Class<?> clazz = parm.getClass();
            builder.append("<").append(clazz.getName()).append(">@");
            builder.append(Integer.toHexString(parm.hashCode()));
            builder.append("{");
            try {
                boolean first = true;
                // A value model for an Object is easy.  Most subordinate data will be
                // dumped by a simple getFields() scan.
                for (Field anObject : clazz.getFields()) {
                    int modifiers = anObject.getModifiers();
                    if (!Modifier.isStatic(modifiers)) {
                        if (!first) {
                            builder.append(",");
                        }
                        first = false;
                        builder.append(anObject.getName()).append(":");
                        appendParam(builder, anObject.get(parm), depth);
                    }
                }
            } catch (Throwable theException) {
                // Catching Throwable makes a failing field read end the field list with this text
                // inside the braces.
                builder.append("Exception getting fields: ").append(theException);
            }
            builder.append("}");
        }
        return builder;
    }

    public static String printableString (String stringVal) {
        if (stringVal == null) {
            return NULL;
        } else if (stringVal.length() > 128) {
            // A 200-character string becomes "[length=200]", its first 64 characters, "..." and
            // its last 64. Exactly 128 characters are kept whole.
            return "[length=" + stringVal.length() + "]" + stringVal.substring(0, 64) + "..." + stringVal.substring(stringVal.length() - 64);
        }
        return stringVal;
    }

    /**
     * Returns the logger typed as a plain Log4j logger, for those areas of the SDK that are not
     * aware of our Logger implementation.
     */
    public static org.apache.log4j.Logger getLogger_2 (String name) {
        // Returns the same logger as getLogger(name), typed as the base Log4j class.
        return getLogger(name);
    }
}

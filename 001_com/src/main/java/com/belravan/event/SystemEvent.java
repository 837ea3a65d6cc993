/*
 * Models system events: integer ids for system notifications, a name table that toString uses to
 * label them, and two optional integer parameters. An event is built either from an int array,
 * reading its parameters from a given index onward, or from explicit values. The ids that need no
 * data get shared instances created once. The nested Config subclass adds a property name and
 * value to a property-changed event.
 */
package com.belravan.event;

/**
 * This class is the base class for system events.
 *
 */
public class SystemEvent extends PenletEvent {
	
	/*
	 * Event IDs
	 */
	public static final int SE_SHUTDOWN = 0x0000;
	public static final int SE_SINGLETAP = 0x0001;
	public static final int SE_DOUBLETAP = 0x0002;
	public static final short SE_TODO = 0x0003;
	public static final short SE_RECORDING_STARTED = 0x0004;
	public static final short SE_RECORDING_STOPPED = 0x0005;
	public static final short SE_OUTSIDE_PAPER_SPACE = 0x0006;
	public static final short SE_LSP_NOT_FOUND = 0x0007;
	public static final short SE_MUTE_WARN_ON = 0x0008;
	public static final short SE_MUTE_WARN_OFF = 0x0009;
	public static final short SE_PROFILE_ON = 0x000A;
	public static final short SE_PROFILE_OFF = 0x000B;
	public static final short SE_PROFILE_DUMP = 0x000C;
	public static final short SE_DEBUG_DUMP_THREADS = 0x000D;
	public static final short SE_PROPERTY_CHANGED = 0x000E;
	public static final short SE_TRANSFER_DATA_START =0x000F;
	public static final short SE_TRANSFER_DATA_STOP = 0x0010;
	public static final short SE_DOCKING_STARTED = 0x0011;
	public static final short SE_DOCKING_STOPPED = 0x0012;
	public static final short SE_SCROLL_PAUSED_AT_START = 0x0013;
	public static final short SE_SCROLL_PAUSED_AT_END = 0x0014;



	/*
	 * Shared event objects for simple events
	 */
	public static final SystemEvent RecordingStarted	= new SystemEvent(SE_RECORDING_STARTED);
	/**
	 * Each shared instance uses the id-only constructor, so its parameters, time and size are all
	 * zero.
	 */
	public static final SystemEvent RecordingStopped	= new SystemEvent(SE_RECORDING_STOPPED);
	public static final SystemEvent MuteWarningOn		= new SystemEvent(SE_MUTE_WARN_ON);
	public static final SystemEvent MuteWarningOff		= new SystemEvent(SE_MUTE_WARN_OFF);
	public static final SystemEvent ScrollPausedAtStart	= new SystemEvent(SE_SCROLL_PAUSED_AT_START);
	public static final SystemEvent ScrollPausedAtEnd	= new SystemEvent(SE_SCROLL_PAUSED_AT_END);
	
	
	/*
	 * Name of event id
	 */
	private static final String[] EVENT_NAMES = {
		"SHUTDOWN",					// 0
		"SINGLETAP",				// 1
		"DOUBLETAP",				// 2
		"",							// 3
		"RECORDING STARTED",		// 4
		"RECORDING STOPPED",		// 5
		"OUTSIDE PAPER SPACE",		// 6
		"SE LSP NOT FOUND",			// 7
		"MUTE WARN ON",				// 8
		"MUTE WARN OFF",			// 9
		"PROFILE ON",				// 10
		"PROFILE OFF",				// 11
		"PROFILE DUMP",				// 12
		"DUMP_THREADS",				// 13
		"PROPERTY CHANGED",			// 14
		"TRANSFER START",			// 15
		"TRANSFER STOP",			// 16
		"DOCKING STARTED",			// 17
		"DOCKING STOPPED",			// 18
		"SCROLL PAUSED AT START",	// 19
		"SCROLL PAUSED AT END",		// 20

	};

	/*
	 * Extra data
	 */
	public final int param1;
	/**
	 * Both parameters are final and default to zero when the source array or the caller gives no
	 * value.
	 */
	public final int param2;
	


	/**
	 * Reconstitute a system event from an event array
	 */
	SystemEvent(int[] eventArray, int dataIndex) {
		super(eventArray);
		// Parameters are read only while the index stays inside the array. With length 5 and
		// dataIndex 3, param1 is element 3 and param2 is element 4. With dataIndex 4, param2 falls
		// back to 0. With dataIndex 5 or more, both are 0.
		if (dataIndex < eventArray.length) {
			param1 = eventArray[dataIndex++];
			if (dataIndex < eventArray.length) {
				param2 = eventArray[dataIndex];
			} else {
				param2 = 0;
			}
		} else {
			param1 = 0;
			param2 = 0;
		}
	}
	
	/**
	 * Package-private shorthand for an event with zero parameters, time 0 and size 0.
	 */
	SystemEvent(int id){
		this(0,0,0,0,id);
	}
	
	public SystemEvent(int param1, int param2, long time, int size, int id) {
		super(time,size,id);
		this.param1 = param1;
		this.param2 = param2;
	}


	@Override
	public String toString() {
		// An id inside the table gives its name, so 14 gives "PROPERTY CHANGED". Any other id,
		// negative or 21 and above, is printed as its number, so 25 gives "25". The escape
		// sequences colour the output on ANSI terminals.
		String name = (eventId >= 0 && eventId < EVENT_NAMES.length) ? EVENT_NAMES[eventId] : Integer.toString(eventId);
		return super.toString() + " \u001B[1;36m<SystemEvt>\u001B[1;32m "
				+ name + "\u001B[0m param1=" + param1 + " param2=" + param2;
	}
	
	/**
	 * Sends a property change as an SE_PROPERTY_CHANGED event that carries the property name and
	 * value, with both integer parameters zero.
	 */
	public static class Config extends SystemEvent{
		
		public final String propertyName;
		public final Object propertyValue;
		
		public Config(String name, Object value){
			super(SE_PROPERTY_CHANGED);
			this.propertyName = name;
			this.propertyValue = value;
		}
	}
}

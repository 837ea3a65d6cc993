/*
 * Marshals typed values into and out of a native message queue shared between two isolates,
 * addressed by isolateId and the isRuntime side flag. Every value is flattened to ints: booleans
 * as 1 or 0, chars one per int, longs and doubles as two ints with the high word first, strings as
 * a length (-1 for null) followed by their chars, and object arrays as a count plus one type tag
 * per element. Each request calls newMsg, appends its arguments, then either sendMsg and reads the
 * reply, or nativePostMsg and reads nothing. The receiving side uses read, getType, the next and
 * read methods, initReturn to write a reply, and finishedProcessing. The public senders are
 * synchronized, so two of them on one instance never interleave their build, send and read steps.
 */
package com.belravan.isolate;

import com.belravan.afp.AFPPageInstance;
import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.PulseDisplay;
import com.belravan.display.Transition;
import com.belravan.event.CoordinateEvent;
import com.belravan.event.HWREvent;
import com.belravan.event.MenuBookmarkEvent;
import com.belravan.event.MenuEvent;
import com.belravan.event.PaperEvent;
import com.belravan.event.SystemEvent;
import com.belravan.geom.Shape;
import com.belravan.geom.ShapeFactory;
import com.belravan.hardware.IsolateNative;
import com.belravan.i18n.Locale;
import com.belravan.penlet.RegionCollection;
import com.belravan.penlet.RegionUtil;

/**
 * This class provides a mechanism for passing messages between the
 * isolates through the native message queue.
 */
public class PenletMsg {

	/**
	 * Message type codes; each sender passes one of these as the type argument of nativeSendMsg or
	 * nativePostMsg.
	 */
	public static final int MSG_SHOW_MUTE_WARNING = 1;
	public static final int MSG_GET_PENLET_INFO = 2;
	public static final int MSG_SEND_MENU_EVENT = 3;
	public static final int MSG_GET_CURRENT_PAGE = 4;
	public static final int MSG_SEND_METRIC_DATA = 5;
	public static final int MSG_SEND_HWR_EVENT = 6;
	public static final int MSG_CAN_APP_PROCESS_STROCKES = 8;
	public static final int MSG_ACTIVATE = 9;
	public static final int MSG_DEACTIVATE = 10;
	public static final int MSG_REQUEST_ACTIVATION = 11;
	public static final int MSG_GET_APP_DATA = 12;
	public static final int MSG_EXECUTE_COMMAND = 13;
	public static final int MSG_INIT = 14;
	public static final int MSG_NOTIFY_STATE_CHANGE = 15;
	public static final int MSG_DESTROY = 16;
	public static final int MSG_PAPER_EVENT = 18;
	public static final int MSG_SYSTEM_EVENT = 19;
	public static final int MSG_PROCESS_MENU_EVENTS = 20;
	public static final int MSG_SHOW_REC_ICON = 22;
	public static final int MSG_EXIT = 23;
	public static final int MSG_SHOW_DISPLAY = 24;
    public static final int MSG_SYSTEM_CONFIG_CHANGE_BYTE = 26;
    public static final int MSG_SYSTEM_CONFIG_CHANGE_BOOLEAN = 27;
    public static final int MSG_SYSTEM_CONFIG_CHANGE_LONG = 28;
    public static final int MSG_SYSTEM_CONFIG_CHANGE_DOUBLE = 29;
    public static final int MSG_SYSTEM_CONFIG_CHANGE_STRING = 30;
    public static final int MSG_LOCALE_CHANGED = 31;
	public static final int MSG_SYSTEM_TRAY_SHOWN = 32;
	public static final int MSG_CHANGE_DISPLAY_WIDTH = 33;
	public static final int MSG_EXECUTE_INSTANCE = 35;
	public static final int MSG_ACTIVATE_MAIN_MENU = 36;
	public static final int MSG_DATA_LAST_MODIFIED_TIME = 37;
	public static final int MSG_DEACTIVATE_ACTIVE_APP = 38;
	public static final int MSG_FLICKNSCRUB_NEWAREA = 39;
	public static final int MSG_GET_LAST_EVENT_TIME = 40;
	public static final int MSG_SEND_MENU_BOOKMARK_EVENT = 41;
	public static final int MSG_SEND_SERVICE_REQUEST = 42;
	public static final int MSG_SEND_REQUEST = 43;
	public static final int MSG_COORDINATE_EVENT = 44;
	
    /**
     * Together with isRuntime, this is passed to every native call to pick which queue is used.
     */
    int isolateId;
	boolean isRuntime;
	/**
	 * Chooses between the request buffer (false) and the return buffer (true) for addInt and
	 * getInt. sendMsg and initReturn set it; newMsg, read, finishedProcessing and sendExitToSelf
	 * clear it.
	 */
	boolean inReturn = false;
	
	public static boolean debug = false;

	/**
	 * Registers instanceId natively for this isolate and side; stop later registers 0 in its
	 * place.
	 */
	public PenletMsg(int instanceId, int isolateId, boolean isRuntime) {
		this.isolateId = isolateId;
		this.isRuntime = isRuntime;
		IsolateNative.nativeSetInstance(instanceId, isolateId, isRuntime);
	}
	
	public void stop() {
		IsolateNative.nativeSetInstance(0, isolateId, isRuntime);
	}
	
	/**
	 * Once the native send returns, inReturn is set, so the next reads the caller makes come from
	 * the reply rather than the request it just built.
	 */
	private void sendMsg(int type, int isolateId, boolean isRuntime) {
		IsolateNative.nativeSendMsg(type, isolateId, isRuntime);
		inReturn = true;
	}
	
	/**
	 * Every add method ends here, so a write goes to the request or the return buffer depending on
	 * inReturn at the time of the call.
	 */
	void addInt(int isolateId, boolean isRuntime, int i)
	{
		if(inReturn) {
			IsolateNative.nativeAddReturnInt(isolateId, isRuntime, i);
		} else {
			IsolateNative.nativeAddInt(isolateId, isRuntime, i);
		}
	}
	
	/**
	 * Mirrors addInt: reads come from the reply after sendMsg or initReturn, and from the incoming
	 * message otherwise.
	 */
	int getInt(int isolateId, boolean isRuntime)
	{
		if(inReturn) {
			return IsolateNative.nativeGetReturnInt(isolateId, isRuntime);
		}
		return IsolateNative.nativeGetInt(isolateId, isRuntime);
	} 
	
	public int getType() {
		return IsolateNative.nativeGetType(isolateId, isRuntime);
	}
	
	/**
	 * A null array is written as count 0, so the reader gets an empty array, not null. For
	 * example, {5, 9} becomes 2, 5, 9.
	 */
	public void addIntArray(int[] values) {
		if (values == null) {
			addInt(0);
		} else {
			addInt(values.length);
			for(int i=0; i<values.length; i++) {
				addInt(values[i]);
			}
		}
	}
	
	/**
	 * The first int is the element count; a negative count makes the array allocation throw.
	 */
	public int[] nextIntArray() {
		int[] result = new int[nextInt()];
		for (int i=0; i<result.length; i++) {
			result[i] = nextInt();
		}

		return result;
	}
	
	/**
	 * Written as a type code followed by the vertex array; nextShape reads the two back in the
	 * same order.
	 */
	public void addShape(Shape shape) {
		addInt(ShapeFactory.getType(shape));
		addIntArray(ShapeFactory.getVertexArray(shape));
	}
	
	public Shape nextShape() {
		int type = nextInt();
		int[] xy = nextIntArray();
		return ShapeFactory.getInstance(type, xy);
	}
	
	/**
	 * Reads the layout addParam writes: page, copy, then the page address as a two-int long, four
	 * ints in total.
	 */
	private PageInstance nextPage() {
		int page = nextInt();
		int copy = nextInt();
		long pageAddress = nextLong();
		return new AFPPageInstance(page, copy, pageAddress);
	}
	
	//Handling PageInstance with region Id as part of objectArray.
	public void addObjectArray(Object[] values) {
		// Each element is preceded by a tag: 1 String, 2 Shape, 3 null, 4 PageInstance, 5 nested
		// array (written recursively), 6 Long, 7 Integer, 8 RegionCollection as its page plus
		// instance id. An unsupported type is logged and sent as tag 3 with no payload, so the
		// reader gets null and stays in step. For example, {"a", Integer 7} becomes 2, 1, 1, 97,
		// 7, 7.
		if (values == null) {
			addInt(0);
		} else {
			addInt(values.length);
			for(int i=0; i<values.length; i++) {
				if(values[i] instanceof String) {
					addInt(1);
					addString(values[i].toString());
				} else if(values[i] instanceof Shape)  {
					addInt(2);
					addShape((Shape)values[i]);
				} else if(values[i] == null) {
					addInt(3);
				} else if(values[i] instanceof PageInstance) {
					addInt(4);
					addParam((PageInstance)values[i]);
				} else if(values[i] instanceof Object[]) {
					addInt(5);
					addObjectArray((Object[])values[i]);
				} else if(values[i] instanceof Long) {
					addInt(6);
					addLong(((Long)values[i]).longValue());
				} else if(values[i] instanceof Integer) {
					addInt(7);
					addInt(((Integer)values[i]).intValue());
				} else if(values[i] instanceof RegionCollection) {
					addInt(8);
					addParam(RegionUtil.getRegionCollectionPageInstance((RegionCollection)values[i]));
					addInt(RegionUtil.getRegionCollectionInstanceId((RegionCollection) values[i]));
				} else {
					addInt(3);
					IsolateCommon.log.error("PenletMsg.addObjectArray unknown type: "+
							"Only String and Shape are supported: <"+values[i]+">");
				}
			}
		}
	}
	
	
	//Handling PageInstance with region Id as part of objectArray.
	public Object[] nextObjectArray() {
		// Decodes the tags addObjectArray writes. An unknown tag is logged and leaves that slot
		// null.
		int len = nextInt();
		Object[] result = new Object[len];
		
		for (int i=0; i<len; i++) {
			int type = nextInt();
			switch (type) {
				case 1: result[i] = nextString(); break;
				case 2: result[i] = nextShape(); break;
				case 3: result[i] = null; break;
				case 4: result[i] = nextPage(); break;
				case 5: result[i] = nextObjectArray(); break;
				case 6: result[i] = new Long(nextLong()); break;
				case 7: result[i] = new Integer(nextInt()); break;
				case 8:
					PageInstance pi = nextPage();
					int id = nextInt();
					result[i]= RegionUtil.getRegionCollection(pi, id);
					break;
				default: IsolateCommon.log.error("PenletMsg.nextObjectArray unknown type: "+type);
			}
		}
		return result;
	}
	
	/**
	 * Expects the tagged layout addObjectArray writes for a String[], so every element carries tag
	 * 1. A null element, sent as tag 3, falls to the default branch: it is logged and left null.
	 */
	public String[] nextStringArray() {
		int len = nextInt();
		String[] result = new String[len];
		
		for (int i=0; i<len; i++) {
			int type = nextInt();
			switch (type) {
				case 1: result[i] = nextString(); break;
				default: IsolateCommon.log.error("PenletMsg.nextStringArray unknown type: "+type);
			}
		}
		return result;
	}
	
	/**
	 * value is dereferenced, so it must not be null. The page address goes out as two ints, high
	 * word first.
	 */
	public void addParam(PageInstance value)
	{
		addInt(value.getPage());
		addInt(value.getCopy());
		addLong(value.getPageAddress());
	}
	
	/**
	 * Called by the receiver before it writes a reply, so the following adds go to the return
	 * buffer.
	 */
	public void initReturn()
	{
		inReturn = true;
	}
	
	public void addBoolean(boolean b)
	{
		addInt(isolateId,isRuntime,b?1:0);
	}
	
	/**
	 * Only exactly 1 reads as true, which matches the 1 or 0 that addBoolean writes.
	 */
	public boolean nextBoolean()
	{
		return getInt(isolateId, isRuntime) == 1;
	}

	/**
	 * null is written as length -1, so nextString can return null again. Otherwise each UTF-16
	 * char takes one int, so "ab" becomes 2, 97, 98.
	 */
	public void addString(String value)
	{
		if(value == null) {
			addInt(-1);
		} else {
			addInt(value.length());
			for(int i=0; i < value.length(); i++) {
				addChar(value.charAt(i));
			}
		}
	}

	/**
	 * Any negative length gives null. A length of zero gives an empty string.
	 */
	public String nextString()
	{
		int len = nextInt();
		if(len < 0) return null;
		StringBuffer b = new StringBuffer(len);
		for(int i=0; i < len; i++) {
			b.append(nextChar());
		}
		return b.toString();
	}

	private void addChar(char value)
	{
		addInt(isolateId,isRuntime,value);
	}
	
	private char nextChar()
	{
		return (char)getInt(isolateId, isRuntime);
	}
	
	public void addInt(int value)
	{
		addInt(isolateId,isRuntime,value);
	}
	
	public int nextInt()
	{
		return getInt(isolateId, isRuntime);
	}
	
	/**
	 * Splits the value into two ints, high word first. For example, 0x100000002 becomes 1 and then
	 * 2.
	 */
	public void addLong(long value)
	{
		addInt((int)(value >>> 32));
		addInt((int)value);
	}
	
	/**
	 * Java evaluates the left operand first, so the high word is read before the low word. The low
	 * word is masked so its sign does not spread: with high 0 and low -1 the result is 4294967295
	 * rather than -1.
	 */
	public long nextLong()
	{
		return ( (long)nextInt() << 32 ) + (((long)nextInt() & 0xffffffffl));
	}

	/**
	 * The raw IEEE 754 bits travel as a long, so NaN and signed zero come through unchanged.
	 */
	public void addDouble(double value)
	{
		addLong(Double.doubleToLongBits(value));
	}
	
	public double nextDouble()
	{
		return Double.longBitsToDouble(nextLong());
	}

	/**
	 * Every request starts here. Clearing inReturn makes sure its arguments go to the request
	 * buffer even if a previous reply was being read.
	 */
	void newMsg() {
		inReturn = false;
		IsolateNative.nativeNewMsg(isolateId, isRuntime);
	}
	
	/**
	 * The receiver calls this after writing its reply, which completes the sender's blocked
	 * nativeSendMsg; inReturn is reset for the next message.
	 */
	public void finishedProcessing() {
		inReturn = false;
		IsolateNative.nativeReturnFromSendMsg(isolateId, isRuntime);
	}
	
	public boolean isReady() {
		return IsolateNative.nativeIsReady(isolateId, isRuntime);
	}
	
	/**
	 * inReturn is cleared after the native read, so the following next calls decode the incoming
	 * request rather than a reply.
	 */
	public void read() {
		IsolateNative.nativeReadMsg(isolateId, isRuntime);
		inReturn = false;
	}
	
	/**
	 * No arguments are sent; the reply is the page triple that nextPage decodes.
	 */
	public synchronized PageInstance getCurrentPage() {
		PageInstance result;
		newMsg();
		sendMsg(MSG_GET_CURRENT_PAGE, isolateId, isRuntime);
		result = nextPage();
		
	return result;
	}
	
	/**
	 * Posted rather than sent, so no reply is read and inReturn stays false from newMsg.
	 */
	public synchronized void showRecordingIcon() {
		newMsg();
		IsolateNative.nativePostMsg(MSG_SHOW_REC_ICON, isolateId, isRuntime);
	}

	public synchronized void showMuteWarning() {
		newMsg();
		IsolateNative.nativePostMsg(MSG_SHOW_MUTE_WARNING, isolateId, isRuntime);
	}
	
	/**
	 * The time goes out as a long; the reply is a single boolean.
	 */
	public synchronized boolean requestActivation(long time) {
		newMsg();
		addLong(time);
		sendMsg(MSG_REQUEST_ACTIVATION, isolateId, isRuntime);
		boolean result = nextBoolean();
		return result;
	}
	
	public synchronized boolean sendRequestStateChange(boolean activation) {
		newMsg();
		addBoolean(activation);
		sendMsg(MSG_NOTIFY_STATE_CHANGE, isolateId, isRuntime);
		boolean result = nextBoolean();
		return result;
	}
	
	public synchronized void sendProcessMenuEvents(boolean activation) {
		newMsg();
		addBoolean(activation);
		sendMsg(MSG_PROCESS_MENU_EVENTS, isolateId, isRuntime);
	}
	
	/**
	 * Wire order is the page triple, the area id as a long, the event id, then the time as a long.
	 */
	public synchronized void sendPaperEvent(PaperEvent ev) {
		newMsg();
		addParam(ev.pageInstance);
		addLong(ev.areaId.getId());
		addInt(ev.getId());
		addLong(ev.time);
		sendMsg(MSG_PAPER_EVENT, isolateId, isRuntime);
	}
	
	/**
	 * Maps the display's current transition to 1, 2 or 3; any other value, including null, gives
	 * 0.
	 */
	private static int getCurrentTransition() {
		int transition = 0;
		Transition t = PulseDisplay.getCurrentTransition();
		if(t == Transition.DEFAULT) {
			transition = 1;
		} else if (t == Transition.LEFT_TO_RIGHT) {
			transition = 2;
		} else if (t == Transition.RIGHT_TO_LEFT) {
			transition = 3;
		}
		
		return transition;
	}
    
    /**
     * The reason and transition code go ahead of the tagged argument array; no reply is read.
     */
    public synchronized void sendActivate(int reason, Object[] args) {
    	newMsg();
    	addInt(reason);
    	addInt(getCurrentTransition());
    	addObjectArray(args);
    	sendMsg(MSG_ACTIVATE, isolateId, isRuntime);
    }
	
	/**
	 * Turns a null reply (length -1) into "", so sendInit, sendDestroy and sendCommand never
	 * return null.
	 */
	private String returnString() {
		String result = nextString();
		if(result == null) result = "";
		return result;
	}

	public synchronized String sendInit() {
		String result;
		newMsg();
		sendMsg(MSG_INIT, isolateId, isRuntime);
		result = returnString();
		return result;
	}
	
	public synchronized String sendDestroy() {
		newMsg();
		sendMsg(MSG_DESTROY, isolateId, isRuntime);
		String result = returnString();
		return result;
	}
	
	public synchronized void sendExit() {
		newMsg();
		sendMsg(MSG_EXIT, isolateId, isRuntime);
	}
	
	/**
	 * This is the only sender that inverts isRuntime, so it addresses the opposite side's queue.
	 * It clears inReturn itself because newMsg would reset the buffer of the normal side.
	 */
	public synchronized void sendExitToSelf() {		
		inReturn = false;
		IsolateNative.nativeNewMsg(isolateId, !isRuntime);
		IsolateNative.nativePostMsg(MSG_EXIT, isolateId, !isRuntime);
	}
	
	public synchronized boolean sendCanAppProcessStrokes() {
		newMsg();
		sendMsg(MSG_CAN_APP_PROCESS_STROCKES, isolateId, isRuntime);
		boolean result = nextBoolean();
		return result;
	}
	
	/**
	 * The command string goes out, and the reply is read through returnString, so a null reply
	 * comes back as "".
	 */
	public synchronized String sendCommand(String cmd) {
		String result;
		newMsg();
		addString(cmd);
		sendMsg(MSG_EXECUTE_COMMAND, isolateId, isRuntime);
		result = returnString();
		return result;
	}

	public synchronized void sendGetAppData(long time, String version) {
		newMsg();
		addLong(time);
		addString(version);
		sendMsg(MSG_GET_APP_DATA, isolateId, isRuntime);
	}
	
	/**
	 * Builds "penlet:metric=v0\tv1...". For example, "P", "m" and {1, 2} give "P:m=1\t2". data and
	 * each of its elements must be non-null. The internal time follows the string, and the message
	 * is posted with no reply.
	 */
	public synchronized void sendMetricData(String penletName, String metricName, Object[] data) {
		newMsg();
		
		StringBuffer valueBuffer = new StringBuffer();
		valueBuffer.append(penletName);
		valueBuffer.append(':');
		valueBuffer.append(metricName);
		if(data.length >  0) {
			valueBuffer.append('=');
			valueBuffer.append(data[0].toString());
		}
		for(int i=1; i < data.length; i++) {
			valueBuffer.append('\t');
			valueBuffer.append(data[i].toString());
		}
		addString(valueBuffer.toString());
		long time =  SystemConfig.getInternalTime();
		addLong(time);
		IsolateNative.nativePostMsg(MSG_SEND_METRIC_DATA, isolateId, isRuntime);
	}
	
	/**
	 * The locale argument is not written, so the message carries no payload.
	 */
	public synchronized void sendLocaleChanged(Locale locale) {
		newMsg();
		sendMsg(MSG_LOCALE_CHANGED, isolateId, isRuntime);
	}
	
	/**
	 * The message type is chosen by the value's runtime class. A Byte is widened to an int, and
	 * any other class, Integer included, is sent through toString: Integer 5 becomes a STRING
	 * message carrying "5". A null objValue throws.
	 */
	public synchronized void sendChangeEvent(String property, Object objValue) {
		newMsg();
		addString(property);
		int msgId;
		if(objValue instanceof Boolean) {
			msgId = MSG_SYSTEM_CONFIG_CHANGE_BOOLEAN;
			addBoolean(((Boolean)objValue).booleanValue());
		} else if(objValue instanceof Byte) {
			msgId = MSG_SYSTEM_CONFIG_CHANGE_BYTE;
			addInt(((Byte)objValue).byteValue());
		} else if(objValue instanceof Long) {
			msgId = MSG_SYSTEM_CONFIG_CHANGE_LONG;
			addLong(((Long)objValue).longValue());
		} else if(objValue instanceof Double) {
			msgId = MSG_SYSTEM_CONFIG_CHANGE_DOUBLE;
			addDouble(((Double)objValue).doubleValue());
		} else {
			msgId = MSG_SYSTEM_CONFIG_CHANGE_STRING;
			addString(objValue.toString());
		}
		sendMsg(msgId, isolateId, isRuntime);
	}
	
	/**
	 * Only the event id is sent; the reply is a single boolean.
	 */
	public synchronized boolean sendMenuEvent(MenuEvent menuEvent) {
		newMsg();
		addInt(menuEvent.eventId);
		sendMsg(MSG_SEND_MENU_EVENT, isolateId, isRuntime);
		boolean result = nextBoolean();
		return result;
	}
	
	public synchronized void sendMenuBookmarkEvent(MenuBookmarkEvent menuBookmarksEvent) {
		newMsg();
		addInt(menuBookmarksEvent.eventId);
		sendMsg(MSG_SEND_MENU_BOOKMARK_EVENT, isolateId, isRuntime);
	}
	
	public synchronized void sendHWREvent(HWREvent hwrEvent) {
		newMsg();
		addInt(hwrEvent.eventId);
		addInt(hwrEvent.size);
		addLong(hwrEvent.time);
		addInt(hwrEvent.hwrHandle);
		addString(hwrEvent.result);
		sendMsg(MSG_SEND_HWR_EVENT, isolateId, isRuntime);
	}
	
	/**
	 * A missing coordinate is sent as x = -1, y = -1, so readCoordinateEvent always finds two
	 * ints.
	 */
	public synchronized void sendCoordinateEvent(CoordinateEvent coordinateEvent) {
		newMsg();
		addInt(coordinateEvent.eventId);
		addInt(coordinateEvent.size);
		addLong(coordinateEvent.time);
		if(coordinateEvent.coordinate != null)
		{	
			addInt(coordinateEvent.coordinate.location.getX());
			addInt(coordinateEvent.coordinate.location.getY());
		} else {
			addInt(-1);
			addInt(-1);
		}
		sendMsg(MSG_COORDINATE_EVENT, isolateId, isRuntime);
	}
	
	/**
	 * Reads in the wire order sendHWREvent uses. The constructor takes time before size, unlike
	 * the wire order.
	 */
	public HWREvent readHWREvent() {
		int id = nextInt();
		int size = nextInt();
		long time = nextLong();
		int hwrHandle = nextInt();
		HWREvent result = new HWREvent(id, time, size, hwrHandle, nextString());
		return result;
	}
	
	/**
	 * Mirrors sendCoordinateEvent: id, size, time as a long, then x and y, which may be -1 when no
	 * coordinate was sent.
	 */
	public CoordinateEvent readCoordinateEvent() {
		int id = nextInt();
		int size = nextInt();
		long time = nextLong();

		int x = nextInt();
		int y = nextInt();
		
		CoordinateEvent result = new CoordinateEvent(id, time, size, x, y);
		return result;
	}

	public synchronized void sendSystemEvent(SystemEvent systemEvent) {
		newMsg();
		addInt(systemEvent.param1);
		addInt(systemEvent.param2);
		addLong(systemEvent.time);
		addInt(systemEvent.size);
		addInt(systemEvent.eventId);
		sendMsg(MSG_SYSTEM_EVENT, isolateId, isRuntime);
	}

	/**
	 * All five fields are read even when a shared instance is returned, so the message is fully
	 * consumed. In those cases param1, param2, time and size are dropped.
	 */
	public SystemEvent readSystemEvent() {
		int param1 = nextInt();
		int param2 = nextInt();
		long time = nextLong();
		int size = nextInt();
		int id = nextInt();
		SystemEvent result;

		// well-known event ids map to the shared SystemEvent instances
		switch(id) {
			case SystemEvent.SE_SCROLL_PAUSED_AT_START:
				result = SystemEvent.ScrollPausedAtStart;
				break;
			case SystemEvent.SE_SCROLL_PAUSED_AT_END:
				result =SystemEvent.ScrollPausedAtEnd;
				break;
			case SystemEvent.SE_RECORDING_STARTED:
				result = SystemEvent.RecordingStarted;
				break;
			case SystemEvent.SE_RECORDING_STOPPED:
				result = SystemEvent.RecordingStopped;
				break;
			case SystemEvent.SE_MUTE_WARN_ON:
				result = SystemEvent.MuteWarningOn;
				break;
			case SystemEvent.SE_MUTE_WARN_OFF:
				result = SystemEvent.MuteWarningOff;
				break;
			default:
				result = new SystemEvent(param1, param2, time, size, id);
				break;
		}
		return result;
	}

	/**
	 * The show flag goes first, then the current transition code.
	 */
	public synchronized void sendShowDisplay(boolean show) {
		newMsg();
		addBoolean(show);
    	addInt(getCurrentTransition());
		sendMsg(MSG_SHOW_DISPLAY, isolateId, isRuntime);
	}

	/**
	 * force goes out as an int; the reply is read as a long.
	 */
	public synchronized long sendDeactivate(int force) {
		newMsg();
		addInt(force);
		sendMsg(MSG_DEACTIVATE, isolateId, isRuntime);
		long result = nextLong();
		return result;
	}

	public synchronized void notifySystemTrayShow(boolean show) {
		newMsg();
		addBoolean(show);
		sendMsg(MSG_SYSTEM_TRAY_SHOWN, isolateId, isRuntime);
	}
	
	public synchronized void changeDisplayWidth(int delta) {
		newMsg();
		addInt(delta);
		sendMsg(MSG_CHANGE_DISPLAY_WIDTH, isolateId, isRuntime);
	}

	/**
	 * className is not written, and the message is posted, so the result is true whatever the
	 * receiver does.
	 */
	public synchronized boolean execute(int appInstanceId, String className, Object[] params) {
		newMsg();
		addInt(appInstanceId);
		addObjectArray(params);
		IsolateNative.nativePostMsg(MSG_EXECUTE_INSTANCE, isolateId, isRuntime);
		return true;
	}
	
	public synchronized void makeMainMenuActive(boolean showBusyIndicator) {
		newMsg();
		addBoolean(showBusyIndicator);
		IsolateNative.nativePostMsg(MSG_ACTIVATE_MAIN_MENU, isolateId, isRuntime);
	}
	
	/**
	 * No arguments are sent; the reply is read as a long.
	 */
	public synchronized long getDataLastModifiedTime() {
		newMsg();
		sendMsg(MSG_DATA_LAST_MODIFIED_TIME, isolateId, isRuntime);
		long result = nextLong();
		return result;
	}

	public synchronized void deactivateActiveApp() {
		newMsg();
		IsolateNative.nativePostMsg(MSG_DEACTIVATE_ACTIVE_APP, isolateId, isRuntime);
	}
	
	public synchronized void deactivateScrub() {
		newMsg();
		IsolateNative.nativePostMsg(MSG_FLICKNSCRUB_NEWAREA, isolateId, isRuntime);
	}

	public synchronized long getLastEventTime() {
		newMsg();
		sendMsg(MSG_GET_LAST_EVENT_TIME, isolateId, isRuntime);
		long result = nextLong();
		return result;
	}
	
	/**
	 * The String[] is passed through addObjectArray, so each element is tagged 1, the layout
	 * nextStringArray expects. The reply is read with nextString, so it can be null.
	 */
	public synchronized String sendRequest(String[] parameters) {
		newMsg();
		addObjectArray(parameters);
		sendMsg(MSG_SEND_REQUEST, isolateId, isRuntime);
		return nextString();
	}

	/**
	 * The service name goes ahead of the tagged parameters; as with sendRequest, the reply can be
	 * null.
	 */
	public synchronized String sendServiceRequest(String service, String[] parameters) {
		newMsg();
		addString(service);
		addObjectArray(parameters);
		sendMsg(MSG_SEND_SERVICE_REQUEST, isolateId, isRuntime);
		return nextString();
	}
}

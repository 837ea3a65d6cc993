/*
 * Runs a penlet inside its own isolate. main builds the context, registers its message queue with
 * IsolateCommon, creates the penlet and then loops, reading messages from the queue. processMsg
 * dispatches each message by its type: it drives the penlet lifecycle (init, activate, deactivate,
 * destroy), forwards paper, coordinate, menu, handwriting and system events, and writes any reply
 * into the same message after initReturn. Paper events for the system instance are first offered
 * to a lazily created FlickNScrubSyslet. An exit message throws PenletExitException, which leaves
 * the loop so main can shut down the player proxy and exit the isolate.
 */
package com.belravan.isolate;

import com.belravan.afp.AFPPageInstance;
import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.Displayable;
import com.belravan.display.IsolateDisplayHelper;
import com.belravan.display.PulseDisplay;
import com.belravan.display.ScreenCaptureDisplayable;
import com.belravan.display.Transition;
import com.belravan.event.MenuBookmarkEvent;
import com.belravan.event.MenuEvent;
import com.belravan.event.MenuEventListener;
import com.belravan.event.PaperEvent;
import com.belravan.event.RequestListener;
import com.belravan.hardware.IsolateNative;
import com.belravan.i18n.I18nConfig;
import com.belravan.mmapi.LSPlayerProxy;
import com.belravan.penlet.Command;
import com.belravan.penlet.PenletStateChangeException;
import com.belravan.penlet.Region;
import com.belravan.penlet.Remote;
import com.belravan.runtime.Job;
import com.belravan.runtime.PenletContextWithPlugins;
import com.belravan.runtime.syslet.FlickNScrubSyslet;
import com.sun.cldc.isolate.Isolate;

public class PenletContextIsolate extends PenletContextWithPlugins {
	/**
	 * Set by the constructor, so getContext returns the most recently constructed instance.
	 */
	static PenletContextIsolate context;
	/**
	 * Shared message buffer: msgLoop reads each incoming message into it, and processMsg reads
	 * arguments from it and writes replies into it. Outgoing requests such as state change,
	 * activation, mute warning and menu-event flags are also sent through it.
	 */
	PenletMsg queue;
	/**
	 * Stays null until the first paper event whose area instance is 0 or the system instance, so
	 * every use checks for null.
	 */
	FlickNScrubSyslet flickNScrub;

	public PenletContextIsolate(int isolateID, int instanceID, String appType, boolean systemPenlet) {
		super(instanceID, appType, systemPenlet);

		queue = new PenletMsg(instanceID, isolateID, false);
		context = this;
	}
	
	public static PenletContextIsolate getContext() {
		return context;
	}

	/**
	 * Only 600 maps to Activate; any other value yields null, which onMenuBookmarkEvent receives
	 * unchanged.
	 */
	MenuBookmarkEvent menuBookmarkEventFromInt(int value) {
		if (value == 600)
			return MenuBookmarkEvent.Activate;
		else
			return null;
	}
	
	/**
	 * Unknown characters return null; for example, 'X' gives null.
	 */
	MenuEvent menuEventFromChar(char c) {
		switch(c) {
			case 'A': return MenuEvent.Activated;
			case 'D': return MenuEvent.Down;
			case 'C': return MenuEvent.Select;
			case 'R': return MenuEvent.Right;
			case 'L': return MenuEvent.Left;
			case 'U': return MenuEvent.Up;
		}
		return null;
	}
	
	/**
	 * Codes 1, 2 and 3 select DEFAULT, LEFT_TO_RIGHT and RIGHT_TO_LEFT; any other code leaves t
	 * null, and null is what gets passed to setTransition.
	 */
	private void doTransition(int transition) {
		Transition t = null;
		switch (transition) {
			case 1:
				t = Transition.DEFAULT;
				break;
			case 2:
				t = Transition.LEFT_TO_RIGHT;
				break;
			case 3:
				t = Transition.RIGHT_TO_LEFT;
		}
		
		Displayable d = new ScreenCaptureDisplayable();
		// The capture is made current under DEFAULT, and the requested transition is set only
		// afterwards, which leaves it in place for the next setCurrent call.
		IsolateCommon.getDisplay().setTransition(com.belravan.display.Transition.DEFAULT);
		IsolateCommon.getDisplay().setCurrent(d);
		IsolateCommon.getDisplay().setTransition(t);
	}
	
	/**
	 * Holds the screen saved by a hide request or by exit. A non-null value means the display is
	 * hidden, so a second hide keeps the first saved screen.
	 */
	Displayable hiddenDisplayable;
	/**
	 * Internal time of the last activate or input message, reported by MSG_GET_LAST_EVENT_TIME; it
	 * is 0 until the first such message.
	 */
	long lastEventTime = 0;

	public void processMsg(PenletMsg msg) {
		try {
		switch(msg.getType()) {
		// On success the reply is 0 followed by two capability flags; on failure it is the
		// exception message alone, so the first reply field differs in type between the two
		// outcomes.
		case PenletMsg.MSG_INIT: { // init penlet
			// The context is attached before initApp, so the penlet already has it while it
			// initialises.
			penlet.setContext(this);

			boolean canProcessMenuEvents = penlet instanceof MenuEventListener;            
			boolean isRemote = penlet instanceof Remote;
			
			try {
				penlet.initApp();
				
				msg.initReturn();
				msg.addInt(0);
				msg.addBoolean(canProcessMenuEvents);
				msg.addBoolean(isRemote);
			}
			catch (PenletStateChangeException e) {
				msg.initReturn();
				msg.addString(e.getMessage());
			}
		}	
		break;

		case PenletMsg.MSG_ACTIVATE: { // activate penlet
			lastEventTime = SystemConfig.getInternalTime();
			
			// Arguments are read in wire order: reason, transition code, then the object array.
			int reason = msg.nextInt();
			
			int transition = msg.nextInt();
			Object[] args = msg.nextObjectArray();
			((PulseDisplay)IsolateCommon.getDisplay()).show();
			doTransition(transition);
			penlet.activateApp(reason, args);
		}
		break;

		case PenletMsg.MSG_SYSTEM_EVENT: { // system event
			lastEventTime = SystemConfig.getInternalTime();
			
			onSystemEvent(msg.readSystemEvent());
		}
		break;

		case PenletMsg.MSG_DEACTIVATE: { // deactivate penlet
			// The timestamp is read before deactivateApp, so the reply reports its value on entry;
			// penlets that are not Remote reply 0.
			long dataLastModifiedTime = 0;
			
			if (penlet instanceof Remote)
				dataLastModifiedTime = ((Remote)penlet).getDataLastModifiedTime();
			
			int reason = msg.nextInt();
			
			// Restore hover mode/coordinate freq
			SystemConfig.getInstance().setHoverMode(false);	
			SystemConfig.getInstance().setCoordinateFrequencyDivider(4);
			
			penlet.deactivateApp(reason);
			
			msg.initReturn();
			msg.addLong(dataLastModifiedTime);
		}
		break;

		case PenletMsg.MSG_DESTROY: { // destroy penlet
			try {
				penlet.destroyApp();
				
				msg.initReturn();
				msg.addInt(0);
			}
			catch (PenletStateChangeException e) {
				msg.initReturn();
				msg.addString(e.getMessage());
			}
		}
		break;
		
		case PenletMsg.MSG_FLICKNSCRUB_NEWAREA: // stop scrubbing, then handle the paper event
			if (flickNScrub != null)
				flickNScrub.deactivateScrub();
			// fall through
		case PenletMsg.MSG_PAPER_EVENT: { // paper event
			lastEventTime = SystemConfig.getInternalTime();
			IsolateNative.setLastPaperEventTime(lastEventTime);
			
			// Fields are read in wire order: page type, page, book, region value, event id and
			// time.
			int type = msg.nextInt();
			int page = msg.nextInt();
			long book = msg.nextLong();
			PageInstance pageInstance = new AFPPageInstance(type, page, book);
			Region cell = new Region(msg.nextLong());
			int eventId = msg.nextInt();
			long time = msg.nextLong();
			IsolatePaperEvent pe = new IsolatePaperEvent(eventId, time, pageInstance, cell);
			
			int sysId = IsolateNative.getSystemInstanceId();
			int instId = pe.areaId.getInstance();
			// Instance 0 or the system instance id routes the event through flick-and-scrub; any
			// other instance stops scrubbing and delivers the event straight to the penlet.
			if (instId == 0 || instId == sysId) {
				if (flickNScrub == null)
					flickNScrub = new FlickNScrubSyslet(sysId);
				
				boolean processed = false;
				if (flickNScrub.canProcessPaperEvent(pe.eventId, pe.areaId.getAreaId())) {
					final IsolatePaperEvent fpe = pe;

					Job job = null;
					// Only a pen-down gets a job that delivers the event to the penlet later; for
					// other event ids, job stays null.
					if (pe.eventId == PaperEvent.PE_PENDOWN) {
						job = new Job(null) {
							public void doJob() {
								onPaperEvent(fpe);
							}
						};
					}
					
					if (flickNScrub.processPaperEvent(pe.eventId, pe.time, pe.areaId, pe.page, job)) {
						processed = true;
						
						IsolateCommon.log.debug("Fast Flick n Scrub Paper Event");
					}
				}
				
				// When flick-and-scrub declines the event or does not take it, the penlet receives
				// it directly.
				if (!processed)
					onPaperEvent(pe);
			}
			else {
				if (flickNScrub != null)
					flickNScrub.deactivateScrub();
				
				onPaperEvent(pe);
			}
		}
		break;
		
		case PenletMsg.MSG_COORDINATE_EVENT: { // coordinate event
			lastEventTime = SystemConfig.getInternalTime();
			
			onCoordinateEvent(msg.readCoordinateEvent());
		}
		break;
	
		case PenletMsg.MSG_SEND_MENU_BOOKMARK_EVENT: { // bookmark event
			lastEventTime = SystemConfig.getInternalTime();
			
			MenuBookmarkEvent event = menuBookmarkEventFromInt(msg.nextInt());
			onMenuBookmarkEvent(event);
		}
		break;
		
		case PenletMsg.MSG_SEND_MENU_EVENT: { // menu event
			lastEventTime = SystemConfig.getInternalTime();
			
	   		// The int argument is narrowed to a char before decoding; for example, 65 becomes 'A'
	   		// and maps to Activated.
	   		MenuEvent event = menuEventFromChar((char)msg.nextInt());
	   		boolean received = onMenuEvent(event);
	   		
	   		msg.initReturn();
	   		msg.addBoolean(received);
		}
		break;
		
		case PenletMsg.MSG_SEND_REQUEST: { // request
			// A penlet that is not a RequestListener still gets a reply, the empty string, and its
			// string-array argument is left unread.
			String result = "";
			if (penlet instanceof RequestListener) {
				String[] params = msg.nextStringArray();
				result = ((RequestListener)penlet).onRequest(params);
			}

			msg.initReturn();
			msg.addString(result);
		}
		break;
		
		case PenletMsg.MSG_SEND_HWR_EVENT: { // handwriting event
			lastEventTime = SystemConfig.getInternalTime();
			
	   		onHWREvent(msg.readHWREvent());
		}
		break;
		
		case PenletMsg.MSG_GET_APP_DATA: { // sync
			long appID = msg.nextLong();
			String cmdStr = msg.nextString();
			Command command = Command.getInstance(cmdStr);
			doSync(appID, command);
		}
		break;

		case PenletMsg.MSG_EXECUTE_COMMAND: { // remote command
			String commandStr = msg.nextString();
			Command command = Command.getInstance(commandStr);
			msg.initReturn();
			// An unknown command string gets the reply "unsupported"; a known one is passed to the
			// penlet's executeCommand with null arguments.
			if (command == null) {
				msg.addString("unsupported");
			}
			else {
				String ret = ((Remote)penlet).executeCommand(command, null);
				msg.addString(ret);
			}
		}
		break;
		
		case PenletMsg.MSG_DATA_LAST_MODIFIED_TIME: { // last data modified time
			long dataLastModifiedTime = 0;
			msg.initReturn();
			if (penlet instanceof Remote)
				dataLastModifiedTime = ((Remote)penlet).getDataLastModifiedTime();
			msg.addLong(dataLastModifiedTime);
		}
		break;
		
		case PenletMsg.MSG_CAN_APP_PROCESS_STROCKES: { // is scrubbing
			boolean capture = canAppProcessStrokes();
			msg.initReturn();
			
			// The reply is true when the penlet itself can take strokes or, failing that, when
			// flick-and-scrub is mid-scrub.
			if (!capture && flickNScrub != null)
				capture = flickNScrub.isScrubbing();
			
			msg.addBoolean(capture);
		}
		break;
		
		case PenletMsg.MSG_GET_LAST_EVENT_TIME: { // last event time
			msg.initReturn();
			msg.addLong(lastEventTime);
		}
		break;
		
		case PenletMsg.MSG_SHOW_DISPLAY: // show display
			// Showing reads a transition code only while a screen is hidden, then restores that
			// screen after the transition. Hiding saves the current screen once and covers it with
			// a screen capture.
			boolean show = msg.nextBoolean();
			IsolateCommon.log.debug("Penlet.process MSG_SHOW_DISPLAY show=" + show);
    		if (show) {
    			if (hiddenDisplayable != null) {
    				int transition = msg.nextInt();
    				doTransition(transition);
					IsolateCommon.getDisplay().setCurrent(hiddenDisplayable);
					hiddenDisplayable = null;
    			}
    		}
    		else {
    			if (hiddenDisplayable == null) {
    				hiddenDisplayable = IsolateCommon.getDisplay().getCurrent();
    				IsolateCommon.getDisplay().setTransition(com.belravan.display.Transition.DEFAULT);
    				IsolateCommon.getDisplay().setCurrent(new ScreenCaptureDisplayable());
    			}
    		}
    		break;
    		
		case PenletMsg.MSG_SYSTEM_TRAY_SHOWN: { // system tray shown
   			boolean shown = msg.nextBoolean();
    		Displayable displayable = IsolateCommon.getDisplay().getCurrent();
	   		if (displayable != null)
	   			IsolateDisplayHelper.notifySystemTrayShown(displayable, shown);
   		}
		break;
		
    	case PenletMsg.MSG_CHANGE_DISPLAY_WIDTH: // display width
    		IsolateDisplayHelper.changeDisplayWidth(msg.nextInt());
    		break;		

    	case PenletMsg.MSG_EXIT: { // exit
			// The current screen is saved and replaced by a capture before throwing, so the
			// display holds a still image while the isolate shuts down.
			hiddenDisplayable = IsolateCommon.getDisplay().getCurrent();
			IsolateCommon.getDisplay().setTransition(com.belravan.display.Transition.DEFAULT);
			IsolateCommon.getDisplay().setCurrent(new ScreenCaptureDisplayable());
   			throw new PenletExitException("Exiting " + getName());
    	}

		default:
			break;
		}
		}
		catch (PenletExitException e) {
			throw e;
		}
		catch (Throwable e) {
			IsolateCommon.log.error("PenletContextIsolate.processMsg type=" + msg.getType() + " Throwable=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * finishedProcessing runs even when processMsg throws. queue.stop runs once the loop is left,
	 * which happens only through an exception such as PenletExitException.
	 */
	private void msgLoop() {
		try {
			while (true) {

				queue.read();

				try {
					processMsg(queue);
				}
				finally {
					queue.finishedProcessing();
				}
			}
		}
		finally {
			queue.stop();
		}
	}

    @SuppressWarnings("serial")
	class PenletExitException extends RuntimeException {
        public PenletExitException(String msg) {
            super(msg);
        }
    }
    
    /**
     * Arguments are: 0 instance id, 1 app type, 2 system-penlet flag ("1" means true), 3 locale
     * override. IsolateCommon receives the queue before createPenlet, and the penlet is registered
     * with it only after it exists.
     */
    public static void main(String[] args) {
        try {
	    	I18nConfig.penletOverrideLocale = args[3];
        	int instanceId = Integer.parseInt(args[0]);

        	PenletContextIsolate context = new PenletContextIsolate(Isolate.currentIsolate().id(), instanceId, args[1], args[2].equals("1"));
         	
        	IsolateCommon.init(context.queue, instanceId);

			context.createPenlet();

			IsolateCommon.setPenlet(context.penlet);
				
			context.msgLoop();
        }
        catch (PenletExitException e) {
    		IsolateCommon.log.info("Exiting ...");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after an exit or any startup exception; the player proxy is shut down before the
        // isolate exits with status 0.
        LSPlayerProxy.shutdown();
  		
        Isolate.currentIsolate().exit(0);
    }
    
    /** 
     * Notifies native side data has been displayed.
     * 
     * @param valid   the data being displayed valid
     */    
    public void notifyDataOnDisplay(boolean valid) {
    	System.out.println(getName() + " setting dataOnDisplay=" + valid);
    	IsolateNative.setDataOnDisplay(valid);
    }

	public boolean notifyStateChange(boolean requestActive) {
        // Sends the request over the queue and returns the queue's boolean result.
        return queue.sendRequestStateChange(requestActive);
	}
	
	public boolean requestActivation(long timeInMillis) {
		return queue.requestActivation(timeInMillis);
	}
	
	public void showMuteWarning() {
        queue.showMuteWarning();
	}
	
	public void notifyCanProcessMenuEvents(boolean process) {
		// The base class records the flag first, and then the flag is sent over the queue.
		super.notifyCanProcessMenuEvents(process);
		queue.sendProcessMenuEvents(process);
	}
}

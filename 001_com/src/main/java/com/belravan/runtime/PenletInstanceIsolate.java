/*
 * Hosts a penlet in a separate isolate and relays between it and the runtime through one PenletMsg
 * channel. The constructor picks the classpath (a current .bin image ahead of the .jar), resolves
 * the locale, starts the isolate and then a reader thread. run then loops reading messages from
 * the isolate and dispatching them in processMsg, which posts events, queues jobs or fills in
 * replies. Runtime-side calls such as activatePenlet, onEvent and shutdownPenlet go the other way
 * as send calls on the same msg. State moves 0 to 1 in initPenlet, 1 to 2 on activate, 2 back to 1
 * on deactivate and 1 to 3 on shutdown, each change under stateLock.
 */
package com.belravan.runtime;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.Config;
import com.belravan.configuration.PropertiesConfig;
import com.belravan.configuration.SystemConfig;
import com.belravan.event.CoordinateEvent;
import com.belravan.event.Event;
import com.belravan.event.HWREvent;
import com.belravan.event.MenuBookmarkEvent;
import com.belravan.event.MenuEvent;
import com.belravan.event.PaperEvent;
import com.belravan.event.SystemEvent;
import com.belravan.hardware.PenletDataBase;
import com.belravan.isolate.IsolateCommon;
import com.belravan.isolate.PenletMsg;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.PenletStateChangeException;
import com.belravan.storage0.VFSFile;
import com.sun.cldc.isolate.Isolate;

import java.io.IOException;

public class PenletInstanceIsolate extends PenletInstance implements Runnable
{
    /**
     * Set only when the classpath ends in .jar; shutdownPenlet polls it and forces it to stop if
     * needed.
     */
    Isolate iso = null;
    /**
     * Channel to the isolate, shared by the reader thread, processMsgs and every send call; it is
     * null when no jar classpath was found.
     */
    final PenletMsg msg;
    /**
     * Simple class name after the last dot; stays null when the class name has no dot or its only
     * dot is the first character.
     */
    public String name;
    public String className;
    /**
     * Set from the init reply in initPenlet; together with appMenuEnable it decides hasAppMenu.
     */
    public boolean instanceOfMenuEventListener;
    /**
     * Also set from the init reply; it gates the data-time, sync and command calls.
     */
    public boolean instanceOfRemote;
    /**
     * Changed by the isolate through MSG_PROCESS_MENU_EVENTS.
     */
    private boolean appMenuEnable = true;
    private Thread thread;
    /**
     * Set by shutdownPenlet just before it wakes the reader with sendExitToSelf, so run returns
     * instead of dispatching that last message.
     */
    private boolean exit = false;
    
    public PenletInstanceIsolate(Runtime runtime, int instanceId, String appType, boolean bSystemPenlet) throws IOException
    {
    	super(runtime, instanceId, appType);
        try {                             
            // Starts as the jar alone; it may become bin-then-jar below.
            String[] classpath = new String[1];
            classpath[0] = PenletDataBase.getPenletClassPath(instanceId);
            className = PenletDataBase.getPenletClassName(instanceId);
            IsolateCommon.log.info("Loading isolate: " + classpath[0] + "?" + className);
            int index = className.lastIndexOf('.');
            if (index > 0) {
                name = className.substring(index + 1);
            }
            if (classpath[0] != null && classpath[0].toLowerCase().endsWith(".jar")) {
                // Look up the locale, if specified.
                String defaultLocale = SystemConfig.getInstance().getLocale().toString();
                // Reads /locale.properties from inside the jar; a null config skips the fallback
                // and keeps the system locale.
                Config localeConfig = PropertiesConfig.createPropertiesConfig(new VirtualVM(classpath[0]).getResourceAsStream("/locale.properties"));
                if (localeConfig != null) {
                    String currentLocale = SystemConfig.getInstance().getLocale().toString();
                    // Fall back to the penlet's default locale when the system locale is not supported.
                    if (!"1".equals(localeConfig.getStringValue(defaultLocale))) {
                        // A locale counts as supported only when its key maps to exactly "1"; with
                        // no "default" key the system locale is kept even if unsupported.
                        String pdef = localeConfig.getStringValue("default");
                        if (pdef != null) {
                            IsolateCommon.log.info(classpath[0] + " does not support " + currentLocale
                                + ". Using penlet default " + pdef);
                            defaultLocale = pdef;
                        }
                    }
                }

                // Passed to the isolate's main class as instance id, app type, "1" or "0" for a
                // system penlet, and the chosen locale.
                String[] args = new String[4];
                args[0] = String.valueOf(instanceId);
                args[1] = appType;
                args[2] = bSystemPenlet ? "1" : "0";
                args[3] = defaultLocale;
                
                
                // Swaps the trailing "jar" for "bin", e.g. /apps/draw.jar becomes /apps/draw.bin;
                // because the check above ignores case, .JAR also just loses its last three
                // letters.
                String bin = classpath[0].substring(0,classpath[0].length()-3)+"bin";
                VFSFile binFile = new VFSFile(bin);
                if (binFile.exists())
                {
                    // A bin older than the jar is ignored, so the isolate loads from the jar
                    // alone; an equal or newer bin goes first on the classpath, ahead of the jar.
                    if (binFile.getModifiedTime() < new VFSFile(classpath[0]).getModifiedTime())
                    {
                        IsolateCommon.log.info("Jar application image out of data, will not use: "+bin);
                    }
                    else
                    {
                        String cp = classpath[0];
                        classpath = new String[2];
                        classpath[0] = bin;
                        classpath[1] = cp;
                    }
                }
                else
                {
                    IsolateCommon.log.info("Could not find bin: "+bin);
                }
                iso = new Isolate("com.belravan.isolate.PenletContextIsolate",args,classpath);
                iso.setAPIAccess(true);
                IsolateCommon.log.info("STARTING:"+classpath[0]);
                iso.start();
                // The channel is built from the isolate id, so it can only be made after start.
                this.msg = new PenletMsg(instanceId, iso.id(), true);
                // An isolate that has already terminated right after start is reported with its
                // exit code; the catch below wraps this IOException again.
                if (iso.isTerminated())
                {
                    throw new IOException("Isolate Failed to start: Exit code: " + iso.exitCode() + " Classpath="+classpath[0]);
                }
                // The reader thread runs run() for the life of the isolate; shutdownPenlet joins
                // it.
                thread = new Thread(this);
                thread.start();
            }
            else
            {
                IsolateCommon.log.error("Failed to find class path for instanceID: " + instanceId);
                this.msg = null;
            }
        } catch (Throwable t) {
            // Any failure, including the IOException above, leaves as an IOException carrying the
            // original exception's text.
            t.printStackTrace();
            throw new IOException("Isolate Failed to start: " + t.toString());
        }
    }

    /**
     * Dispatches one message that has already been read into msg; synchronized so the reader
     * thread and processMsgs never handle two messages at once. Cases that call initReturn put a
     * result into msg for the isolate; the others only act on the runtime.
     */
    public synchronized void processMsg(PenletMsg msg) 
    {        
        switch (msg.getType())
        {
			case PenletMsg.MSG_SHOW_MUTE_WARNING: { // show mute warning
				showMuteWarning();
				break;
			}
	        case PenletMsg.MSG_GET_CURRENT_PAGE: // current page instance request
	        {
	            // The reply holds whatever page instance the runtime currently has.
	            msg.initReturn();
	            PageInstance pi = runtime.getCurrentPageInstance();
	            msg.addParam(pi);
	           	break;
	        }
			case PenletMsg.MSG_SEND_METRIC_DATA: { // metric data
				// Fields are read in the order the isolate wrote them: the string before the long.
				String data = msg.nextString();
				long sid = msg.nextLong();
				this.runtime.addMetricData(sid, data);
				break;
			}
	        case PenletMsg.MSG_COORDINATE_EVENT: { // post coordinate event
	            runtime.postEvent(msg.readCoordinateEvent());
	            break;
	        }
	        case PenletMsg.MSG_SYSTEM_EVENT: // post system event
	        {
	            runtime.postEvent(msg.readSystemEvent());
	        	break;
	        }
            case PenletMsg.MSG_SYSTEM_CONFIG_CHANGE_BYTE: { // config change, byte value
            	String pathExtension = msg.nextString();
            	int configVal = msg.nextInt();
            	// The int from the message is narrowed to a byte, so for example 300 arrives as
            	// 44.
            	runtime.postEventToActiveApp(new SystemEvent.Config(pathExtension, new Byte((byte)configVal)));
            	break;
            }
            case PenletMsg.MSG_SYSTEM_CONFIG_CHANGE_BOOLEAN: { // config change, boolean value
            	String theKey = msg.nextString();
            	boolean theValue = msg.nextBoolean();
            	runtime.postEventToActiveApp(new SystemEvent.Config(theKey, (theValue ? Boolean.TRUE : Boolean.FALSE)));
            	break;
            }
            case PenletMsg.MSG_SYSTEM_CONFIG_CHANGE_LONG: { // config change, long value
            	String theKey = msg.nextString();
            	long theValue = msg.nextLong();
            	runtime.postEventToActiveApp(new SystemEvent.Config(theKey, new Long(theValue)));
            	break;
            }
            case PenletMsg.MSG_SYSTEM_CONFIG_CHANGE_STRING: { // config change, string value
            	String theKey = msg.nextString();
               	String theValue = msg.nextString();
               	runtime.postEventToActiveApp(new SystemEvent.Config(theKey, theValue));
            	break;
            }
			case PenletMsg.MSG_SYSTEM_CONFIG_CHANGE_DOUBLE: { // config change, double value
				String theKey = msg.nextString();
				double theValue = msg.nextDouble();
				runtime.postEventToActiveApp(new SystemEvent.Config(theKey,new Double(theValue)));
				break;
			}
            case PenletMsg.MSG_LOCALE_CHANGED: { // queue a locale change
            	// The locale change is queued on the app event queue, so it runs later and not
            	// under this method's lock.
            	Job queueLocaleChange = new Job(null) {
            		public void doJob() {
            			runtime.localeChanged(null);
            		}
            	};
            	this.runtime.appEventQueue.addJob(queueLocaleChange);
            	break;
            }
            case PenletMsg.MSG_REQUEST_ACTIVATION: // request activation
            {
                long time = msg.nextLong();
                // The answer from requestActivation goes back as a boolean.
                boolean result = requestActivation(time);
                msg.initReturn();
                msg.addBoolean(result);
                break;
            }
			case PenletMsg.MSG_NOTIFY_STATE_CHANGE: // state change notification
			{
				boolean requestActive = msg.nextBoolean();
				boolean result = notifyStateChange(requestActive);
				msg.initReturn();
				msg.addBoolean(result);
				// After the reply is set, a request to become inactive also queues a switch to
				// notes mode.
				if (!requestActive) {
					runtime.queueEnterNotesMode(this);
				}
				break;
			}
            case PenletMsg.MSG_DEACTIVATE_ACTIVE_APP: // enter notes mode
		    {
                runtime.queueEnterNotesMode(this);
                break;
            }
			case PenletMsg.MSG_ACTIVATE_MAIN_MENU: { // deactivate current instance and show main menu
				// Copied to a final local so the queued job can still use it after msg moves on to
				// the next message.
				final boolean b = msg.nextBoolean();
				Job queueOpenPaperContentJob = new Job(null) {
					public void doJob() {
						// The job deactivates the current instance first, then shows the main
						// menu.
						runtime.deactiveCurrentInstance(Penlet.DEACTIVATED_BY_SELF);
						makeMainMenuActive(b);
					}
				};
				this.runtime.appEventQueue.addJob(queueOpenPaperContentJob);
				break;
			}
            // A single "belravan:menu" argument starts the instance with mode 1 and no
            // arguments. Anything else is passed on with mode 5.
            case PenletMsg.MSG_EXECUTE_INSTANCE: // start a new instance
            {
                // Both fields are read now because msg is reused once this method returns; the job
                // keeps these copies.
                final int instanceId = msg.nextInt();
                final Object[] args = msg.nextObjectArray();                
                Job queueStartNewInstance = new Job(null) {
        			public void doJob() {                            
        	        	// Example: args {"belravan:menu"} starts with ACTIVATED_BY_MENU and null
        	        	// args, while {"belravan:menu", "x"} passes both strings with
        	        	// ACTIVATED_BY_QCAPP.
        	        	if (args.length == 1 && args[0].equals("belravan:menu")) {
        	        		runtime.startNewInstance(instanceId, Penlet.ACTIVATED_BY_MENU, null, Penlet.DEACTIVATED_BY_APPSWITCH);
        	        	}
        	        	else {
        	        		runtime.startNewInstance(instanceId, Penlet.ACTIVATED_BY_QCAPP, args, Penlet.DEACTIVATED_BY_APPSWITCH);
        	        	}
        		    }
        	    };    	    
        	    this.runtime.appEventQueue.addJob(queueStartNewInstance);
                break;
            }
            case PenletMsg.MSG_EXIT: // penlet exit
            {
                // Thrown out of the switch; run catches it and ends the reader loop.
                throw new PenletExitException("Exiting " + this.getName());
            }
            case PenletMsg.MSG_PROCESS_MENU_EVENTS: // enable application menu
            {
                appMenuEnable = msg.nextBoolean();
                break;
            }
            case PenletMsg.MSG_SHOW_REC_ICON: { // show recording icon
                runtime.showRecordingIcon();
                break;
            }
            case PenletMsg.MSG_SEND_SERVICE_REQUEST: { // service request
                String service = msg.nextString();
                String[] params = msg.nextStringArray();
                String result = runtime.sendServiceRequest(service, params);
                msg.initReturn();
                msg.addString(result);
                break;
            }

            default:
                // Unknown types are logged and otherwise ignored, with no reply set.
                IsolateCommon.log.error("Unknown Isolate msg");
                break;
        }
    }    
    
    public void deactivateScrub() {
        msg.deactivateScrub();
    }
    
	public void notifySystemTrayShow(boolean b) {
        msg.notifySystemTrayShow(b);
	}
    
    public void showDisplay(boolean bShow)
    {
        msg.sendShowDisplay(bShow);
    }
    
    /**
     * Drains every message already waiting while holding msg's lock; shutdownPenlet uses it while
     * waiting for the isolate to end. finishedProcessing runs even when processMsg throws.
     */
    public void processMsgs()
    {
        synchronized (msg){
            while(msg.isReady())
            {
                msg.read();
                try{
                    processMsg(msg);
                }finally{
                    msg.finishedProcessing();
                }
            }
        }
    }
        
    /**
     * Returns 0 for penlets that did not report Remote in initPenlet.
     */
    public long getDataLastModifiedTime()
	{
    	if (instanceOfRemote)
    		return msg.getDataLastModifiedTime();
    	return 0;
	}
    
    void doSync(long startTime, String lsp) {
    	if (instanceOfRemote)
    		msg.sendGetAppData(startTime, lsp);
    }
    
    /**
     * Returns null when the penlet is not Remote.
     */
    public String doCommand(String lsp)
    {
    	if (instanceOfRemote)
    		return msg.sendCommand(lsp);
    	return null;
    }
    
    public String getPenletClassName() {
    	return className;
    }
    
    boolean canAppProcessStrokes() {
    	return msg.sendCanAppProcessStrokes();
    }
    
    /**
     * Takes whichever is later: the last event seen here or the last one the isolate reports.
     */
    long getLastEventTime() {
    	return Math.max(super.getLastEventTime(), msg.getLastEventTime());
    }
    
    public String sendRequest(String[] args) {
    	return msg.sendRequest(args);
    }
    
    
    /**
     * Forwards the event to the isolate according to its type; an event of none of these types is
     * dropped, though lastEventTime still moves.
     */
    void onEvent(Event event) {
    	lastEventTime = SystemConfig.getInternalTime();
    	if (event instanceof PaperEvent) {
    		msg.sendPaperEvent((PaperEvent)event);
    	}
    	else if (event instanceof SystemEvent) {
    		msg.sendSystemEvent((SystemEvent) event);
    	}
    	else if (event instanceof HWREvent) {
    		msg.sendHWREvent((HWREvent) event);
    	}
    	else if (event instanceof MenuEvent) {
    		// A menu event that the isolate reports as not handled falls back to the system
    		// instance's default action.
    		if (!msg.sendMenuEvent((MenuEvent)event)) {
    			runtime.systemInstance.performDefaultAction((MenuEvent) event, this);
    		}
    	}
    	else if (event instanceof MenuBookmarkEvent) {
    		msg.sendMenuBookmarkEvent((MenuBookmarkEvent) event);
    	}
        else if (event instanceof CoordinateEvent) {
            msg.sendCoordinateEvent((CoordinateEvent) event);
        }
    }
    
    public boolean hasAppMenu() {
    	return instanceOfMenuEventListener && appMenuEnable;
    }
    
    public void shutdownPenlet()
    {
	      deactivatePenlet(1);
	      boolean destroy = false;
	      // Only an instance in state 1 moves to 3 and is destroyed; any other state skips destroy
	      // but still gets the exit request.
	      synchronized(stateLock) {
	          if(state == 1) {
	              state = 3;
	              destroy = true;
	          }
	      }
	      // Stays empty when no destroy ran, so nothing extra is logged.
	      String exception ="";
	      if(destroy) {
              exception = msg.sendDestroy();	  
	      }
	      msg.sendExit();
	      // Polls up to 50 times at 100 ms, about 5 seconds, and handles messages the isolate
	      // sends in the meantime.
	      for(int i=0;i<50 && !iso.isTerminated();i++)
	      {
	    	  processMsgs();
	    	  try{Thread.sleep(100);}catch(InterruptedException ex){}
	      }

	      if (!iso.isTerminated())
	      {
	    	  IsolateCommon.log.error("Waited 5 seconds for " + this.getName() + " to exit.  Now forcing a STOP.");
	    	  // After the wait, the isolate is stopped with exit code 0 and waited on.
	    	  iso.exit(0);
	    	  iso.waitForExit();
	    	  IsolateCommon.log.error("     Forced STOP successful.");
	      }
	      
	      IsolateCommon.log.info("TERMINATED:"+this.getName());
	      // exit must be set before sendExitToSelf, so the reader woken by that message returns
	      // instead of dispatching it; join then waits for the reader to finish.
	      exit = true;
	      msg.sendExitToSelf();
	      if (exception.length() > 0)
	    	  IsolateCommon.log.info(exception);
	      try{thread.join();}catch(Exception ex){}
	      // msg is stopped only after the reader thread has ended.
	      msg.stop();
    }
    
    public String getName(){
    	return name;
    }
    
    /**
     * Moves state 0 to 1 before asking the isolate to init, even if init then fails. A non-empty
     * reply string is the failure text and is thrown; otherwise the reply carries two booleans,
     * read in this order.
     */
    public void initPenlet() throws PenletStateChangeException{
        synchronized(stateLock) {
            if(state == 0) {
                state = 1;
            }
        }
    	String exception = msg.sendInit();
    	if (exception.length() > 0)
    		throw new PenletStateChangeException(exception);
    	this.instanceOfMenuEventListener = msg.nextBoolean();
    	this.instanceOfRemote = msg.nextBoolean();
    }
        
    /**
     * Sends activate only from state 1; activationReason and lastEventTime are updated either way.
     */
    void activatePenlet(int reason, Object[] args) 
    {
        boolean activate = false;
        synchronized(stateLock) {
            if(state == 1) {
                state = 2;
                IsolateCommon.log.debug("activatePenlet: " + name);
                activate = true;
            }
        }
        lastEventTime = SystemConfig.getInternalTime();
        if (activate) {
        	msg.sendActivate(reason, args);
        }
        this.activationReason = reason;
    }
    
    /**
     * Acts only from state 2; the value returned by sendDeactivate is cached as this instance's
     * data last-modified time.
     */
    void deactivatePenlet(int reason) {
        boolean deactivate = false;
        synchronized(stateLock) {
            if(state == 2) {
                state = 1;
                deactivate = true;
                IsolateCommon.log.debug("deactivatePenlet: " + name);
            }
        }
        if (deactivate) {
        	Runtime.setCachedDataLastModifiedTime(this.getId(), msg.sendDeactivate(reason));
        }
    }


    /**
     * Unchecked so it can leave processMsg straight out of the switch; only run catches it.
     */
    class PenletExitException extends RuntimeException {
        public PenletExitException(String msg) {
            super(msg);                
        }
    }


    /**
     * Reader loop: it blocks in msg.read, checks exit, dispatches, and always calls
     * finishedProcessing. It ends quietly on PenletExitException and with a stack trace on any
     * other exception.
     */
    public void run() {
        try {
            while (true) {
                msg.read();
                try{
                    if(exit) return;
                    processMsg(msg);
                }
                finally {
                    msg.finishedProcessing();
                }
            }
        } catch (PenletExitException ex) {            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void changeDisplayWidth(int delta)
    {
        msg.changeDisplayWidth(delta);
    }    
}

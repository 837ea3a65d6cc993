/*
 * Runs a penlet inside the runtime's own VM and calls it directly instead of through messages. The
 * constructor builds a quick-command or plain context, and every other method uses that context's
 * penlet field, then the constructor runs initPenlet. State changes happen under stateLock, and
 * the penlet is called outside the lock only when the change took place: 0 to 1 in init, 1 to 2 on
 * activate, 2 to 1 on deactivate and 1 to 3 on shutdown.
 */
package com.belravan.runtime;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.IsolateDisplayHelper;
import com.belravan.event.CoordinateEvent;
import com.belravan.event.Event;
import com.belravan.event.HWREvent;
import com.belravan.event.MenuBookmarkEvent;
import com.belravan.event.MenuEvent;
import com.belravan.event.MenuEventListener;
import com.belravan.event.PaperEvent;
import com.belravan.event.RequestListener;
import com.belravan.event.SystemEvent;
import com.belravan.isolate.IsolateCommon;
import com.belravan.isolate.IsolatePaperEvent;
import com.belravan.penlet.Command;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.PenletContext;
import com.belravan.penlet.PenletStateChangeException;
import com.belravan.penlet.Remote;

public class PlatformPenletInstance extends PenletInstance
{
	PlatformPenletContext context;

    PlatformPenletInstance(Runtime runtime, int instanceId, String appType, boolean bSystemPenlet, boolean bQuickCommand)
    {
    	super(runtime, instanceId, appType);
    	// bQuickCommand selects QuickCommandContextPlatform; both kinds of context are used
    	// through the PlatformPenletContext type.
    	if (bQuickCommand)
    		context = new QuickCommandContextPlatform(runtime, this, instanceId, appType, bSystemPenlet);
    	else
    		context = new PlatformPenletContext(this, instanceId, appType, bSystemPenlet);
	    try {
	    	initPenlet();
	    } catch (PenletStateChangeException ex) {
	    	ex.printStackTrace();
	    	// A failed init puts state 1 back to 0, so initPenlet can move it again later.
	    	synchronized(stateLock) {
	    		if (state == 1)
	    			state = 0;
	    	}
	    }
    }
    
    public PenletContext getContext()
    {
    	return context;
    }
    
    boolean canAppProcessStrokes() {
    	// Any Throwable, including the one from a penlet cleared by shutdown, yields false.
    	try {
    		return context.penlet.canProcessOpenPaperEvents();
    	}
    	catch(Throwable t) {
    	    return false;
    	}
    }
    
    void activatePenlet(int reason, Object[] args)
    {
	    Penlet p = null;
	    synchronized(stateLock) {
	        if(state == 1) {
	            state = 2;
	            p = context.penlet;            
	            IsolateCommon.log.debug("activatePenlet: " + context.penlet);
	        }
	    }
	    // lastEventTime is updated only after a real activation, unlike in PenletInstanceIsolate.
	    if(p != null) {
	    	p.activateApp(reason, args);	
	    	lastEventTime = SystemConfig.getInternalTime();
	    }
	    this.activationReason = reason;
	}
    
    void deactivatePenlet(int reason)
    {
	    Penlet p = null;
	    synchronized(stateLock) {
	        if(state == 2) {
	            state = 1;
	            p = context.penlet;            
	            IsolateCommon.log.debug("deactivatePenlet: " + context.penlet);
	        }
	    }
	    // Before deactivateApp it caches the data time, turns hover mode off and sets the
	    // coordinate frequency divider back to 4.
	    if(p != null) {
	        Runtime.setCachedDataLastModifiedTime(this.getId(), this.getDataLastModifiedTime());
	        SystemConfig.getInstance().setHoverMode(false);
	        SystemConfig.getInstance().setCoordinateFrequencyDivider(4);
	    	p.deactivateApp(reason);
	    }
    }
    
    public String doCommand(String lsp)
    {
    	
    	// Returns "unsupported" when lsp names no known Command, and null for a penlet that is not
    	// Remote.
    	if (context.penlet instanceof Remote)
    	{
    		Command command = Command.getInstance(lsp);
    		if (command == null)
    		{   
    		    return "unsupported";
    		}
    		return ((Remote)context.penlet).executeCommand(command, null);
    	}
    	else
    	{
    		System.out.println("Unable to sync, penlet not implementing sync interface");
    		return null;
    	}
    }
    
    void onEvent(Event event) {
    	lastEventTime = SystemConfig.getInternalTime();
    	// CoordinateEvent is tested first here; paper events are wrapped in IsolatePaperEvent
    	// before reaching the context, and other event types are dropped.
    	if (event instanceof CoordinateEvent) {
    		context.onCoordinateEvent((CoordinateEvent)event);
    	}
    	else if (event instanceof PaperEvent) {
    		context.onPaperEvent(new IsolatePaperEvent((PaperEvent)event));
    	}
    	else if (event instanceof SystemEvent) {
    		context.onSystemEvent((SystemEvent) event);
    	}
    	else if (event instanceof HWREvent) {
    		context.onHWREvent((HWREvent) event);
    	}
    	else if (event instanceof MenuEvent) {
    		// Menu events the context does not handle fall back to the system instance's default
    		// action.
    		if (!context.onMenuEvent((MenuEvent)event))
    			runtime.systemInstance.performDefaultAction((MenuEvent) event, this);
    	}
    	else if (event instanceof MenuBookmarkEvent) {
    		context.onMenuBookmarkEvent((MenuBookmarkEvent) event);
    	}
    }
    
    void doSync(long startTime, String lsp) {
    	// lsp is turned into a Command that may be null, and it is passed on as is.
    	Command command = Command.getInstance(lsp);
    	context.doSync(startTime, command);
    	
    }
    
    boolean hasAppMenu() {
    	return context.penlet instanceof MenuEventListener;
    }
    
    
    public String getPenletClassName()
    {
    	return context.penletClassName;
    }
    
    public void initPenlet() throws PenletStateChangeException
    {
        Penlet p = null;
        synchronized(stateLock) {
            if(state == 0) {
                p = context.penlet;
                state = 1;
            }
        }
        if (p != null) {
        	p.setContext(context);        
        	p.initApp();
        }
    }
    
    /**
     * runtime.deactivate runs first; the destroy step then acts only from state 1, and it clears
     * context.penlet inside the lock so later calls see no penlet. Exceptions from destroyApp are
     * printed, not thrown.
     */
    public void shutdownPenlet()
    {
        runtime.deactivate(this,Penlet.DEACTIVATED_BY_SHUTDOWN);
        Penlet p = null;
        synchronized(stateLock) {
            if(state == 1) {
                state = 3;
                p = context.penlet;
                context.penlet = null;
            }
        }
        if (p != null)
          try { p.destroyApp(); } catch(Exception ex) { ex.printStackTrace(); }
    }
    
    public String getName()
    {
    	return context.getName();
    }
    
    public void changeDisplayWidth(int delta)
    {
        IsolateDisplayHelper.changeDisplayWidth(delta);
    }
    
	public long getDataLastModifiedTime()
	{
		// Returns 0 for a penlet that is not Remote.
		if (context.penlet instanceof Remote)
			return ((Remote)context.penlet).getDataLastModifiedTime();
		return 0;
	}
    
    public String sendRequest(String[] args)
    {
        // Returns null when the penlet is not a RequestListener.
        if (context.penlet instanceof RequestListener)
        {
            return ((RequestListener)context.penlet).onRequest(args);
        }
        return null;
    }
    

}

/*
 * Runs five syslets inside the system penlet and routes paper, tap and menu events among them.
 * Events go to the syslets in array order, and the first whose processing reports handled stops
 * the search. At most one Activatable syslet is active at a time. activatableId holds a syslet
 * index waiting to be activated, which activateSyslet(int, Object[]) consumes and resets to -1.
 * Array positions matter: index 1 is cast to MainMenuSyslet and index 3 to FlickNScrubSyslet.
 */
package com.belravan.runtime;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.Displayable;
import com.belravan.event.MenuEvent;
import com.belravan.event.PaperEvent;
import com.belravan.event.SystemEvent;
import com.belravan.hardware.IsolateNative;
import com.belravan.penlet.Penlet;
import com.belravan.runtime.syslet.FlickNScrubSyslet;
import com.belravan.runtime.syslet.LaunchLine;
import com.belravan.runtime.syslet.MainMenuSyslet;
import com.belravan.runtime.syslet.NotebookUsageSyslet;
import com.belravan.runtime.syslet.Syslet;
import com.belravan.runtime.syslet.VolumeSyslet;

/**
 * An instance of the system penlet (internal-only penlet that is in
 * control of running sylets).
 *
 */
public class SystemPenletInstance extends PlatformPenletInstance {

	private Syslet[] sysLets = null;
    private Syslet.Activatable activeSyslet = null;
	private int activatableId;
    
    public static final String PROPERTY_BOOL_RECORDING_STATUS = "sys.rec.status";
        

    SystemPenletInstance(Runtime runtime, int instanceID) {
    	super(runtime, instanceID, "platform", true, false);
    	// Create all the syslets
    	sysLets = new Syslet[5];
    	sysLets[0] = new VolumeSyslet(this);
    	sysLets[1] = new MainMenuSyslet(runtime, this);
    	sysLets[2] = new NotebookUsageSyslet(runtime, this);
    	sysLets[3] = new FlickNScrubSyslet(this);
    	sysLets[4] = new LaunchLine(runtime, this);
    	
    	
		// -1 means no syslet is pending activation.
		activatableId = -1;
		IsolateNative.setSystemInstanceId(instanceID);
    	
    }
    
	void makeActive(int sysletId)
	{
		// Only records the pending index; the syslet itself is activated later through
		// activateSyslet(int, Object[]).
		this.activatableId = sysletId;
	}
	
	public void deactivateSrub()
	{
		((FlickNScrubSyslet)sysLets[3]).deactivateScrub();
	}
	
	public void postToCurrentApplication(MenuEvent theEvent)
	{
		// When a syslet holds focus, the system penlet is deactivated before the event is posted
		// to the active app.
		if (this.activeSyslet != null)
		{
			this.runtime.deactivate(this, Penlet.DEACTIVATED_BY_APPSWITCH);
		}
		this.runtime.postEventToActiveApp(theEvent, false);
	}
    
    public synchronized boolean handlePaperEvent(PaperEvent event) {
    	boolean handled = false;
    	
    	for (int i = 0; i < sysLets.length && !handled; i++)
    	{
    		Syslet syslet = sysLets[i];
    		if (syslet.canProcess(event))
    		{
    			// auto-activate the syslet before it processes the event
    			if (event.eventId == PaperEvent.PE_PENDOWN && 
    					syslet instanceof Syslet.AutoActivatable &&
    					syslet != this.activeSyslet)
    			{
    				
    					// The index is stored as pending before runtime.activate is asked to
    					// activate this instance, and the event is then processed by the syslet
    					// either way.
    					this.activatableId = i;
    					this.runtime.activate(this, Penlet.ACTIVATED_BY_EVENT, null);
    			}
    			
	    		handled = syslet.processPaperEvent(event);
	    		
    		}
    	}

        // Recorded even when no syslet handled the event.
        lastEventTime = SystemConfig.getInternalTime();
        return handled;
    }
    
    public boolean handleTapEvent(SystemEvent event)
    {
    	boolean handled = false;
    	for (int i = 0; i < sysLets.length && !handled; i++)
    	{
    		Syslet syslet = sysLets[i];
    		if (syslet.canProcess(event))
    		{
	    		// No syslet is auto-activated for taps, and the first handling syslet in array
	    		// order wins.
	    		handled = syslet.processTapEvent(event.eventId, event.param1, event.param2, event.time);
    		}
    	}
        lastEventTime = SystemConfig.getInternalTime();
    	return handled;
    }
    
    private synchronized void activateSyslet(Syslet.Activatable syslet, int reason, Object[] args)
    {
        // Re-activating the active syslet does nothing; otherwise the old one is deactivated with
        // the same reason before the new one starts, and the state becomes 2.
        if ( syslet == activeSyslet ) return;

    	deactivateSyslet( reason );
    	syslet.activate( reason, args );
        activeSyslet = syslet;
    	setState((byte) 2);
    }
    
    void performDefaultAction( MenuEvent event, PenletInstance instance )
    {
        MainMenuSyslet mainMenu = (MainMenuSyslet)sysLets[1];

        if ( instance == runtime.qcInstance ) {
            // Read before the QuickCommand instance is deactivated, then passed to the main menu
            // syslet.
            boolean isMainMenu = runtime.isQCMainMenu();

            // move the focus to the main menu
            runtime.systemInstance.makeActive( 1 );
            // With index 1 pending, the current instance is deactivated and this one activated
            // before the main menu handles the event.
            runtime.deactiveCurrentInstance( Penlet.DEACTIVATED_BY_MENU );
            runtime.activate( this, Penlet.ACTIVATED_BY_EVENT, null, Penlet.DEACTIVATED_BY_MENU );

            mainMenu.performDefaultActionQC( event, instance, isMainMenu );
        }
        else {
            // Left deactivates the instance before the main menu acts on it, Activated is ignored,
            // and every other event goes to the main menu syslet.
            if ( event == MenuEvent.Left ) {
                runtime.deactivate( instance, Penlet.DEACTIVATED_BY_MENU );
                mainMenu.performLeftDefaultAction( instance );
            }
            else if ( event != MenuEvent.Activated ) {
                mainMenu.performDefaultAction(event, instance);
            }
        }
    }

    synchronized void deactivateSyslet( int reason )
    {
        // Does nothing when no syslet is active; otherwise the state returns to 1.
        if (activeSyslet != null) {
            activeSyslet.deactivate(reason);
            activeSyslet = null;
            setState((byte) 1);
        }
    }

    /**
     * @return true if a syslet was pending activation and it has been activated.
     */
    synchronized boolean activateSyslet(int reason, Object[] args)
    {
        // Returns false and activates nothing when no index is pending.
        if ( activatableId >= 0 ) {
            activateSyslet( activatableId, reason, args );
            activatableId = -1;
            return true;
        }
        return false;
    }

    private synchronized void activateSyslet(int sysletId, int reason, Object[] args)
    {
    	// An index whose syslet is not Activatable is ignored, though the caller still clears the
    	// pending index and returns true.
    	if (!(sysLets[sysletId]  instanceof Syslet.Activatable))
    	{
    		return;
    	}
    	
    	Syslet.Activatable activatable = (Syslet.Activatable)sysLets[sysletId];
    	activateSyslet(activatable, reason, args);
    }

    void activatePenlet(int reason, Object[] args)
    {
    }
    
    
    void destroy()
    {
    	// Only logs; the system penlet instance is not torn down.
    	System.out.println("Tried to destroy a system penlet");
    }

    boolean canAppProcessStrokes()
    {
    	return false;
    }
    
    /**
     * Deactivates the currently active syslet.
     * @param reason the reason the penlet is being deactivated
     */
    public final void deactivatePenlet(int reason) {
    	// Deactivating the system penlet means deactivating its active syslet.
    	deactivateSyslet(reason);
    }
    
    public void setRecordingStatus(boolean on) {
        // The recording flag is kept in the system configuration under sys.rec.status and read
        // back by isSystemCrashedWhileRecording.
        SystemConfig sysConfig = PenletContextCommon.getSystemConfiguration(getAppType());
        sysConfig.setBooleanValue(PROPERTY_BOOL_RECORDING_STATUS, on);
    }

    public boolean isSystemCrashedWhileRecording() {
        SystemConfig sysConfig = PenletContextCommon.getSystemConfiguration(getAppType());
        return sysConfig.getBooleanValue(PROPERTY_BOOL_RECORDING_STATUS);
    }

    public boolean isSystemCrashed() {
        return false;
    }

	public Syslet getDisplayableOwner(Displayable displayable) {
		// Returns the first syslet in array order that owns the displayable, or null if none does.
		for (int i = 0; i < sysLets.length; i++)
    	{
    		Syslet syslet = sysLets[i];
    		if (syslet.isOwner(displayable))
    		{
    			return syslet;
    		}
    	}
		return null;
	}
	/**
	 * Requires this context's penlet to be a SystemPenlet, whose metrics collection receives the
	 * entry.
	 */
	public void addMetrics(long time, String value) {
		((SystemPenlet)this.context.penlet).addMetrics(time, value);
	}
	
	/**
	 * At the end of sync, to clean up the metrics file
	 */
	void notifySyncEnd()
	{
		((SystemPenlet)this.context.penlet).syncComplete();
	}

}

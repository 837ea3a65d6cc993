/*
 * Drives the native screen with a tray width of 6 and routes system activity screens (start-up,
 * charging, docking and data transfer) to a lazily created SystemActivityUIManager. A static
 * transferring flag gates the docking and transfer screens. After a transfer stops, a one-shot
 * timer task waits one second and then shows the transfer-stopped and docking screens, unless a
 * new transfer has begun. show and hide toggle the PulseGraphics that init sets up.
 */
package com.belravan.display;

import com.belravan.hardware.DisplayNative;
import com.belravan.isolate.IsolateCommon;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

public class PulseDisplay extends Display
{
	private static final int TRAY_WIDTH = 6;
	private SystemActivityUIManager sysActivityUIManager = null;  
      
	public PulseDisplay()
    {
    	super(DisplayNative.getDisplayWidth(),
    			DisplayNative.getDisplayHeight(),
    			TRAY_WIDTH,
    			DisplayNative.getDisplayHeight(),
    			DisplayNative.getDisplayBuffer());
    }
	
	public static Image getScreenImage()
	{
		return new Image(DisplayNative.getCopyOfScreenBuffer(),
						 DisplayNative.getDisplayWidth(),
						 DisplayNative.getDisplayHeight());
	}
	
	public static Transition getCurrentTransition()
	{
		return IsolateCommon.getDisplay().transition;
	}
	
	public void showChargingUI(short heEvent)
	{
		getSysActivityUIManager().showChargingUI(heEvent);
	}
		
	/**
	 * Assumes graphics was created by init, since it is cast to PulseGraphics.
	 */
	public void show()
	{
		if(graphics != null)
		{
			((PulseGraphics)graphics).show();
		}
	}
	
	public void hide()
	{
		if(graphics != null)
		{
			((PulseGraphics)graphics).hide();
		}
	}
	
	public void init()
	{
		if(graphics == null)
		{
			graphics = new PulseGraphics(displayImage);
		}
	}
	
	public void showStartUpScreen() 
	{
		getSysActivityUIManager().showStartUpScreen();
	}
	
	public void showDefaultScreen()
	{
		getSysActivityUIManager().showDefaultScreen();
	}
	
	/**
	 * Suppressed while a transfer is in progress.
	 */
	public void showDockingStartedUI() 
	{
		if(!transferring)
		{
			getSysActivityUIManager().showDockingStartedUI();
		}
	}

	public void showDockingStoppedUI() 
	{
		transferring = false;
		getSysActivityUIManager().showDockingStoppedUI();
	}
	
	/**
	 * Only the first start call of a transfer shows the screen; repeated calls are ignored until a
	 * stop clears the flag.
	 */
	public void showTransferDataStartedUI() 
	{
		if(!transferring)
		{
			transferring = true;
			getSysActivityUIManager().showTransferDataStartedUI();
		}
	}
	
	/**
	 * Static, so it is shared by every PulseDisplay instance and by the timer task.
	 */
	private static boolean transferring = false;
	
	public void showTransferDataStoppedUI() 
	{
		transferring = false;
		startChecker();
	}
	
	private synchronized SystemActivityUIManager getSysActivityUIManager()
	{
		if ( sysActivityUIManager == null )
		{
			sysActivityUIManager = new SystemActivityUIManager();
			
		}
		return sysActivityUIManager;
	}
	
    public class IsValidTask extends TimerTask {
        public void run() {
        	stopChecker();
        	if(!transferring)
        	{
        		getSysActivityUIManager().showTransferDataStoppedUI();
        		getSysActivityUIManager().showDockingStartedUI();
        	}
        }
    }
    
    
    private TimerTask checkerTask;
    private Timer timer;
    private void stopChecker() 
    {
		if(checkerTask != null)
		{
			checkerTask.cancel();
			checkerTask = null;
		}
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}

    }
    
    /**
     * Any pending check is cancelled first, so only the latest stop triggers the delayed screens.
     */
    private void startChecker()
    {
    	stopChecker();
		timer = new Timer();
		checkerTask = new IsValidTask();
		timer.schedule(checkerTask, 1000);
    }
    
}

package com.belravan.display;

import com.belravan.configuration.SystemConfig;
import com.belravan.event.HardwareEvent;
import com.belravan.event.SystemEvent;
import com.belravan.hardware.IsolateNative;
import com.belravan.isolate.IsolateCommon;
import com.belravan.ui.MediaPlayer;

import java.io.InputStream;

/**
 * Tray element for the battery and memory alerts, one slot each. When both slots hold an icon,
 * render alternates between them.
 */
class AlertTraylet extends TrayLet {
    private final static int NUMBER_OF_ALERTS = 2;
	
	private final static int BATTERY_ALERT = 0;
	private final static int MEMORY_ALERT = 1;
	
	static Image ICON_BATTERY_ON = null;
	static Image ICON_MEMORY_ON = null;
	static Image ICON_BATTERY_DISCHARGED_ON = null;
	static Image ICON_MEMORY_FULL_ON = null;
	
    private final static String MEMORY_FULL_ALERT_AUDIO = "/audio/SL_MemFull.wav";
    private final static String BATTERY_DISCHARGED_ALERT_AUDIO = "/audio/SL_BatDischrgd.wav";
    
    private MediaPlayer alertPlayer = null;
	
    static {
        ICON_BATTERY_ON = IsolateCommon.getUnlocalizedSystemImage("/images/SL_SysTray_Battery.arw");
        ICON_MEMORY_ON = IsolateCommon.getUnlocalizedSystemImage("/images/SL_SysTray_Memory.arw");
        // The discharged and full alerts show their slot's icon, so their slot is counted and
        // cleared like the low alerts'.
        ICON_BATTERY_DISCHARGED_ON = ICON_BATTERY_ON;
        ICON_MEMORY_FULL_ON = ICON_MEMORY_ON;
    }
	
    // Alerts are cycled once per ALERT_TIME, split into TICKS_PER_ALERT_TIME ticks.
    private static int ALERT_TIME = 1000; // in ms
    //This value sets the number of ticks that need to pass before clearing the alerts.
    private static int TICKS_PER_ALERT_TIME = 4;  
    /**
     * One more than TICKS_PER_ALERT_TIME, so with the defaults (4 + 1 = 5) the shown alert
     * switches on every fifth rendered tick.
     */
    private static int CLEAR_TICK = TICKS_PER_ALERT_TIME + 1;
    /**
     * 1000 / 4 = 250 ms per tick, handed to the TrayLet constructor.
     */
    private static int TICK_TIME = ALERT_TIME / TICKS_PER_ALERT_TIME; // in ms
    
    
	int index = 0;
	Image[] alertIcons = null;

	int alertCount = 0;
	int ticks = 0;
	
	public AlertTraylet() {
		super(TICK_TIME);

		alertIcons = new Image[NUMBER_OF_ALERTS];
		for (int i = 0; i < alertIcons.length; i++) {
			alertIcons[i] = null;
		}
		alertCount = 0;
		ticks = 0;
		
		// One player is created here and reused for every alert sound.
		alertPlayer = MediaPlayer.newInstance(null);
	}
	
	/**
	 * Maps an event id to an alert slot. A later event for the same slot replaces its icon. Ids
	 * 144 and 145 also play a sound. Unknown ids return without changing any state.
	 */
	protected void activate(SystemEvent e) {
		int id = e.eventId;
		Image[] before = alertIcons.clone();
		
		switch (id) {
            case HardwareEvent.HE_BATTERY_LOW: 
            		alertIcons[BATTERY_ALERT] = ICON_BATTERY_ON;
            		index = BATTERY_ALERT;
            		break;
                       
            case HardwareEvent.HE_MEMORY_LOW:
            		alertIcons[MEMORY_ALERT] = ICON_MEMORY_ON;
            		index = MEMORY_ALERT;
            		break;
            		                        
            case HardwareEvent.HE_BATTERY_DISCHARGED:
            		alertIcons[BATTERY_ALERT] = ICON_BATTERY_DISCHARGED_ON;
            		index = BATTERY_ALERT;
            		playAlertAudio(BATTERY_DISCHARGED_ALERT_AUDIO);
            		break;
                               
            case HardwareEvent.HE_MEMORY_FULL:
            		alertIcons[MEMORY_ALERT] = ICON_MEMORY_FULL_ON;
            		index = MEMORY_ALERT;
            		playAlertAudio(MEMORY_FULL_ALERT_AUDIO);
            		break;
            		
            default:
            		return;
		}
		
		if (null == before[index]) {
			alertCount++;
		}
		active = true;
	}
	
	/**
	 * Ids 131 and 132 both clear the battery slot. The count only drops when the slot was set, so
	 * a repeated deactivation changes nothing.
	 */
	protected void deactivate(SystemEvent e) {
		// merge multiple battery alerts into one
		int deactivatedAlert = -1;
		
		switch (e.eventId) {            
            case HardwareEvent.HE_BATTERY_NORMAL:
            case HardwareEvent.HE_BATTERY_FULL:
            		deactivatedAlert = BATTERY_ALERT;
            		break;
            
            case HardwareEvent.HE_MEMORY_NORMAL:
            		deactivatedAlert = MEMORY_ALERT;
            		break;

            default:
            		return;
		}
		
		if (null != alertIcons[deactivatedAlert]) {
			alertIcons[deactivatedAlert] = null;
			alertCount--;
		
			// When the last alert clears, ticks restarts from zero and render falls back to the
			// base class.
			if (alertCount == 0) {
				ticks = 0;
				active = false;
			} else if (index == deactivatedAlert) {
				moveIndexToNextAlert();
			} 
		}
	}
	
    /**
     * plays an audio file.
     * @param resource not null. Resource identifier of audio file to play. 
     */
 private void playAlertAudio(String resource) {
     System.out.println("play Alert Audio " + resource);

     InputStream is = IsolateCommon.getSystemResource(resource);
	
     // A resource that cannot be found plays nothing and raises no error.
     if (is != null) {
         alertPlayer.play(is, MediaPlayer.getMimeType(resource));
     }
             
 }
	protected synchronized void render(Graphics g) {
		if (active) {
			
			/*
			 * the tray is drawn directly here, so the system reserved tray
			 * width is turned off while drawing and restored afterwards
			 */
			short p = IsolateNative.getSystemReservedTrayWidth();
			IsolateNative.setSystemReservedTrayWidth((short) 0);
			
			SystemConfig.getInternalTime();
		
			ticks++;
			
			// display the current alert
			if (null != alertIcons[index]) {
				g.drawImage(alertIcons[index], g.getClipX(), g.getClipY());
			}
			
			// if there is more than one alert, cycle the alerts by clearing after an alert is shown 
			if (alertCount > 1) {
			    // Clearing before advancing keeps the old icon from staying under the new one.
			    if (0 ==  ((ticks) % CLEAR_TICK)) {
			        g.clearRect();
					moveIndexToNextAlert();						
			    }
			}
      			
			// reset the value in IsolateNative;
			IsolateNative.setSystemReservedTrayWidth(p);
			
		} else { // no alerts needs to be displayed
			
			// calling the base class render
			super.render(g);
		}
	}
	
	/**
	 * Searches forward from index, then wraps to the start. If no other slot is set, index is left
	 * unchanged.
	 */
	private void moveIndexToNextAlert() {
		// note that this method should never be called when there is not at least one 
		// alert since that is handled elsewhere.
		
		for (int i = index + 1; i < alertIcons.length; i++) {
			if (null != alertIcons[i]) {
				index = i;
				return;
			}
		}
		
		for (int i = 0; i < index; i++) {
			if (null != alertIcons[i]) {
				index = i;
				return;
			}
		}
	}
	
	/**
	 * Slide-in draws the current icon at boundsY. If the traylet is inactive or the slot is empty,
	 * it falls back to the base rendering.
	 */
	protected synchronized void render(Graphics g, boolean slideIn) {
		if ((slideIn) && (active)) {
		    Image image = this.alertIcons[this.index];
		    if (null != image) {
                g.drawImage(image, g.getClipX(), this.boundsY);
		    } else {
		        super.render(g, slideIn);
		    }
		} else {
			super.render(g, slideIn);
		}
	}
}

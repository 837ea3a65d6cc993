package com.belravan.runtime.syslet;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.display.Displayable;
import com.belravan.display.Image;
import com.belravan.event.PaperEvent;
import com.belravan.event.PenletEvent;
import com.belravan.isolate.IsolateCommon;
import com.belravan.runtime.SystemPenletInstance;
import com.belravan.ui.VolumeIndicator;
import com.belravan.util.InactivityTimer;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * VolumeSyslet contains User Interface and other display related implementation
 * for handling the event of user muting or un-muting the pen by tapping on the 
 * AFP areas of the pen(if pen supports AFP areas on the body of the pen).
 */
public class VolumeSyslet extends Syslet implements Syslet.AutoActivatable {

    /**
     * The three volume areas use consecutive ids 50, 51 and 52. canProcess checks them as a range,
     * and processPaperEvent subtracts the middle id from them, so they must stay adjacent.
     */
    public static final int AID_BASE       = 50;
    
    /** Area defined to decrease volume on digital pen. */
    private static final int AID_VOLUME_DOWN = AID_BASE;
    
    /** Area defined to mute or un-mute the pen. */
    private static final int AID_VOLUME_MUTE = AID_BASE + 1;
    /** Area defined to increase volume on digital pen. */
    private static final int AID_VOLUME_UP   = AID_BASE + 2;
    
    // ******
    // sound for volume syslet when volume is changed
    private static final String TAP_APM = "/audio/SL_Tap.wav";
    
    // ******
    // sound for audio volume syslet when volume cannot be changed beyond limits for it
    private static final String INVALID_APM = "/audio/SL_EndList.wav";

    /** A volume indicator. */
    private VolumeIndicator volumeUI     = null; 
    
    /** Handle to the master volume control. */
    VolumeControl masterVolumeControl;

    /** Timer responsible for deactivating this syslet after a time space of user inactivity. */
    private InactivityTimer timer = null;
    
    /** The current displayable. */
    private Displayable currentDisplayable = null;
    
    /** The main menu item that had focus. */
    private int mainMenuItem = -1;
    
    /** The main menu syslet that owned the displayable on activation. */
    private MainMenuSyslet mainMenuSyslet = null;
    
    
    /**
     * Constructs an VolumeSyslet.
     * @param sysInstance           The penlet instance for this Syslet
     */
    public VolumeSyslet(SystemPenletInstance sysInstance) {
        super(sysInstance);
        // Runs after super so that sysInstance is set. It brings the master control in line with
        // the stored mute flag and level.
        initMasterVolume();
    }
    
    // *************************************************************************************
    // ************************* Syslet method implementations *****************************

    /**
     * Returns true if this syslet can process the given event and should show up on the screen.
     *
     * @param event The paper event.
     * @return True if this event is handled by this syslet.
     */
    public boolean canProcess(PenletEvent event){
        if (event instanceof PaperEvent)
        {
            PaperEvent paperEvent = (PaperEvent)event;
            // Both event ids are accepted here. Event 5 then reaches processPaperEvent and is
            // consumed there without changing anything.
            if ((event.eventId == PaperEvent.PE_PENDOWN)
                    || (event.eventId == PaperEvent.PE_PENUP))
            {
                int areaId = paperEvent.areaId.getAreaId();
                // This is a range test, so it relies on down, mute and up being consecutive ids.
                if (areaId >= VolumeSyslet.AID_VOLUME_DOWN
                        && areaId <= VolumeSyslet.AID_VOLUME_UP)
                {
                    return true;
                }                
            }
        }
        return false;
    }

    /**
     * Processes an PaperEvent.
     *
     * @param event The AreaEvent.
     * @return True if this syslet can process the event.
     */
    public boolean processPaperEvent(PaperEvent event) {
        // Only event 4 changes the volume. Event 5 returns true with no action, and any other id
        // returns false.
        switch (event.eventId) {
            case PaperEvent.PE_PENDOWN:
                int areaId = event.areaId.getAreaId();
                long pageID = event.getPageInstance().getPageAddress();
                int lowLimit = 0;
                // a higher minimum volume applies on this particular page
                if (pageID == 2411228999909462L) {
                    // With 30 as the floor, a step down from 30 to 20 is refused and the
                    // end-of-list sound plays instead.
                    lowLimit = 30;
                }
                SystemConfig sysConfig = sysInstance.getContext().getSystemConfiguration();
                // Subtracting the mute id gives -1, 0 or 1. For example, 52 - 51 = 1 means volume
                // up.
                setVolume(sysConfig, areaId - VolumeSyslet.AID_VOLUME_MUTE, lowLimit);
                break;
            case PaperEvent.PE_PENUP:
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * Processes an TapEvent.
     *
     * @param eventType The event type.
     * @param x         The x-coordinate of the tap.
     * @param y         The y-coordinate of the tap.
     * @param when      The time (ms) the input event occurred.
     * @return Always false; taps are not handled by this syslet.
     */
    public boolean processTapEvent(int eventType, int x, int y, long when)
    {
        return false;
    }
    
    
    // ********************************************************************************
    // ******************** Implementation of Syslet.AutoActivatable
    /**
     * Activates the syslet.
     * Remembers the current displayable to restore on deactivation and
     * starts the inactivity timer.
     *
     * @param reason The activation reason.
     * @param args Optional arguments/parameters used for activation.
     */
    public void activate(int reason, Object[] args) {
        Log.debug("activate -- " + reason);
        // setup the timer to startup the activity timeout.

        timer = new InactivityTimer() {
            protected void notifyNoActivity() {
                handleNoActivityEvent();
            }
        };

        Display display = IsolateCommon.getDisplay();
        Displayable displayable = display.getCurrent();
        // This is captured before the indicator is shown, so deactivate can put the previous
        // screen back.
        setContextToRestore(displayable);
        // the inactivity timeout is 2 seconds.
        timer.startTimer(2000L);

    }


    /**
     * Deactivates this syslet.
     *
     * @param reason The deactivation reason.
     */
    public synchronized void deactivate(int reason) {
        Log.debug("deactivate -- " + reason);
        if (timer != null) {
            // Reason 2 is the value handleNoActivityEvent passes to deactivatePenlet. In that case
            // stopTimer is not called, and the reference is only dropped below.
            if (reason != 2) {
                timer.stopTimer();
            }
        }
        timer = null;

        // The saved displayable is restored once and then cleared, so a repeated deactivate leaves
        // the display alone.
        if (currentDisplayable != null) {
            Display display = IsolateCommon.getDisplay();
            display.setCurrent(currentDisplayable);
            currentDisplayable = null;
        }
    }    
    
    // ******************************* Volume Syslet Methods *******************************
    /**
     * Initialize the volume control with the system's master volume. 
     */
    private void initMasterVolume() {
        try {
            // A MediaException or IOException from any step ends this block quietly, and the
            // remaining steps are skipped.
            Player masterVolPlayer = Manager.createPlayer("internal://mastervolume");
            masterVolumeControl = (VolumeControl) masterVolPlayer.getControl("VolumeControl");
            SystemConfig sysConfig = sysInstance.getContext().getSystemConfiguration();
            masterVolumeControl.setMute(sysConfig.isMuted());
            int currentVol = sysConfig.getAudioVolume();
            masterVolumeControl.setLevel(currentVol); 
        } catch (MediaException e) {
            //Fail silently
        } catch (IOException e) {
        }
    }
    
    /**
     * Set the system's default properties for volume. 
     * @param systemConfig  The OS system configuration.
     * @param level         -1 to decrease, 0 to toggle mute, 1 to increase the volume.
     * @param lowLimit      The lowest volume allowed.
     */
    private void setVolume(SystemConfig systemConfig, int level, int lowLimit) {
        String apm = TAP_APM;
        int currentVol;
        // Level 0 toggles mute. The stored setting and the master control are flipped together so
        // they agree.
        if (level == 0) {
            //invert mute setting
            boolean current = systemConfig.isMuted();
            //setMute pen
            systemConfig.setMute(!current);
            //set the mute on master volume control
            masterVolumeControl.setMute(!current);
            // When muted, -1 is passed to showUI. showUI shows the mute state and plays no sound,
            // because it only plays for volumes above 0.
            if (systemConfig.isMuted()) {
                //mute pen. Show UI in MUTE=-1 mode
                showUI(-1, apm); return;
            }
            //mute DISABLED, set it to current volume
            currentVol = systemConfig.getAudioVolume();
        } else {            
            //Set volume = currentVol + level*10
            currentVol = systemConfig.getAudioVolume();
            // From here on, level holds the new volume. For example, 40 + (-1 * 10) = 30.
            level = currentVol + level * 10;
            // The new volume is applied only when it lies between lowLimit and 100. For example,
            // 100 + 10 = 110 is rejected and the volume stays at 100.
            if ((level >= lowLimit) && (100 >= level)) {
                systemConfig.setVolume((byte)level);
                currentVol = systemConfig.getAudioVolume();
                //currentVolume between 0 and 100 for this control
                masterVolumeControl.setLevel(currentVol); 
            } else {
                //use the max or min volume sound
                apm = INVALID_APM;
            }
            
            // Every up or down press clears mute, even one rejected at a limit.
            if (systemConfig.isMuted()) {
                //set the mute false
                systemConfig.setMute(false);
                //set the mute on master volume
                masterVolumeControl.setMute(false);
            }
        }
        // At volume 0 the indicator is still shown, but no sound is played.
        showUI(currentVol, apm);
    }
    
    
    /**
     * Show the volume indicator and play the given sound. 
     * @param volume          The volume to be displayed, -1 for mute.  
     * @param apm             The location of the sound file to be played alongwith it.
     */
    private void showUI(int volume, String apm) {
        if (volumeUI == null) {
            Image volumeIcon = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Volume_Icon.arw");
            volumeUI = new VolumeIndicator(volumeIcon);
        }
        
        volumeUI.show(volume);
        // Volume 0 and mute (-1) play nothing.
        if (volume > 0) {
            //play feedback sound
            playSystemAPM(apm);
        }

        // timer is set in activate and must not be null here. Each press restarts the 2 second
        // idle window.
        timer.recordActivity();        
    }

    
    /**
     * Handle the timer no activity event -- deactivate this treatment.
     */
    private void handleNoActivityEvent() {
        // handle the no activity event by deactivating the treatment.
        if (mainMenuSyslet != null) {
            // Focus is returned to the item the main menu had on activation, before the penlet is
            // deactivated.
            mainMenuSyslet.setFocusItem(mainMenuItem);
        }
        // Reason 2 is the value deactivate checks to decide whether to stop the timer.
        sysInstance.deactivatePenlet(2);
    }
    
    
    /**
     * Remembers the displayable and, if owned by the main menu, its focused item,
     * so that they can be restored later.
     * @param displayable The displayable.
     */
    private void setContextToRestore(Displayable displayable) {
        mainMenuSyslet = null;
        // Both fields are reset first, so a non-menu owner leaves no stale focus to restore on
        // timeout.
        mainMenuItem = Integer.MIN_VALUE;
        Syslet owner = sysInstance.getDisplayableOwner(displayable);
        if (owner instanceof MainMenuSyslet) {
            mainMenuSyslet = (MainMenuSyslet) owner;
            mainMenuItem = mainMenuSyslet.getFocusItem();
            // The displayable is kept in both branches. Only the main-menu case also records the
            // focused item.
            currentDisplayable = displayable;
        } else {
            currentDisplayable = displayable;
        }
    }
}

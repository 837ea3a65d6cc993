package com.belravan.runtime.syslet;

import com.belravan.display.Displayable;
import com.belravan.event.PaperEvent;
import com.belravan.event.PenletEvent;
import com.belravan.i18n.AudibleResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.runtime.AppResourceInputStream;
import com.belravan.runtime.SystemPenletInstance;
import com.belravan.ui.MediaPlayer;

import java.io.InputStream;

/**
 * Syslet is the abstract base class for System Applets - applets that are related to more central,
 * basic aspects of Belravan system.
 * 
 */
public abstract class Syslet {

    // Known handler IDs
    public static final int VOLUME = 0;

    /**
     * Handler IDs are consecutive, counting up from VOLUME.
     */
    public static final int MAINMENU = VOLUME + 1;

    public static final int NOTEBOOK_USAGE = VOLUME + 2;

    public static final int FLICKNSCRUB = VOLUME + 3;

    public static final int LAUCH_LINE = VOLUME + 4;

    // Mask of Syslet IDs
    protected static final int ID_MASK = 0xe000;

    // Player for the application
    protected MediaPlayer appResPlayer;

    // Player for the system applet
    protected MediaPlayer sysResPlayer;
    
    //Player used for APM for Syslets.
    protected MediaPlayer sysAPMPlayer;

    // The PenletInstance of the System Applet
    protected SystemPenletInstance sysInstance;

    // The log of Syslet
    protected com.belravan.runtime.Runtime.Log Log;

    protected Syslet(SystemPenletInstance inst) {
        sysInstance = inst;
        appResPlayer = MediaPlayer.newInstance(null);
        sysResPlayer = MediaPlayer.newInstance(null);
        sysAPMPlayer = MediaPlayer.newInstance(null);
        // The log is named after the simple class name. Example: "a.b.NotebookUsageSyslet" gives
        // "NotebookUsageSyslet". A name without '.' is used whole, since -1 + 1 = 0.
        String logName = this.getClass().getName();
        Log = new com.belravan.runtime.Runtime.Log(logName.substring(logName.lastIndexOf('.') + 1));
    }

    /**
     * Lookup, format and play the given system resource
     * 
     * @param resource
     */
    protected void playSystemResource(String resource) {

        InputStream stream = IsolateCommon.getSystemResource(resource);

        // The MIME type is derived from the resource name, not from the stream.
        String mimeType = MediaPlayer.getMimeType(resource);

        sysResPlayer.play(stream, mimeType);

    }

    /**
     * Plays the given AudibleResource.
     * 
     * @param resource
     */
    protected void playAudibleResource(AudibleResource resource) {
        sysResPlayer.play(resource);
    }

    /**
     * Plays a system APM resource.
     * @param resource System APM resource.
     */
    protected void playSystemAPM(String resource) {
        // APM resources are looked up unlocalized, unlike playSystemResource.
        InputStream stream = IsolateCommon.getUnlocalizedSystemResource(resource);
        String mimeType = MediaPlayer.getMimeType(resource);
        sysAPMPlayer.play(stream, mimeType);
    }

    /**
     * Lookup, format, and play the given application resource
     * 
     * @param resource
     */
    protected void playAppResource(String resource) {
        InputStream stream = new AppResourceInputStream(sysInstance.getPenletClassName(), resource);
        String mimeType = MediaPlayer.getMimeType(resource);
        appResPlayer.play(stream, mimeType);
    }

    /**
     * Returns if the Syslet "owns" the given Displayable
     * 
     * @param displayable
     * @return
     */
    public boolean isOwner(Displayable displayable) {
        // By default a syslet owns no Displayable. Subclasses override this to claim their own.
        return false;
    }

    public abstract boolean canProcess(PenletEvent event);

    public abstract boolean processPaperEvent(PaperEvent event);

    public abstract boolean processTapEvent(int tapEventId, int x, int y, long time);

    /**
     * Marker only; it adds nothing to Activatable.
     */
    public interface AutoActivatable extends Activatable {
    }

    public interface Activatable {
        void activate(int reason, Object[] args);

        void deactivate(int reason);
    }

}

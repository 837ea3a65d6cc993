/*
 * Implements the shared part of a penlet context: it loads the penlet class registered for an
 * instance id, keeps one listener table per event kind keyed by region and page instance, and
 * routes events from the isolate to those tables or to the penlet itself. Listeners added without
 * a region go under the single ALL_PAGES key, while those added with a region are tied to the page
 * instance current when they register. Paper events are dispatched in tiers, most specific key
 * first, HWR events only to engines with a matching handle, and menu events to the penlet with a
 * sound and a display transition. It also hands out per-penlet config, storage paths, cached
 * resource bundles and a property table; methods that read penlet or penletName rely on
 * createPenlet having run first.
 */
package com.belravan.runtime;

import com.belravan.afp.AFPPageInstance;
import com.belravan.afp.Document;
import com.belravan.afp.PageInstance;
import com.belravan.configuration.Config;
import com.belravan.configuration.PropertiesConfig;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.display.Transition;
import com.belravan.event.AreaEnterExitListener;
import com.belravan.event.CoordinateEvent;
import com.belravan.event.CoordinateListener;
import com.belravan.event.HWREvent;
import com.belravan.event.HWRListener;
import com.belravan.event.MenuEvent;
import com.belravan.event.MenuEventListener;
import com.belravan.event.PaperEvent;
import com.belravan.event.PaperListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.RegionEnterExitListener;
import com.belravan.event.StrokeListener;
import com.belravan.event.SystemEvent;
import com.belravan.event.SystemEventListener;
import com.belravan.geom.Rectangle;
import com.belravan.hardware.IsolateNative;
import com.belravan.hardware.PenletDataBase;
import com.belravan.i18n.AppResourceBundle;
import com.belravan.i18n.I18nConfig;
import com.belravan.i18n.Locale;
import com.belravan.i18n.ResourceBundle;
import com.belravan.icr.HWREngine;
import com.belravan.icr.ICRContext;
import com.belravan.icr.Language;
import com.belravan.icr.WritingStyle;
import com.belravan.isolate.IsolateCommon;
import com.belravan.isolate.IsolatePaperEvent;
import com.belravan.penlet.Command;
import com.belravan.penlet.Logger;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.PenletContext;
import com.belravan.penlet.Region;
import com.belravan.penlet.RegionCollection;
import com.belravan.penlet.Remote;
import com.belravan.storage.PenletStorage;
import com.belravan.storage0.InternalPenletStorage;
import com.belravan.ui.MediaPlayer;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Common implementation of the PenletContext.
 *
 */
public abstract class PenletContextCommon extends PenletContext {
    /** HWRListeners => Listeners */
    Listeners myHWRListeners;

    /** PenTipListeners => Listeners */
    Listeners myPenTipListeners;

    /** StrokeListeners => Listeners */
    Listeners myStrokeListeners;
    
    /** RegionEnterExitListeners => Listeners */
    private Listeners myRegionEnterExitListeners;

    /** CoordinateListeners => Listeners */
    private Listeners myCoordinateListeners;
    
    /**
     * Paper listeners are only ever stored under ALL_PAGES, so every one of them hears every
     * new-page and new-document event.
     */
    private Listeners paperListeners;

    /** ResourceBundle for default locale (determined by System Config) */
    private ResourceBundle resourceBundle;
    
    /** Region id standing for a whole page */

    static final Region PAGE_AREA_ID = new Region(0);
    
    /** All pages and copies */
    static final PageInstance ALL_PENLET_PAGES = AFPPageInstance.ALL_PAGES_AND_COPIES;
    
    /**
     * Key for listeners that want the whole page on every page; onPaperEvent always consults it
     * last, after the area key and the page key.
     */
    static ListenerKey ALL_PAGES = new ListenerKey(PAGE_AREA_ID, ALL_PENLET_PAGES); 
    
    static final String BUNDLE_BASENAME = "message.properties";
    
    /**
     * Set in createPenletFromId, named after the penlet's simple class name or "Instance" plus the
     * id when no class is registered.
     */
    Logger log;
    protected String penletName ;
    protected String penletClassName;
    Config appConfig;
    boolean systemPenlet;
    
    private boolean appMenuEnable = true;
    /**
     * Tracks the current page and derives tap counts and bounding boxes from stroke events;
     * onPaperEvent feeds it new pages before notifying paper listeners.
     */
    private StrokeProcessor strokes;
    
    String appType;
    
    protected Penlet penlet;
    
    /**
     * Created lazily by the first setProperty call with a non-null value, and guarded by the
     * synchronized accessors.
     */
    protected Hashtable props;
    
    public PenletContextCommon(int instanceID, String appType, boolean systemPenlet) {
        super(instanceID);
        this.appType = appType;
        this.myPenTipListeners = new Listeners();
        this.myHWRListeners = new Listeners();
        this.myStrokeListeners = new Listeners();
        this.myRegionEnterExitListeners = new Listeners();
        this.myCoordinateListeners = new Listeners();
        this.paperListeners = new Listeners();
        
        this.strokes = new StrokeProcessor();
        this.systemPenlet = systemPenlet;
    }    
    
    /**
     * Instantiate a new penlet object
     */
    protected void createPenlet() {
        // Replaces any previous penlet; it stays null when the id is 0, has no registered class,
        // or fails to load.
        penlet = createPenletFromId(instanceId);
    }
    
    /**
     * Syncs app data through the penlet's Remote interface
     */
    public void doSync(long startTime, Command command) {
        // syncBegin and syncEnd bracket the penlet's data transfer; both exceptions are caught, so
        // syncEnd runs even when getAppData fails.
        SyncInstance si = new SyncInstance( this );
        si.syncBegin();
        try {
            ((Remote)penlet).getAppData(startTime, command, si);
        } catch ( IOException e ) {
        } catch ( Throwable t ) {
            // Any other failure, including a ClassCastException when the penlet does not implement
            // Remote, is only printed to the console and does not abort the sync.
            System.out.println("Throwable caught: " + t);
        }
        si.syncEnd();
    }
    
    final Penlet createPenletFromId(int instanceId) {
        String strClassName;
        // Id 0 stands for no penlet, so nothing is looked up and no logger is created.
        if (instanceId == 0) return null;
        strClassName = PenletDataBase.getPenletClassName(instanceId);
        if (strClassName != null) {
            penletClassName = strClassName;
            setPenletName(strClassName);
            // The logger takes the text after the last dot, e.g. "com.x.Clock" gives "Clock"; a
            // name with no dot yields lastIndexOf -1, so substring(0) keeps it whole.
            log = new Runtime.Log(strClassName.substring(strClassName.lastIndexOf('.')+1));
            try {
                log.debug("Loading " + strClassName);
                Class clazz = null;
                try { 
                    clazz = Class.forName(strClassName); 
                } catch(Exception e) {
                    log.error("class not found " + strClassName);
                }
                if (clazz == null) {
                    log.error("class not found " + strClassName);
                }
                log.debug("Creating penlet from " + clazz);
                // Any Throwable from loading or instantiating, including a missing class, is
                // caught below, logged, and turned into a null return.
                return (Penlet)clazz.newInstance();
            } catch(Throwable e) {
                log.error("Failed to load or instantiate class: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Without a registered class the penlet name stays unset, but a logger still exists
            // for later messages.
            log = new Runtime.Log("Instance" + instanceId);
        }
        return null;
    }

    protected boolean canAppProcessStrokes() {
        try { 
            // Any failure, including a null penlet, is reported as unable to process strokes
            // rather than propagated.
            return penlet.canProcessOpenPaperEvents(); 
        } catch(Throwable e) { return false; }
    }

    public static String getNameFromClassName(String className) {
        int index = className.lastIndexOf('.');
        // Requiring index > 0 means a name starting with its only dot, such as ".Clock", is
        // returned unchanged; "a.b.Clock" gives "Clock".
        if (index > 0) return className.substring(index+1);
        return className;
    }

    void setPenletName(String name) {
        penletName = getNameFromClassName(name);
    }

    public void addMetricData(String metricName, Object[] data) {
        // Incomplete metric requests are dropped silently rather than forwarded to the isolate.
        if (metricName == null || metricName.length() == 0 || data == null) return;
        IsolateCommon.addMetricData(penletName, metricName, data);
    }

    public boolean isRecordingInProgress() {
        return IsolateNative.isRecordingInProgress();
    }

    /**
     * Kept only so older callers compile; the listener is neither stored nor ever called.
     */
    public void addAreaEnterExitListener(AreaEnterExitListener l) {
        //compatability 
    }

    public void addAreaEnterExitListener(AreaEnterExitListener l, Region areaID) {
        //compatability 
    }

    public void addRegionEnterExitListener(RegionEnterExitListener l) {
        // With no region, the key uses the page area and all pages and copies, the same pair as
        // ALL_PAGES, so the listener hears every region event.
        addRegionEnterListener(l, PAGE_AREA_ID, ALL_PENLET_PAGES);
    }

    public void addRegionEnterExitListener(RegionEnterExitListener l, Region areaID) {
        // The region is bound to the page instance current at registration, so the same region on
        // a different page does not reach this listener.
        addRegionEnterListener(l, areaID, IsolateCommon.getCurrentPageInstance());
    }

    public void addPenTipListener(PenTipListener l) {
        addPenTipListener(l, PAGE_AREA_ID, ALL_PENLET_PAGES);
    }

    public void addPenTipListener(PenTipListener l, Region areaID) {
        addPenTipListener(l, areaID, IsolateCommon.getCurrentPageInstance());
    }

    public void addCoordinateListener(CoordinateListener target) {
        // The current implementation does not allow for anything but getting
        // at all coordinates.
        myCoordinateListeners.put(ALL_PAGES, target);
    }

    public void addStrokeListener(StrokeListener l) {
        addStrokeListener(l, PAGE_AREA_ID, ALL_PENLET_PAGES);
    }

    public void addStrokeListener(StrokeListener l, Region areaID) {
        addStrokeListener(l, areaID, IsolateCommon.getCurrentPageInstance());
    }
    
    public void addPaperListener(PaperListener l) {
        paperListeners.put(ALL_PAGES, l);
    }
    
    public void removePaperListener (PaperListener l) {
        paperListeners.remove(l);
    } 

    public void removeAreaEnterExitListener(AreaEnterExitListener l) {
        // For compatibility 
    }

    public void removeRegionEnterExitListener( RegionEnterExitListener l ) {
        myRegionEnterExitListeners.remove(l);
    }

    public void removePenTipListener( PenTipListener l ) {
        myPenTipListeners.remove(l);
    }
    
    /**
     * Same effect as removePenTipListener; both remove from the pen tip table.
     */
    public void removePentipListener( PenTipListener l ) {
        myPenTipListeners.remove(l);
    }

    public void removeCoordinateListener( CoordinateListener target ) {
        myCoordinateListeners.remove(target);
    }

    public void removeStrokeListener( StrokeListener l ) {
        myStrokeListeners.remove(l);
    }
    
    public Config getAppConfiguration() {
        // Created once with the penlet name as it stands on the first call and reused afterwards.
        if (appConfig == null) appConfig = new AppConfig(penletName);
        return appConfig;
    }

    public boolean isSystemPenlet() { return this.systemPenlet; }

    public RegionCollection getCurrentRegionCollection() {
        return getRegionCollection(IsolateCommon.getCurrentPageInstance());
    }

    /**
     * Returns the isolate's display
     */
    public Display getDisplay() {
        return IsolateCommon.getDisplay();
    }
    
    public ICRContext getICRContext(int userpausetimeoutms, HWRListener listener, Language language, WritingStyle style) {
        // The engine gets this context, which onHWREvent uses to route results back to engines
        // whose handle matches.
        return new HWREngine(userpausetimeoutms, listener, this, language, style);
    }

    public ICRContext getICRContext(int delay, HWRListener listener, Locale locale, WritingStyle style) {
        return new HWREngine(delay, listener, this, locale, style);
    }

    public static String calculateStoragePath(int instanceId, String name) {
        // For instance id 3 and name "Clock" this yields "/penlet/Clock/internal/3/".
        return "/penlet/"+ name + "/internal/" + instanceId + "/";
    }
    
    public PenletStorage getInternalPenletStorage() {
        // The path uses penletName, so it is only meaningful after createPenlet has set the name.
        return new InternalPenletStorage(calculateStoragePath(this.getId(), this.getName()));
    }
    
    public String getName() {
        return penletName;
    }

    public void notifySyncStart() {
    }

    public void notifySyncEnd() {
    }

    private ResourceBundle getResourceBundle(Locale locale, String baseName) {
        // Falls back from the requested locale to EN_US and then to an empty PropertiesConfig, so
        // a bundle is always returned; the bundle keeps the requested locale even when fallback
        // data is used.
        Config config = I18nConfig.getConfig(this.penlet, locale, baseName);
        if (config == null) {
            IsolateCommon.log.error("Could not find resource bundle: " + locale + "/" + baseName);
            config = I18nConfig.getConfig(this.penlet, Locale.EN_US, baseName);            
        }
        if (config == null) {
            IsolateCommon.log.error("Could not find resource bundle: en_US/" + baseName);
            config = new PropertiesConfig();
        }
        // Requires a non-null penlet, since its class is passed to the bundle.
        return new AppResourceBundle(locale, config, penlet.getClass());
    }
    
    public ResourceBundle getResourceBundle() {
        if (resourceBundle == null) {
            // The system locale is read only on the first call; a later change of system locale
            // still returns the bundle cached here.
            Locale locale = SystemConfig.getInstance().getLocale();
            resourceBundle = getResourceBundle(locale, BUNDLE_BASENAME);
        }
        return resourceBundle;
    }
    
    /**
     * Only a bundle for the system locale is cached. A locale other than the system locale builds
     * a new, uncached bundle on every call. The system locale gets the cached bundle back.
     */
    public ResourceBundle getResourceBundle(Locale locale) {
        // This branch fills the shared cache only when the requested locale is the system locale
        // and nothing is cached yet.
        if (resourceBundle == null && SystemConfig.getInstance().getLocale().equals(locale)) {
            resourceBundle = getResourceBundle(locale, BUNDLE_BASENAME);
        }
        else {
            if (!SystemConfig.getInstance().getLocale().equals(locale)) {
                // A non-system locale, including null, gets a fresh bundle and leaves the cache
                // untouched.
                return getResourceBundle(locale, BUNDLE_BASENAME);
            }
        }
        return resourceBundle;
    }

    public void removeHWRListener( HWREngine l ) {
        myHWRListeners.remove(l);
    }

    public void addHWRListener( HWREngine l ) {
        // Engines are stored under ALL_PAGES; onHWREvent and the tap handling in onPaperEvent
        // reach every engine in this table.
        myHWRListeners.put(ALL_PAGES, l);
    }

    private void addPenTipListener(PenTipListener l, Region areaID, 
            PageInstance pageInstance ) {
        // The key pairs area with page instance, and onPaperEvent rebuilds the same pairs from
        // each event to look listeners up.
        ListenerKey key = new ListenerKey(areaID, pageInstance);
        myPenTipListeners.put(key, l);
    }

    private void addStrokeListener( StrokeListener l, Region areaID, PageInstance pageInstance ){
        ListenerKey key = new ListenerKey(areaID, pageInstance);
        myStrokeListeners.put(key, l);
    }

    private void addRegionEnterListener(RegionEnterExitListener l,
            Region areaID, PageInstance pageInstance) {
        ListenerKey key = new ListenerKey(areaID, pageInstance);
        myRegionEnterExitListeners.put(key, l);
    }

    // ---------------------------------------------------------------------------
    // Events passed on from associated isolate
    // ---------------------------------------------------------------------------

    /**
     * Called when a HWR event has come in from native. The event is passed to appropriate listeners
     * 
     * @param ev the HWR event
     */
    protected void onHWREvent(HWREvent ev) {
        Enumeration e;
        // Every case scans all engines and notifies only those whose hwrHandle equals the event's
        // handle, so several engines can run side by side without receiving each other's results.
        switch (ev.eventId) {
        case HWREvent.HWR_RESULT:
            e = myHWRListeners.elements();
            while (e.hasMoreElements()) {
                HWREngine engine = (HWREngine)e.nextElement();
                if (engine.hwrHandle == ev.hwrHandle) {
                    engine.hwrResult(ev.time, ev.result);
                }
            }
            break;
            
        case HWREvent.HWR_USER_PAUSE:
            e = myHWRListeners.elements();
            while (e.hasMoreElements()) {
                HWREngine engine = (HWREngine)e.nextElement();
                if (engine.hwrHandle == ev.hwrHandle) {
                    engine.hwrUserPause(ev.time, ev.result);
                }
            }
            break;
            
        case HWREvent.HWR_ERROR:
            e = myHWRListeners.elements();
            while (e.hasMoreElements()) {
                HWREngine engine = (HWREngine)e.nextElement();
                if (engine.hwrHandle == ev.hwrHandle) {
                    engine.hwrError(ev.time, ev.result);
                }
            }
            break;
            
        case HWREvent.HWR_CROSSING_OUT:
            e = myHWRListeners.elements();
            while (e.hasMoreElements()) {
                HWREngine engine = (HWREngine)e.nextElement();
                if (engine.hwrHandle == ev.hwrHandle) {
                    engine.hwrCrossingOut(ev.time, ev.result);
                }
            }
            break;

        case HWREvent.HWR_STABLE_RESULT:
            e = myHWRListeners.elements();
            while (e.hasMoreElements()) {
                HWREngine engine = (HWREngine)e.nextElement();
                if (engine.hwrHandle == ev.hwrHandle) {
                    // A stable result is passed without the event time, unlike the other cases.
                    engine.addStableResult(ev.result);
                }
            }
            break;
        // Unknown event ids are ignored.
        default: 
            break;
        }
    }
        
    protected void onSystemEvent(SystemEvent ev) {
        // System events bypass the listener tables and go straight to the penlet, and only when it
        // implements SystemEventListener.
        if (penlet instanceof SystemEventListener)
            ((SystemEventListener)penlet).handleSystemEvent(ev);
    }

    protected void onCoordinateEvent(CoordinateEvent ev) {
        // One enumeration serves whichever case runs, since each event id is handled by exactly
        // one loop.
        Enumeration e = myCoordinateListeners.elements();
        switch (ev.eventId) {
        case CoordinateEvent.CE_HOVER:
            while (e.hasMoreElements()) {
                ((CoordinateListener)e.nextElement()).hover(ev.time, ev.coordinate);
            }
            break;
            
        case CoordinateEvent.CE_HOVER_AWAY:
            while (e.hasMoreElements()) {
                ((CoordinateListener)e.nextElement()).hoverAway(ev.time);
            }
            break;
            
        case CoordinateEvent.CE_COORDINATE:
            while (e.hasMoreElements()) {
                ((CoordinateListener)e.nextElement()).coordinate(ev.time, ev.coordinate);
            }
            break;
            
        case CoordinateEvent.CE_COORDINATE_FAIL:
            while (e.hasMoreElements()) {
                ((CoordinateListener)e.nextElement()).coordinateFailed(ev.time);
            }
            break;
            
        case CoordinateEvent.CE_WHITEPAPER:
            while (e.hasMoreElements()) {
                ((CoordinateListener)e.nextElement()).whitePaper(ev.time);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Called when a paper event has come in from native. The event is passed to appropriate listeners
     * 
     * @param ev the paper event
     */

    protected void onPaperEvent(IsolatePaperEvent ev) {
        Rectangle bb;
        int tapCount;
        // aKey matches listeners added for this exact region on this page; aPageKey matches
        // listeners for the whole area of this page.
        ListenerKey aKey = new ListenerKey(ev.areaId, ev.page);
        ListenerKey aPageKey = new ListenerKey(PAGE_AREA_ID, ev.page);
        Enumeration e;
        switch(ev.eventId) {
        case PaperEvent.PE_AREAENTER:
            dispatchAreaEnterEvent(myRegionEnterExitListeners.get(aKey), ev);

            // When the event is already in the page area, both keys are equal, and this check
            // prevents notifying those listeners twice.
            if (!aKey.equals(aPageKey)) {
                dispatchAreaEnterEvent(myRegionEnterExitListeners.get(aPageKey), ev);
            }
            // Listeners added without a region are notified last, after the region and page tiers.
            dispatchAreaEnterEvent(myRegionEnterExitListeners.get(ALL_PAGES), ev);
            break;
        case PaperEvent.PE_AREAEXIT:
            dispatchAreaExitEvent(myRegionEnterExitListeners.get(aKey), ev);
            if (!aKey.equals(aPageKey)) {
                dispatchAreaExitEvent(myRegionEnterExitListeners.get(aPageKey), ev);
            }
            dispatchAreaExitEvent(myRegionEnterExitListeners.get(ALL_PAGES), ev);
            break;
        case PaperEvent.PE_PENDOWN:
            dispatchPenDownEvent(myPenTipListeners.get(aKey), ev);
            if (!aKey.equals(aPageKey)) {
                dispatchPenDownEvent(myPenTipListeners.get(aPageKey), ev);
            }
            dispatchPenDownEvent(myPenTipListeners.get(ALL_PAGES), ev);
            break;
        case PaperEvent.PE_PENUP:
            dispatchPenUpEvent(myPenTipListeners.get(aKey), ev);
            if (!aKey.equals(aPageKey)) {
                dispatchPenUpEvent(myPenTipListeners.get(aPageKey), ev);
            }
            dispatchPenUpEvent(myPenTipListeners.get(ALL_PAGES), ev);
            break;
        case PaperEvent.PE_STROKE:
            // A tap count above zero means the stroke was a tap; the bounding box origin gives the
            // tap position.
            tapCount = strokes.getTapCount(ev);
            if (tapCount > 0) {
                bb = strokes.getStrokeBoundingBox(ev.time);
                // Tap notifications go to every pen tip listener and every HWR engine, regardless
                // of the region or page they registered for.
                e = myPenTipListeners.elements();
                while (e.hasMoreElements()) {
                    ((PenTipListener)e.nextElement()).singleTap(ev.time, bb.getX(), bb.getY());
                }
                e = myHWRListeners.elements();
                while (e.hasMoreElements()) {
                    HWREngine engine = (HWREngine)e.nextElement(); 
                    engine.onSingleTap(ev.time);                    
                }
                // A double tap first fires singleTap and then doubleTap, so listeners see both for
                // the same stroke.
                if (tapCount > 1) {
                    e = myPenTipListeners.elements();
                    while (e.hasMoreElements()) {
                        ((PenTipListener)e.nextElement()).doubleTap(ev.time, bb.getX(), bb.getY());
                    }
                    e = myHWRListeners.elements();
                    while (e.hasMoreElements()) {
                        HWREngine engine = (HWREngine)e.nextElement(); 
                        engine.onDoubleTap(ev.time);                    
                    }
                }
            }
            // Stroke listeners are notified for taps too, in the same three-tier order as the
            // other paper events.
            dispatchStrokeEvent(myStrokeListeners.get(aKey), ev);
            
            if (!aKey.equals(aPageKey)) {
                dispatchStrokeEvent(myStrokeListeners.get(aPageKey), ev);
            }
            //Finally dispatch stroke listeners defined for entire page
            dispatchStrokeEvent(myStrokeListeners.get(ALL_PAGES), ev);
            break;
        case 6: // new page
            // The stroke processor learns the new page before paper listeners run, so later taps
            // are counted against it.
            strokes.setPage(ev.page);
            newPageEvent(paperListeners, ev);
            break;
        case 7: // new document
            // The document and the copy number are both taken from the event's page instance.
            Document doc = ev.page.getDocument();
            newDocumentEvent(paperListeners, doc, ev.page.getCopy());
            break;
        default: break;
        }
    }
    
    /**
     * Both flags default to true, so the back and forward sounds play until the penlet turns them
     * off.
     */
    private boolean leftAPMEnable = true;
    private boolean rightAPMEnable = true;

    private static final String APM_LEFT = "/audio/SL_Back.wav";
    private static final String APM_RIGHT = "/audio/SL_Forward.wav"; 

    public void playDefaultLeftAPM(boolean enable) {
        leftAPMEnable = enable;
    }

    public void playDefaultRightAPM(boolean enable) {
        rightAPMEnable = enable;
    }

    boolean hasAppMenu() {
        // Menu handling needs both a penlet that implements MenuEventListener and menu processing
        // left enabled through notifyCanProcessMenuEvents.
        return (penlet instanceof MenuEventListener) && appMenuEnable;
    }

    protected boolean onMenuEvent(MenuEvent ev) {
        boolean consumed = false;
        if (hasAppMenu()) {
            // Starts from the right-hand defaults; the Left branch below swaps in the back sound
            // and the opposite transition.
            String apm = (rightAPMEnable ? APM_RIGHT : null);
            Display display = IsolateCommon.getDisplay();

            if (ev == MenuEvent.Right || ev == MenuEvent.Left) {
                Transition transition = Transition.RIGHT_TO_LEFT;
                if (ev == MenuEvent.Left) {
                    apm = leftAPMEnable ? APM_LEFT : null;
                    transition = Transition.LEFT_TO_RIGHT;
                }
                
                // A disabled sound only skips the audio; the transition is still set.
                if (apm != null) {
                    MediaPlayer.newInstance(null).play(IsolateCommon.getSystemResource(apm), MediaPlayer.getMimeType(apm));
                }
                display.setTransition(transition);
            }
            // Recording state is sampled before the handler so the icon can be restored if the
            // handler's display changes hid it while recording continued.
            boolean wasRecordingInProgress = IsolateNative.isRecordingInProgress();
            consumed = ((MenuEventListener)penlet).handleMenuEvent(ev);
            if (wasRecordingInProgress) {
                if (IsolateNative.isRecordingInProgress() && !IsolateNative.isRecordIconShowing()) {
                    IsolateCommon.showRecordingIcon();
                }
            }
            // Clearing the transition confines it to display changes made during the penlet's
            // handler; it runs for every menu event, not only Left and Right.
            display.setTransition(null);
        }
        // Stays false when the penlet has no app menu, so the event can be handled elsewhere.
        return consumed;
    }

    public void notifyCanProcessMenuEvents(boolean process) {
        // Disabling makes hasAppMenu false, and onMenuEvent then returns false without calling the
        // penlet.
        appMenuEnable = process;
    }

    //
    // Listener helper functions 
    //
    private void newDocumentEvent(Listeners h, Document doc, int copy) {
        Enumeration e = h.elements();
        while (e.hasMoreElements()) {
            PaperListener l = (PaperListener)e.nextElement();
            l.onNewDocument(doc, copy);
        }

    }

    private void newPageEvent(Listeners h, IsolatePaperEvent p) {
        Enumeration e = h.elements();
        while (e.hasMoreElements()) {
            PaperListener l = (PaperListener)e.nextElement();
            l.onNewPage(p.page);
        }
    }
    
    /**
     * The dispatch helpers take the enumeration returned for one key and notify each listener in
     * it with the event's time, area and page.
     */
    static void dispatchStrokeEvent(Enumeration e, IsolatePaperEvent ev) {
        while (e.hasMoreElements()) {
            ((StrokeListener)e.nextElement()).strokeCreated(ev.time, ev.areaId, ev.page );
        }        
    }

    static void dispatchAreaEnterEvent(Enumeration e, IsolatePaperEvent ev) {
        while (e.hasMoreElements()) {
            System.out.println("Dispatching Enter: " + ev);
            ((RegionEnterExitListener)e.nextElement()).regionEnter(ev.time, ev.areaId, ev.page);
        }
    }
    
    static void dispatchAreaExitEvent(Enumeration e, IsolatePaperEvent ev) {
        while (e.hasMoreElements()) {
            ((RegionEnterExitListener)e.nextElement()).regionExit(ev.time, ev.areaId, ev.page);
        }
    }
    
    static void dispatchPenDownEvent(Enumeration e, IsolatePaperEvent ev) {
        while (e.hasMoreElements()) {
            ((PenTipListener)e.nextElement()).penDown(ev.time, ev.areaId, ev.page);
        }
    }
    
    static void dispatchPenUpEvent(Enumeration e, IsolatePaperEvent ev) {
        while (e.hasMoreElements()) {
            ((PenTipListener)e.nextElement()).penUp(ev.time, ev.areaId, ev.page);
        }
    }

    public SystemConfig getSystemConfiguration() {
        return getSystemConfiguration(appType);
    }
    
    public static SystemConfig getSystemConfiguration(String appType) {
        // Any non-null app type gets a new SettableSystemConfig on every call; a null type shares
        // the SystemConfig singleton.
        if (appType != null) {
            return new SettableSystemConfig();
        }
        else {
            return SystemConfig.getInstance();
        }
    }
    
    /**
     * Sets the specified property. 
     * 
     * @param prop: property name.
     * @param value: value to be set.
     * @throws NullPointerException if prop is null
     * 
     */
    
    public synchronized void setProperty(String prop, Object value) {
        // A null value before the table exists returns early, even with a null prop, so no
        // NullPointerException is thrown in that case.
        if (props == null) {
            if (value == null) return;
            if (prop == null) throw new NullPointerException();
            props = new Hashtable();
            props.put(prop, value);
        }
        else {
            // A null value removes the property; with a null prop, Hashtable's remove and put
            // throw NullPointerException, matching the documented contract.
            if (value == null) props.remove(prop);
            else props.put(prop, value);
        }
    }
    
    /**
     * Returns the value stored for the specified property. 
     * 
     * @param prop: property name.
     * @return value of the property if it is set earlier using the method 
     * {@link #setProperty(String, Object)} else returns null
     * @throws NullPointerException If prop is null
     */
    public synchronized Object getProperty(String prop) {
        if (props == null) {
            // Checked explicitly because, once the table exists, Hashtable.get throws for a null
            // key by itself.
            if (prop == null) throw new NullPointerException();
            return null;
        }
        return props.get(prop);
    }
}

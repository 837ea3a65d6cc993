package com.belravan.runtime;

import com.belravan.buttons.MenuBookmarkController;
import com.belravan.event.DocumentEvent;
import com.belravan.event.MenuBookmarkEvent;
import com.belravan.event.MenuEvent;
import com.belravan.event.PaperEvent;
import com.belravan.event.PenTipEvent;
import com.belravan.event.PenTipListener;
import com.belravan.event.RegionEvent;
import com.belravan.event.StrokeEvent;
import com.belravan.geom.Rectangle;
import com.belravan.icr.HWREngine;
import com.belravan.isolate.IsolatePaperEvent;
import com.belravan.penlet.PenletPlugin;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Penlet context that allows event interception by plugins.
 */
public abstract class PenletContextWithPlugins extends PenletContextCommon {

    /**
     * Installed plug-ins. Active ones get event callbacks before the penlet does.
     * If a plug-in handles an event, the penlet's own dispatch is skipped.
     */
    private Vector plugins;
    /**
     * Tracks taps and stroke bounding boxes for stroke events, and is given the current page on
     * each document event with id 6.
     */
    private StrokeProcessor strokes;
    private MenuBookmarkController mbController;
    /**
     * Set on the first bookmark event with id 600, so the controller is added as a plug-in once.
     * After it is uninstalled, later 600 events only activate it and do not add it back.
     */
    private boolean mbControllerInstalled;

    public PenletContextWithPlugins(int penletId, String className,
            boolean isPlatformPenlet) {
        super(penletId, className, isPlatformPenlet);
        plugins = new Vector();
        strokes = new StrokeProcessor();
    }

    /**
     * Checks if any plugins are active.
     */
    private boolean arePluginsActive() {
        // Returns as soon as one plug-in is active, so the scan order makes no difference.
        for (int i = plugins.size(); --i >= 0;)  {
            PenletPlugin p = (PenletPlugin) plugins.elementAt(i);
            if (p.isActive())  {
                return true;
            }
        }
        return false;
    }

    /**
     * Strokes can be processed whenever a plugin is active.
     */
    protected boolean canAppProcessStrokes() {
        // If any plug-in is active, the penlet's own condition is not checked.
        if (arePluginsActive()) {
            return true;
        }
        return super.canAppProcessStrokes();
    }

    /**
     * Process menu bookmark events.
     */
    protected void onMenuBookmarkEvent(MenuBookmarkEvent mbe) {
        // Ignored until createPenlet has built the controller, and ignored for every event id
        // other than 600.
        if (mbController != null && 600 == mbe.eventId) {
            if (!mbControllerInstalled) {
                installPlugin(mbController);
                mbControllerInstalled = true;
            }
            mbController.activate();
        }
    }

    /**
     * Installs a plugin. If it is already installed then the command is ignored.
     * @param plugin
     */
    public synchronized void installPlugin(PenletPlugin plugin) {
        if (plugin == null) {
            return;
        }

        // see if it's already been installed
        for (int i = plugins.size(); --i >= 0;) {
            PenletPlugin p = (PenletPlugin) plugins.elementAt(i);
            if (p == plugin) {
                return;
            }
        }

        // add it to our list of plugins.
        plugins.addElement(plugin);
    }

    /**
     * Uninstalls a plugin.  If it is at the time not installed then the command is ignored.
     * @param plugin
     */
    public synchronized void uninstallPlugin(PenletPlugin plugin) {
        if (plugin == null) {
            return;
        }
        // installPlugin never adds a duplicate, so removing the first match removes the only one.
        for (int i = plugins.size(); --i >= 0;) {
            if (plugins.elementAt(i) == plugin) {
                plugins.removeElementAt(i);
                return;
            }
        }
    }

    protected void createPenlet() {
        super.createPenlet();
        // create the menu management components
        mbController = new MenuBookmarkController(penlet);
    }

    protected boolean onMenuEvent(MenuEvent e) {
        boolean pluginSuppliedEvents = false;

        int size = plugins.size();
        // Every active plug-in sees the event, even after an earlier one has handled it.
        for (int i = 0; i < size; i++) {
            PenletPlugin p = (PenletPlugin) plugins.elementAt(i);
            if (p.isActive() && p.onMenuEvent(e)) {
                pluginSuppliedEvents = true;
            }
        }

        // If any plug-in handled the event, the penlet's own handler is skipped. Otherwise an
        // event already marked consumed returns false without reaching it.
        if (pluginSuppliedEvents) {
            return true;
        } else if (!e.isConsumed()) {
            return super.onMenuEvent(e);
        }

        return false;
    }

    protected void onPaperEvent(IsolatePaperEvent e) {
        PaperEvent event = null;
        int strokeCount = 0; // 1 == it's a tap as well,  2 == it's a double tap too.
        PenTipEvent singleTapE = null;
        PenTipEvent doubleTapE = null;
        Rectangle bb = null;

        // Maps the isolate event id to the event type plug-ins receive. For example, 2 becomes
        // stroke event 200 and 6 becomes document event 400. Any id not listed here, such as 3,
        // goes straight to the penlet and plug-ins never see it.
        switch (e.eventId) {
            case PaperEvent.PE_AREAENTER:
                event = new RegionEvent(RegionEvent.REGION_ENTERED, e.time, e.page, e.areaId);
                break;
            case PaperEvent.PE_AREAEXIT:
                event = new RegionEvent(RegionEvent.REGION_EXITED, e.time, e.page, e.areaId);
                break;
            case PaperEvent.PE_STROKE:
                event = new StrokeEvent(StrokeEvent.STROKE_CREATED, e.time, e.page, e.areaId);
                // A count of 0 means the stroke is not a tap, so no tap events are built and bb
                // stays null.
                strokeCount = strokes.getTapCount(e);
                if (strokeCount > 0) {
                    bb = strokes.getStrokeBoundingBox(e.time);
                    // Tap events carry no page or area, and their coordinates are the origin of
                    // the stroke's bounding box.
                    singleTapE = new PenTipEvent(PenTipEvent.PEN_TIP_SINGLE_TAP, e.time, null, null,
                            bb.getX(), bb.getY());
                    if (strokeCount == 2) {
                        doubleTapE = new PenTipEvent(PenTipEvent.PEN_TIP_DOUBLE_TAP, e.time, null, null,
                                bb.getX(), bb.getY());
                    }
                }
                break;
            case PaperEvent.PE_PENDOWN:
                event = new PenTipEvent(PenTipEvent.PEN_TIP_PEN_DOWN, e.time, e.page, e.areaId, 0, 0);
                break;
            case PaperEvent.PE_PENUP:
                event = new PenTipEvent(PenTipEvent.PEN_TIP_PEN_UP, e.time, e.page, e.areaId, 0, 0);
                break;
            case PaperEvent.PE_NEWPAGE:
                strokes.setPage(e.page); // strokes is the stroke processor instance of PenletContextWithPlugins
                event = new DocumentEvent(DocumentEvent.DOCUMENT_NEW_PAGE, e.time, e.page);
                break;
            case PaperEvent.PE_NEWDOCUMENT:
                event = new DocumentEvent(DocumentEvent.DOCUMENT_NEW_DOCUMENT, e.time, e.page);
                break;
            default:
                super.onPaperEvent(e);
                return;
        }

        // set when an active plugin handles the corresponding event
        boolean consumed = false;
        boolean singleTapConsumed = false;
        boolean doubleTapConsumed = false;

        // The size is read once, so a plug-in installed during dispatch is not called for this
        // event.
        for (int i = 0, size = plugins.size(); i < size; i++) {
            PenletPlugin p = (PenletPlugin) plugins.elementAt(i);

            if (p.isActive()) {
                switch (e.eventId) {
                    case PaperEvent.PE_AREAENTER:
                    case PaperEvent.PE_AREAEXIT:
                        if (p.onRegionEvent((RegionEvent) event)) {
                            consumed = true;
                        }
                        break;
                    case PaperEvent.PE_STROKE:
                        // Each active plug-in gets the single tap, then the double tap, then the
                        // stroke itself.
                        if (singleTapE != null && p.onPenTipEvent(singleTapE)) {
                            singleTapConsumed = true;
                        }
                        if (doubleTapE != null && p.onPenTipEvent(doubleTapE)) {
                            doubleTapConsumed = true;
                        }
                        if (p.onStrokeEvent((StrokeEvent) event)) {
                            consumed = true;
                        }
                        break;
                    case PaperEvent.PE_PENDOWN:
                    case PaperEvent.PE_PENUP:
                        if (p.onPenTipEvent((PenTipEvent) event)) {
                            consumed = true;
                        }
                        break;
                    case PaperEvent.PE_NEWPAGE:
                    case PaperEvent.PE_NEWDOCUMENT:
                        if (p.onDocumentEvent((DocumentEvent) event)) {
                            consumed = true;
                        }
                        break;
                }
            }
        }
        // The penlet's normal dispatch runs only if nothing was handled. For a stroke, a handled
        // tap also blocks it. Example: a single tap whose tap and stroke are both handled still
        // goes to onFilteredStrokeEvent, because doubleTapConsumed stays false, but nothing is
        // delivered there.
        if (!consumed && !(e.eventId == PaperEvent.PE_STROKE
                && (singleTapConsumed || doubleTapConsumed))) {
            super.onPaperEvent(e);
        } else if (!(consumed && singleTapConsumed && doubleTapConsumed)
                && e.eventId == PaperEvent.PE_STROKE) {
            /* This handles a case where some, but not all, of the
               stroke and tap events were handled by plugins. */
            onFilteredStrokeEvent(e,strokeCount, bb, consumed, singleTapConsumed, doubleTapConsumed);
        } // no else -- if the event is consumed by everyone, then there will
        // be no further processing
    }

    /**
     * Forwards a stroke to the penlet's own listeners, skipping the parts that
     * plugins already handled.
     *
     * @param e Event to forward
     * @param strokeCount Number of taps for the event. Can be either 1 or 2 for a tap or a
     * double tap, respectively. The values used as arguments to pen tip listeners will be
     * based on the bounding box of this stroke.
     * @param bb Bounding box for the stroke.
     * @param strokeConsumed true if the stroke was consumed.
     * @param singleTapConsumed true if the tap was consumed.
     * @param doubleTapConsumed true if the double tap was consumed.
     */
    private void onFilteredStrokeEvent(
            IsolatePaperEvent e, int strokeCount, Rectangle bb,
            boolean strokeConsumed, boolean singleTapConsumed, boolean doubleTapConsumed) {
        // Stroke listeners are looked up under three keys: this area, the whole page, and all
        // pages.
        final ListenerKey aKey = new ListenerKey(e.areaId, e.page);
        final ListenerKey aPageKey = new ListenerKey(PAGE_AREA_ID, e.page);

        // Tap listeners are skipped when the stroke is not a tap or has no bounding box.
        if (!(singleTapConsumed && doubleTapConsumed) && strokeCount > 0 && bb != null) {
            // If it's a tap that plugins haven't fully consumed, notify the
            // tap listeners.
            if (!singleTapConsumed) {
                // Listeners get the bounding box origin, the same coordinates given to plug-ins.
                for (Enumeration e2 = myPenTipListeners.elements() ; e2.hasMoreElements() ; ) {
                    PenTipListener listener = (PenTipListener) e2.nextElement();
                    listener.singleTap(e.time, bb.getX(), bb.getY());
                }

                // Notify the HWR Listeners
                for (Enumeration e2 = myHWRListeners.elements() ; e2.hasMoreElements() ; ) {
                    HWREngine engine = (HWREngine) e2.nextElement();
                    engine.onSingleTap(e.time);
                }
            }

            // A double tap is delivered only when the tap count is 2 or more, and only if no
            // plug-in handled it.
            if (strokeCount > 1 && !doubleTapConsumed) {
                for (Enumeration e2 = myPenTipListeners.elements() ; e2.hasMoreElements() ; ) {
                    PenTipListener listener = (PenTipListener) e2.nextElement();
                    listener.doubleTap(e.time, bb.getX(), bb.getY());
                }

                // Notify the HWR Listeners
                for (Enumeration e2 = myHWRListeners.elements() ; e2.hasMoreElements() ; ) {
                    HWREngine engine = (HWREngine) e2.nextElement();
                    engine.onDoubleTap(e.time);
                }
            }
        }

        if (!strokeConsumed) {
            dispatchStrokeEvent(myStrokeListeners.get(aKey), e);
            // When the stroke's area is the page area itself, the keys are equal, so page
            // listeners would otherwise be called twice.
            if (!aKey.equals(aPageKey)) {
                dispatchStrokeEvent(myStrokeListeners.get(aPageKey), e);
            }

            // All-pages listeners get every stroke that no plug-in handled.
            dispatchStrokeEvent(myStrokeListeners.get(ALL_PAGES), e);
        }
    }
}

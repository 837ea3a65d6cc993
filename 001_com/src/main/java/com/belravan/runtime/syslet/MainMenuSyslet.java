/*
 * Runs the main menu's navigation pad: pen-down and pen-up events on area ids 1 to 6, and system
 * double taps. A pen-down on the center area starts a tap-and-hold gesture that posts a bookmark
 * event. Other areas move through a tree of Node folders built from the app configuration and
 * shown in a BrowseList, or forward menu events to the current app when it accepts them. A double
 * tap on a freshly drawn plus sign registers ellipse regions for each arm and a no-operation
 * polygon around them. folderNode and folderView always change together, so the shown list matches
 * the folder being navigated.
 */
package com.belravan.runtime.syslet;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.Config;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.BrowseList;
import com.belravan.display.Display;
import com.belravan.display.Displayable;
import com.belravan.display.Transition;
import com.belravan.event.MenuBookmarkEvent;
import com.belravan.event.MenuEvent;
import com.belravan.event.PaperEvent;
import com.belravan.event.PenletEvent;
import com.belravan.event.SystemEvent;
import com.belravan.geom.Ellipse;
import com.belravan.geom.Point;
import com.belravan.geom.Polygon;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Stroke;
import com.belravan.i18n.SoundResource;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.Region;
import com.belravan.penlet.RegionCollection;
import com.belravan.runtime.PenletInstance;
import com.belravan.runtime.SystemPenletInstance;
import com.belravan.storage.StrokeStorage;
import com.belravan.util.TapAndHoldGesture;

public class MainMenuSyslet extends Syslet implements Syslet.Activatable {

    /**
     * Indexed by areaId - AID_BASE, so the order must match AID_LEFT..AID_CENTER; for example
     * AID_UP (3) gives index 2, MenuEvent.Up. AID_NO_OPERATION (6) would give index 5, which is
     * past the end, so handleNavigation returns before any lookup for it.
     */
    private static final MenuEvent[] MENU_EVENTS = {MenuEvent.Left, MenuEvent.Right, MenuEvent.Up, MenuEvent.Down, MenuEvent.Select};
    /**
     * Navigation area ids are contiguous from 1 (left) to 5 (center), which keeps the index
     * arithmetic in handleNavigation valid.
     */
    static final int AID_BASE = 1;
    static final int AID_LEFT = AID_BASE;
    static final int AID_RIGHT = AID_BASE + 1;
    static final int AID_UP = AID_BASE + 2;
    static final int AID_DOWN = AID_BASE + 3;
    static final int AID_CENTER = AID_BASE + 4;
    /**
     * Hold duration handed to the tap-and-hold gesture when the pen goes down on the center area.
     */
    private static final long MENU_BOOKMARK_HOLD_DOWN_TIME = 1500;

    /**
     * Upper bound of the area range that canProcess accepts (1 to 6).
     */
    static final int AID_NO_OPERATION = AID_CENTER + 1;
    static final int AID_CENTER_HOLD = AID_CENTER + 2;

    /**
     * Largest allowed ratio of a stroke's shorter bounding-box side to its longer side; a 10 by
     * 100 box gives 0.1 and passes.
     */
    private static final double NPD_MAX_SLANT_RATIO = 0.20D;
    /**
     * The two strokes' longer box sides must have a ratio of at least this; 60 against 100 gives
     * 0.6 and passes.
     */
    private static final double NPD_MIN_LINE_TO_LINE_RATIO = 0.50D;
    /**
     * Each pair of opposite arms must have a length ratio strictly above this; arms of 50 and 20
     * give 0.4 and are rejected.
     */
    private static final double NDP_MAX_LINE_TO_CENTER_RATIO = 0.50D;
    private static final long NDP_MAX_SHAPE_1TO3_ARM_LEN = 200;
    private static final long NDP_MAX_SHAPE_1TO2_ARM_LEN = 100;
    private static final String APM_DNP_NO_OP = "/audio/SL_NA.wav";

    /**
     * Z-order search ranges for dynamic regions: active ellipses try 5 to 88 and the no-op polygon
     * tries 90 to 198, since both loops stop below their max.
     */
    private static final int NDP_ACTIVE_REGION_ZORDER = 5;
    private static final int NDP_NO_OP_REGION_ZORDER = 90;
    private static final int NDP_ACTIVE_REGION_ZORDER_MAX = NDP_NO_OP_REGION_ZORDER - 1;
    private static final int NDP_NO_OP_REGION_ZORDER_MAX = 199;

    private static final String MAIN_MENU_AUDIO = "/audio/NP_MainMenu.wav";

    private static final String APM_RIGHT = "/audio/SL_Forward.wav";

    private static final String APM_LEFT = "/audio/SL_Back.wav";
    private static final String APM_ERROR = "/audio/SL_NA.wav";
    private static final String APM_CENTER = "/audio/SL_NavCenter.wav";

    private static final String TITLE_IMAGE = "/images/SL_MainMenu_Title.arw";

    // configuration property keys specific to main menu
    static final String PROPERTY_MENU_POSITION = "menu.position.";
    static final String PROPERTY_CATEGORY_FOLDER = "folder.";
    static final String PROPERTY_DEFAULT_FOLDER = "folder.default";
    static final String PROPERTY_DEFAULT_FOLDER_POSITION = "folder.defaultposition";
    /**
     * Both sounds are looked up once, when the class is initialised, from the shared resource
     * bundle.
     */
    public static final SoundResource RES_SOUND_MAIN_MENU = IsolateCommon.getResourceBundle().getSoundResource("NP_MainMenu");
    public static final SoundResource RES_SOUND_DEFAULT_FOLDER = IsolateCommon.getResourceBundle().getSoundResource("NP_Folder_Default");


    Display display;
    BrowseList folderView;
    private boolean voiceMenusOn = true;
    /**
     * Reason from the last activate call, and -1 after deactivate; a value of 0 makes the next
     * navigation open the menu, and showMenuOnActivation consumes it.
     */
    private int activatedReason;
    /**
     * Area id and time of the last pen-up on the pad; isDoubleTappedOnCross compares them with a
     * double tap, and 0 means nothing is recorded.
     */
    private int lastPenUpAreaId;
    private long latestTimePenup;

    /**
     * App node last launched from the menu, used to return focus to that app's entry; cleared once
     * it is shown or once its app is no longer active.
     */
    private Node.App executedItem;
    /**
     * Result of runtime.notifyMenuActivated; in handleNavigation it makes the menu open silently
     * and then blocks every area but Down.
     */
    private boolean qcAppDeactivatedByMenu;
    private Config menuConfig;
    private Node.Root rootNode;
    private Node.Folder folderNode;
    com.belravan.runtime.Runtime runtime;
    /**
     * Guards tapAndHold between the pen event handlers and the gesture's tick callback.
     */
    private final Object tapAndHoldMutex = new Object();
    private TapAndHoldGesture tapAndHold;

    /**
     * Gates logDebugMessage; it starts true, so those messages are printed.
     */
    private static boolean bVerboseDebug = true;

    protected static void logDebugMessage(String msg) {
        if (bVerboseDebug) {
            System.out.println("(MAINMENUSYSLET): " + msg);
        }
    }

    /**
     * menuConfig must be assigned before initMenuRoot, which builds the root node from it.
     */
    public MainMenuSyslet(com.belravan.runtime.Runtime runtime, SystemPenletInstance sysInstance) {
        super(sysInstance);
        this.runtime = runtime;
        this.sysInstance = sysInstance;
        this.qcAppDeactivatedByMenu = false;
        this.menuConfig = sysInstance.getContext().getAppConfiguration();
        initMenuRoot();
        // The tick re-checks isActive under the mutex, so a pen-up that has already deactivated
        // the gesture stops the bookmark event from being posted.
        tapAndHold = new TapAndHoldGesture() {

            public boolean handleTick(long duration) {
                synchronized (tapAndHoldMutex) {
                    if (tapAndHold.isActive()) {
                        MainMenuSyslet.this.runtime.postEventToActiveApp(MenuBookmarkEvent.Activate);
                    }
                }
                return true;
            }
        };
    }

    /**
     * Accepts only pen-down and pen-up inside areas 1 to 6, plus single and double system taps;
     * any other event returns false.
     */
    public boolean canProcess(PenletEvent event) {
        if (event instanceof PaperEvent) {
            PaperEvent paperEvent = (PaperEvent) event;
            // if the event is PEN_DOWN or PEN_UP
            if (event.eventId == PaperEvent.PE_PENDOWN || event.eventId == PaperEvent.PE_PENUP) {
                int areaId = paperEvent.areaId.getAreaId();
                // check is the aid is in range of Main menu
                boolean process = areaId >= AID_BASE && areaId <= AID_NO_OPERATION;
                // The menu tree is rebuilt here when no root exists yet, so later handlers can use
                // rootNode and folderView.
                if (process && rootNode == null) {
                    // main menu is called for the first time
                    // initialize the menu structure
                    initMenuRoot();
                }
                return process;
            }
        } else if (event instanceof SystemEvent) {
            return ((SystemEvent) event).eventId == SystemEvent.SE_DOUBLETAP ||
                    ((SystemEvent) event).eventId == SystemEvent.SE_SINGLETAP;
        }
        return false;
    }

    /**
     * notifyMenuActivated runs on every pen event, and its argument is true only for the left
     * area. A center pen-down only arms the hold gesture, so center navigation waits for the
     * pen-up, while every other area navigates on pen-down.
     */
    public boolean processPaperEvent(PaperEvent event) {
        int areaId = event.areaId.getAreaId();
        qcAppDeactivatedByMenu = runtime.notifyMenuActivated(areaId == AID_LEFT);
        switch (event.eventId) {
        case PaperEvent.PE_PENDOWN:
            synchronized (tapAndHoldMutex) {
                if (areaId == AID_CENTER) {
                    tapAndHold.activate(MENU_BOOKMARK_HOLD_DOWN_TIME);
                } else {
                    //navigate if the touch event is on any other aid
                    //also deactivate if tapandhold was already active
                    if (tapAndHold.isActive()) {
                        tapAndHold.deactivate();
                    }
                    handleNavigation(areaId);
                }
                // This break leaves the switch, so a pen-down never runs the pen-up branch.
                break;
            }
        case PaperEvent.PE_PENUP:
            synchronized (tapAndHoldMutex) {
                // After a non-center pen-down the gesture was deactivated, so this pen-up does not
                // navigate a second time; only a gesture still active from a center press is
                // cancelled and turned into center navigation here.
                if (tapAndHold.isActive()) {
                    tapAndHold.deactivate();
                    handleNavigation(areaId);
                }
            }
            // Recorded after every pen-up so that a double tap with the same time can be matched
            // to this area.
            this.lastPenUpAreaId = areaId;
            this.latestTimePenup = event.time;
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Only double taps are handled; single taps pass canProcess but return false here.
     */
    public boolean processTapEvent(int tapEventId, int x, int y, long time) {
        if (tapEventId == SystemEvent.SE_DOUBLETAP) {
            return doubleTap(time, x, y);
        }
        return false;
    }

    /**
     * Reason 2 rebuilds the whole tree and resets to the root list; any other reason tells the
     * current app that the menu opened. display must already be set by initMenuRoot before
     * setCurrent.
     */
    public void activate(int reason, Object[] params) {
        Log.info("activate - reason " + reason);

        if (reason == 2) {
            initMenuRoot();
        } else {
            sysInstance.postToCurrentApplication(MenuEvent.Activated);
        }
        display.setCurrent(folderView);
        //current active application could have exited so checked if executedItem is still actived
        if (executedItem != null && !runtime.isActive(executedItem.appInstance)) {
            executedItem = null;
        }
        // Called with true no matter which area was tapped, unlike processPaperEvent.
        qcAppDeactivatedByMenu = runtime.notifyMenuActivated(true);
        this.activatedReason = reason;
    }

    /**
     * Clearing the pen-up record keeps a stale pen-up from being matched as a double tap on the
     * pad after reactivation.
     */
    public void deactivate(int reason) {
        Log.info("deactivate - reason " + reason);
        activatedReason = -1;
        lastPenUpAreaId = 0;
        latestTimePenup = 0;
    }

    public boolean isOwner(Displayable d) {
        return folderView == d;
    }

    /**
     * Replaces the root, the current folder and its list view, so any position inside a subfolder
     * is lost. The title falls back to "Main Menu" when the text resource is missing.
     */
    private void initMenuRoot() {
        Log.info("initMenuRoot");

        TextResource textResource = IsolateCommon.getResourceBundle().getTextResource("main.menu");
        String title = textResource != null ? textResource.getText() : "Main Menu";
        BrowseList.Title titlebar = new BrowseList.Title(title, IsolateCommon.getUnlocalizedSystemImage(TITLE_IMAGE));

        rootNode = new Node.Root(menuConfig, titlebar);
        createFolderView(rootNode);
        display = IsolateCommon.getDisplay();

    }

    private void createFolderView(Node.Folder folder) {
        folderNode = folder;

        folderView = folderNode.createListUI(sysResPlayer);
    }

    /**
     * With no other action for this event, the error sound is played.
     */
    public void performDefaultAction(MenuEvent event, PenletInstance penletInstance) {
        playSystemAPM(APM_ERROR);
    }

    /**
     * Down rebuilds the tree, shows the menu silently and moves focus to the next item. Left,
     * Select, Up and Right show the menu with sound only when the quick command app was not
     * already active at opening. Any other event plays the error sound.
     */
    public void performDefaultActionQC(MenuEvent event, PenletInstance qcInstance, boolean qcWasAppActiveOnMenuOpening) {
        if (event == MenuEvent.Down) {
            initMenuRoot();
            showMenuOnActivation(false);
            setFocusItem(false);
        } else if (event == MenuEvent.Left || event == MenuEvent.Select || event == MenuEvent.Up || event == MenuEvent.Right) {
            initMenuRoot();
            showMenuOnActivation(!qcWasAppActiveOnMenuOpening);
        } else {
            playSystemAPM(APM_ERROR);
        }
    }


    /**
     * Jumps to the folder that holds the running app. The list is rebuilt only when the last
     * launched item differs from this instance, so repeated Left presses keep the current list and
     * focus.
     */
    public void performLeftDefaultAction(PenletInstance penletInstance) {
        logDebugMessage("performLeftDefaultAction");
        display.setTransition(Transition.LEFT_TO_RIGHT);

        if (executedItem == null || executedItem.appInstance != penletInstance) { // execute Left only once

            this.executedItem = rootNode.getAppNode(penletInstance);
            folderNode = executedItem.getParentFolder();

            folderView = folderNode.createListUI(sysResPlayer);
        }
        showMenuOnActivation(true);
    }

    /**
     * A reason of 0 is consumed to -1, so the activatedReason check in handleNavigation fires only
     * once after such an activation. executedItem is used once and then cleared.
     */
    private void showMenuOnActivation(boolean playAudio) {
        if (activatedReason == 0) {
            activatedReason = -1;
        }
        if (executedItem != null) {
            showMenuItem(executedItem, playAudio);
            executedItem = null;
        } else {
            showMainMenu(playAudio);
        }
    }

    /**
     * An app that runs successfully is remembered in executedItem so Left can later return focus
     * to it. A folder is entered with focus left as the new list sets it (-1). Null, a failed
     * launch or any other node type returns false, and the caller plays the error sound.
     */
    public boolean rightTapped(Node menuItem) {
        logDebugMessage("rightTapped");
        if (menuItem != null) {
            playSystemAPM(APM_RIGHT);
            if (menuItem instanceof Node.App) {
                if (menuItem.execute(runtime)) {
                    executedItem = (Node.App) menuItem;
                    return true;
                }
            } else if (menuItem instanceof Node.Folder) {
                createFolderView((Node.Folder) menuItem);
                showFolder(Transition.RIGHT_TO_LEFT, -1);
                return true;
            }
        }

        return false;
    }

    /**
     * A negative index leaves the focus as the list already has it.
     */
    private void showFolder(Transition transition, int focusIndexToBe) {
        logDebugMessage("showFolder");
        if (focusIndexToBe >= 0) {
            folderView.setFocusItem(focusIndexToBe);
        }
        Display display = IsolateCommon.getDisplay();
        display.setTransition(transition);
        display.setCurrent(folderView);
    }

    private void setFocusItem(boolean up) {
        // if user taps up arrow, st focus to previous item
        if (up) {
            folderView.focusToPrevious();
        }
        //otherwise, set the focus to next item
        else {
            folderView.focusToNext();
        }

    }

    /**
     * When the list is already on screen, nothing changes and the current folder stays shown.
     * Otherwise the root list is rebuilt only if a subfolder is current, then made current.
     */
    private void showMainMenu(boolean playAudio) {
        if (playAudio) {
            playSystemAPM(APM_CENTER);
        }
        if (display.getCurrent() != folderView) {
            if (folderNode != rootNode) {
                createFolderView(rootNode);
            }
            display.setCurrent(folderView);
        }
        playMainMenuAudio(playAudio);
    }


    private void playMainMenuAudioAndAPM() {
        playSystemAPM(APM_CENTER);
        playMainMenuAudio(true);
    }

    /**
     * The voice menu setting is read again on each call, so a change takes effect at once.
     */
    private void playMainMenuAudio(boolean playAudio) {
        voiceMenusOn = SystemConfig.getInstance().getVoiceMenus();
        if (playAudio && voiceMenusOn) {
            playAudibleResource(RES_SOUND_MAIN_MENU);
        }
    }

    private void playDefaultFolder(boolean playAudio) {
        voiceMenusOn = SystemConfig.getInstance().getVoiceMenus();
        if (playAudio && voiceMenusOn) {
            playAudibleResource(RES_SOUND_DEFAULT_FOLDER);
        }
    }

    /**
     * Focuses the item in the current folder. If it is not found there (index below 0), the main
     * menu is shown instead; playAudio only matters on that path.
     */
    private void showMenuItem(Node menuItem, boolean playAudio) {
        logDebugMessage("showMenuItem: Node.getName: " + menuItem.getName());

        int index = folderNode.getIndex(menuItem);
        if (index >= 0) {
            folderView.setFocusItem(index);
            if (display.getCurrent() != folderView) {
                display.setCurrent(folderView);
            }
        } else {
            showMainMenu(playAudio);
        }
    }

    private void handleNavigation(int areaID) {
        // For example AID_RIGHT (2) gives index 1, MenuEvent.Right.
        int index = areaID - AID_BASE;
        if (areaID == AID_NO_OPERATION) {
            Log.info("NavPlus: No-Operation tapped: " + areaID);
            playSystemAPM(APM_ERROR);
            return;
        }

        Log.info(MENU_EVENTS[index] + " Tapped" + " " + areaID);

        // When the current app takes menu events, the tap is forwarded and the menu does nothing
        // itself.
        if (runtime.canCurrentAppProcessMenuEvents()) {
            Log.info("Posting " + MENU_EVENTS[index] + " to current app");
            sysInstance.postToCurrentApplication(MENU_EVENTS[index]);
        } else {
            // This branch runs when the menu is not yet in front: a pending activation reason of
            // 0, an active penlet, or another displayable on screen. The tap first brings the menu
            // up.
            if (activatedReason == 0 || runtime.isPenletActive() || display.getCurrent() != folderView) {
                runtime.deactiveCurrentInstance(Penlet.DEACTIVATED_BY_MENU);
                if (executedItem != null && !runtime.isActive(executedItem.appInstance)) {
                    executedItem = null;
                }
                // Left back to a still-active launched app plays the back sound and keeps
                // executedItem, so showMenuOnActivation focuses its entry. Every other area clears
                // it and shows the main menu.
                if (areaID == AID_LEFT && executedItem != null) {
                    playSystemAPM(APM_LEFT);
                }
                if (areaID != AID_LEFT) {
                    //reset executedItem
                    executedItem = null;
                    display.setTransition(Transition.DEFAULT);
                }
                boolean playMainMenuAudio = areaID != AID_CENTER;
                // Normally the first tap only opens the menu (with audio except on center) and
                // returns. After a quick command app was deactivated, the menu opens silently and
                // only Down goes on to move the focus; every other area plays the error sound.
                if (!qcAppDeactivatedByMenu) {
                    showMenuOnActivation(playMainMenuAudio);
                    return;
                } else {
                    playMainMenuAudio = false;
                    qcAppDeactivatedByMenu = false;
                }
                showMenuOnActivation(playMainMenuAudio);
                if (areaID != AID_DOWN) {
                    playSystemAPM(APM_ERROR);
                    return;
                }
            }

            // The menu is already showing here. Left goes up a folder, Right opens the focused
            // item, Up and Down move focus, and Center does nothing.
            switch (areaID) {
            case AID_LEFT:
                leftTapped(folderNode);
                break;

            case AID_RIGHT:
                Node menuItem = (Node) folderView.getFocusItem();
                if (!rightTapped(menuItem)) {
                    playSystemAPM(APM_ERROR);
                }
                break;

            case AID_UP:
                setFocusItem(true);
                break;
            case AID_DOWN:
                setFocusItem(false);
                break;
            case AID_CENTER:
                break;
            }
        }
    }

    /**
     * Tapping Left at the root plays the error sound. Otherwise the index of this folder inside
     * its parent is read before createFolderView replaces folderNode, so the parent list opens
     * focused on the folder just left.
     */
    private void leftTapped(Node.Folder folder) {
        if (rootNode == folder) {
            playSystemAPM(APM_ERROR);
        } else {
            Node.Folder parent = folder.getParentFolder();
            int index = parent.getIndex(folder);
            createFolderView(parent);
            playSystemAPM(APM_LEFT);
            showFolder(Transition.LEFT_TO_RIGHT, index);
        }
    }

    /**
     * A double tap whose time equals the last pad pen-up belongs to the pad: on the center area it
     * clears executedItem, plays the main menu sounds and starts the quick command app, and any
     * area has its record cleared and returns true. Otherwise the last four strokes are checked
     * for a freshly drawn plus sign.
     */
    public boolean doubleTap(long time, int x, int y) {
        Log.info("Double tap detected");

        // Check if we should ignore this tap
        // Verify that book is supported first
        if (runtime.isUserTappedOnUnsupportedNotebook()) {
            return true;
        }

        if (isDoubleTappedOnCross(time)) {
            if (lastPenUpAreaId == AID_CENTER) {
                executedItem = null;
                playMainMenuAudioAndAPM();
                runtime.startQuickCommandApp(null, false);
            }

            lastPenUpAreaId = 0;
            latestTimePenup = 0;
            return true;
        }

        // Get currently stored strokes
        RegionCollection pageAreas = sysInstance.getContext().getCurrentRegionCollection();
        StrokeStorage ss = new StrokeStorage(IsolateCommon.getCurrentPageInstance());

        // Get the last four strokes
        long dtapTime = ss.getLastStroke();                 // Second Dbl Tap
        long stapTime = ss.getPreviousStroke(dtapTime);     // First Dbl Tap
        long line2Time = ss.getPreviousStroke(stapTime);    // Line 2
        long line1Time = ss.getPreviousStroke(line2Time);   // Line 1
        Log.debug("Time diff between line 2 and single tap is " + (stapTime - line2Time));

        // Do we have any strokes?
        if ((line1Time == 0) || (line2Time == 0)) {
            return false;
        }

        // Get the strokes
        Stroke line1stroke = ss.getStroke(line1Time);
        Stroke line2stroke = ss.getStroke(line2Time);

        // Check to make sure the time difference between line2 and the single tap
        // is no more than a second
        // Note: Line2 stroke time is actually the time of the first vertex.  In
        // order to check the time between last vertex and single tap, we need
        // take the number of vertices into account
        int ncoords = line2stroke.getNumberofVertices();
        // Estimates how long the second line took to draw; 150 vertices gives 150 * 1000 / 75 =
        // 2000, so its end is taken as line2Time + 2000, and the first tap must follow within 1000
        // of that.
        int sizeOfCoordsInms = ncoords * 1000 / 75; // 75 samples per second
        long time1 = line2Time + sizeOfCoordsInms;
        Log.debug("Ncoords =  " + ncoords + " compensated time diff = " + (stapTime - time1));
        if((stapTime - time1) > 1000) {
            return false;
        }
        // Do we have 2 strokes that could be a plus sign?
        Stroke deltastroke = ss.getStroke(dtapTime);    // Dbl Tap

        // Make sure the area of the two strokes does not overlap an existing region
        Rectangle line1bb = line1stroke.getBoundingBox();
        Rectangle line2bb = line2stroke.getBoundingBox();
        Rectangle combinedBB = line1bb.union(line2bb);
        // A plus sign drawn over an area that already has a region is not used.
        if (pageAreas.isOverlappingExistingRegion(combinedBB)) {
            Log.warn("Overlapping existing area");
            return false;
        }

        Rectangle deltabb = deltastroke.getBoundingBox();
        // Only a result of 1 is accepted; the log treats other results as the tap not being inside
        // the combined box.
        if (deltabb.intersectsWith(combinedBB) != 1) {
            Log.warn("Double tap not inside the bounding box");
            return false;
        }

        logDebugMessage("(DNP): Found two strokes. Checking if it is a Nav Plus...");

        // Check for other criteria
        boolean success = true;
        Rectangle vRect, hRect;
        Point p1, p2, p3, p4;
        // The do/while(false) runs once; early exits return directly, and success carries the
        // region results past the loop.
        do {
            // Check to make sure we at least have a bounding box worth looking at
            if (!isWithinBoundingBoxRatio(line1bb) || !isWithinBoundingBoxRatio(line2bb)) {
                return false;
            }

            // Check to make sure the lines are nearly equal in length
            if (!isWithinLineToLineRatio(line1bb, line2bb)) {
                return false;
            }

            // Determine which stroke is horizontal and vertical
            if (line1bb.getHeight() > line1bb.getWidth()) {
                vRect = line1bb;
                hRect = line2bb;

                // Grab the stroke points
                p1 = getStrokeStartPoint(line1stroke);
                p2 = getStrokeEndPoint(line1stroke);
                p3 = getStrokeStartPoint(line2stroke);
                p4 = getStrokeEndPoint(line2stroke);
            } else {
                vRect = line2bb;
                hRect = line1bb;

                p1 = getStrokeStartPoint(line2stroke);
                p2 = getStrokeEndPoint(line2stroke);
                p3 = getStrokeStartPoint(line1stroke);
                p4 = getStrokeEndPoint(line1stroke);
            }

            // Grab points of center cross
            int centerX = vRect.getX() + vRect.getWidth() / 2;
            int centerY = hRect.getY() + hRect.getHeight() / 2;

            // Start our points
            int topX, topY, bottomX, bottomY;                   // Vertical Line
            int leftX, leftY, rightX, rightY;                   // Horizontal Line

            // Get the top and bottom coordinates
            if (p1.getY() < p2.getY()) {
                topX = p1.getX();
                topY = p1.getY();
                bottomX = p2.getX();
                bottomY = p2.getY();
            } else {
                topX = p2.getX();
                topY = p2.getY();
                bottomX = p1.getX();
                bottomY = p1.getY();
            }

            // Get the left and right coordinates
            if (p3.getX() < p4.getX()) {
                leftX = p3.getX();
                leftY = p3.getY();
                rightX = p4.getX();
                rightY = p4.getY();
            } else {
                leftX = p4.getX();
                leftY = p4.getY();
                rightX = p3.getX();
                rightY = p3.getY();
            }

            // Log our coordinates
            logDebugMessage("(DNP): Points are " +
                    "Left(" + leftX + "," + leftY + ") " +
                    "Center(" + centerX + "," + centerY + ") " +
                    "Right(" + rightX + "," + rightY + ") " +
                    "Top(" + topX + "," + topY + ") " +
                    "Bottom(" + bottomX + "," + bottomY + ")");

            // Calculate the individual line lengths
            int leftLen = centerX - leftX;
            int topLen = centerY - topY;
            int rightLen = rightX - centerX;
            int bottomLen = bottomY - centerY;

            // Log the lengths
            logDebugMessage("(DNP): Line Lengths are " +
                    "Left(" + leftLen + ") " +
                    "Right(" + rightLen + ") " +
                    "Top(" + topLen + ") " +
                    "Bottom(" + bottomLen + ")");

            // Make sure opposite arms are of similar length
            if ((ratio(leftLen, rightLen) <= NDP_MAX_LINE_TO_CENTER_RATIO) || (ratio(topLen, bottomLen) <= NDP_MAX_LINE_TO_CENTER_RATIO)) {
                logDebugMessage("(DNP): Arm to Center Ratio failure for horizontal(" + ratio(leftLen, rightLen) + ") vertical(" + ratio(topLen, bottomLen) + ")");
                return false;
            }

            // Check to verify bounding box of selected area is inside of paper area
            PageInstance pinst = IsolateCommon.getCurrentPageInstance();
            int pageWidth = pinst.getPageWidth();
            int pageHeight = pinst.getPageHeight();

            // Regions will be based on the smallest arm length radius
            int radius = (min(min(leftLen, rightLen), min(topLen, bottomLen)) / 2);

            // Make sure we check to see if any part of the bounding ellipse will go off paper
            if ((leftX - radius < 0) || (rightX + radius > pageWidth) || (topY - radius < 0) || (bottomY + radius > pageHeight)) {
                logDebugMessage("(DNP): Ellipse shaping rejected due to shaping over paper edge");
                return false;
            }

            // Register the ellipse zones
            success = addDynamicNavPlusActiveRegion(leftX, leftY, radius, AID_LEFT, pageAreas);
            if (success) {
                success = addDynamicNavPlusActiveRegion(centerX, centerY, radius, AID_CENTER, pageAreas);
            }
            if (success) {
                success = addDynamicNavPlusActiveRegion(rightX, rightY, radius, AID_RIGHT, pageAreas);
            }
            if (success) {
                success = addDynamicNavPlusActiveRegion(topX, topY, radius, AID_UP, pageAreas);
            }
            if (success) {
                success = addDynamicNavPlusActiveRegion(bottomX, bottomY, radius, AID_DOWN, pageAreas);
            }

            if (success) {
                // Construct our no-operation polygon
                int xpoints[] = {leftX - radius, leftY, bottomX, bottomY + radius, rightX + radius, rightY, topX, topY - radius};
                Polygon polygon = new Polygon(xpoints);

                // Register the No-Op Area
                success = addDynamicNavPlusNoOpRegion(polygon, AID_NO_OPERATION, pageAreas);
            }
        }
        while (false);

        // On success, quick command activates on the next stroke and the main menu sounds play.
        if (success) {
            IsolateCommon.log.info("(DNP): Dynamic Nav Plus Registered.");
            // Activate Quick Command on next stroke event
            runtime.activateQuickCommandOnNextStrokeEvent();
            executedItem = null;
            playMainMenuAudioAndAPM();
            return true;
        }

        logDebugMessage("(DNP): FAILED: Could not register one of the DNP Regions");
        return false;
    }

    private int max(int first, int second) {
        return first >= second ? first : second;
    }

    private int min(int first, int second) {
        return first >= second ? second : first;
    }

    /**
     * Result lies between 0 and 1, the smaller value over the larger; 0 when the larger value is
     * 0. For example ratio(40, 50) = 0.8.
     */
    private double ratio(int first, int second) {
        if (first >= second)
            return first != 0 ? ((double) second / (double) first) : 0D;
        else
            return second != 0 ? ((double) first / (double) second) : 0D;
    }

    /**
     * The stroke's coordinates are a flat x,y array, so the first point is elements 0 and 1; a
     * null stroke gives null.
     */
    private Point getStrokeStartPoint(Stroke stroke) {
        Point p = null;

        if (null != stroke) {
            int xy[] = stroke.getXY();
            p = new Point(xy[0], xy[1]);
        }

        return p;
    }

    /**
     * The last point is the final x,y pair of the flat coordinate array.
     */
    private Point getStrokeEndPoint(Stroke stroke) {
        Point p = null;
        if (null != stroke) {
            int xy[] = stroke.getXY();
            p = new Point(xy[xy.length - 2], xy[xy.length - 1]);
        }

        return p;
    }

    /**
     * Orientation does not matter: an 8 by 120 box gives about 0.067 and passes, while 30 by 100
     * gives 0.3 and fails.
     */
    private boolean isWithinBoundingBoxRatio(Rectangle boundingBox) {
        double ratio = ratio(boundingBox.getWidth(), boundingBox.getHeight());
        logDebugMessage("(DNP): Slant of line is: " + ratio + " Max ratio is: " + NPD_MAX_SLANT_RATIO);
        return (ratio <= NPD_MAX_SLANT_RATIO);
    }

    /**
     * Lengths are the longer box side of each stroke; 100 and 60 give 0.6, which passes.
     */
    private boolean isWithinLineToLineRatio(Rectangle boundingBox1, Rectangle boundingBox2) {
        int maxDim1 = max(boundingBox1.getHeight(), boundingBox1.getWidth());
        int maxDim2 = max(boundingBox2.getHeight(), boundingBox2.getWidth());

        //this ensures that we don't treat two vertical lines as a plus sign
        if (maxDim1 == boundingBox1.getHeight() && maxDim2 == boundingBox2.getHeight()) {
            logDebugMessage("(DNP): Located what appears to be two horiz. or vert. lines");
            return false;
        }

        double ratio = ratio(maxDim1, maxDim2);
        logDebugMessage("(DNP): maxDim 1: " + maxDim1 + " maxDim 2: " + maxDim2);
        logDebugMessage("(DNP): Ratio of line to line is: " + ratio + " Min ratio is: " + NPD_MIN_LINE_TO_LINE_RATIO);
        return (ratio >= NPD_MIN_LINE_TO_LINE_RATIO);
    }

    /**
     * The double tap counts as on the pad only when its time equals the last pen-up time exactly
     * and a pen-up area is recorded.
     */
    private boolean isDoubleTappedOnCross(long timePenUp) {
        return lastPenUpAreaId != 0 && latestTimePenup == timePenUp;
    }

    /**
     * The ellipse's box is the square of side 2 * radius centered on (x, y). Z-orders from 5
     * upward are tried; when the collection returns a region with a different z-order, it is
     * removed and the next value is tried.
     */
    private static boolean addDynamicNavPlusActiveRegion(int x, int y, int radius, int AID, RegionCollection ac) {
        boolean success = false;
        Ellipse ellipse = new Ellipse(x - radius, y - radius, (radius * 2), (radius * 2));

        for (int z = NDP_ACTIVE_REGION_ZORDER; z < NDP_ACTIVE_REGION_ZORDER_MAX; z++) {
            // Register a new Region
            Region r = new Region(AID, z, true, false, true);
            Region r2 = ac.addRegion(ellipse, r);

            // Does it have the ZOrder?
            if (z == r2.getZOrder()) {
                success = true;
                logDebugMessage("(DNP): Registered AID: " + AID + " ZORDER: " + z);
                break;
            }

            // Try again - We want to unregister as we are trying to create the region
            ac.removeRegion(r2);
        }

        // Did we not get a region?
        if (!success)
            logDebugMessage("(DNP): ERROR: Failed to register: " + AID + " with max attempts");

        return success;
    }

    /**
     * Same z-order search as for the ellipses, over 90 to 198, with the extra flag passed to
     * addRegion.
     */
    private static boolean addDynamicNavPlusNoOpRegion(Polygon polygon, int AID, RegionCollection ac) {
        boolean success = false;

        for (int z = NDP_NO_OP_REGION_ZORDER; z < NDP_NO_OP_REGION_ZORDER_MAX; z++) {
            // Register a new Region
            Region r = new Region(AID, z, true, false, true);
            Region r2 = ac.addRegion(polygon, r, true);

            // Does it have the ZOrder?
            if (z == r2.getZOrder()) {
                success = true;
                logDebugMessage("(DNP): Registered AID: " + AID + " ZORDER: " + z);
                break;
            }

            // Try again - We want to unregister as we are trying to create the region
            ac.removeRegion(r2);
        }

        // Did we not get a region?
        if (!success)
            logDebugMessage("(DNP): ERROR: Failed to register: " + AID + " with max attempts");

        return success;
    }

    /**
     * Does nothing until a folder view exists.
     */
    public void setFocusItem(int index) {
        if (folderView != null) {
            folderView.setFocusItem(index);
        }
    }

    /**
     * Integer.MIN_VALUE signals that no folder view exists yet.
     */
    public int getFocusItem() {
        return folderView != null ? folderView.getFocusIndex() : Integer.MIN_VALUE;
    }

}

/*
 * Runs the smartpen's Java runtime. main parses the flags, builds the single Runtime and calls
 * startRuntime. Its start method loads the system penlet, Paper Replay and QuickCommands, then
 * pulls native events in startEventLoop until a shutdown event arrives. The main thread sends each
 * event straight to the active penlet or wraps it in a job on one of two WorkQueues, where
 * onNewPage, onAppEvent and handleSystemEvent choose the receiving penlet instance and load or
 * activate it on demand. activate, deactivate and setActiveInstance keep activeInstance, notes
 * mode, tap-around regions and screen transitions consistent, and ensureMemory shuts down
 * background instances around each switch.
 */
package com.belravan.runtime;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.display.Displayable;
import com.belravan.display.Image;
import com.belravan.display.IsolateDisplayHelper;
import com.belravan.display.PulseDisplay;
import com.belravan.display.ScreenCaptureDisplayable;
import com.belravan.display.SystemTray;
import com.belravan.display.SystemTrayCaptureDisplayble;
import com.belravan.display.Transition;
import com.belravan.event.CoordinateEvent;
import com.belravan.event.Event;
import com.belravan.event.Events;
import com.belravan.event.HWREvent;
import com.belravan.event.HardwareEvent;
import com.belravan.event.PaperEvent;
import com.belravan.event.PenletEvent;
import com.belravan.event.SyncEvent;
import com.belravan.event.SystemEvent;
import com.belravan.event.SystemEventListener;
import com.belravan.geom.Rectangle;
import com.belravan.hardware.IsolateNative;
import com.belravan.hardware.MMAPINative;
import com.belravan.hardware.PenletDataBase;
import com.belravan.hardware.PenletNative;
import com.belravan.hardware.RuntimeNative;
import com.belravan.i18n.Locale;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Logger;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.Region;
import com.belravan.penlet.RegionCollection;
import com.belravan.penlet.RegionUtil;
import com.belravan.storage0.VFSFile;
import com.belravan.storage0.VFSInputStream;
import com.belravan.storage0.VFSOutputStream;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;
import com.belravan.util.InactivityTimer;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Runtime {

  private static final String SETTINGS_PENLET = "com.belravan.settings.Settings";

  /**
   * Shared zero-length result that toArray returns for a null or empty line.
   */
  private static final String[] EMPTY_ARRAY = new String[0];

  private static final int EVENT_DOUBLE_TAP = 35;

  /**
   * Paper Replay and QuickCommands are loaded in-process by start; createInstance refuses to build
   * them and ensureMemory never shuts them down.
   */
  final static String PAPERREPLAY_PENLET  = "com.belravan.paperreplay.PaperReplay";
  final static String QUICKCOMMAND_PENLET = "com.belravan.activeverb.ActiveVerbPenlet";

  /**
   * Quick record launches the Paper Replay penlet; the constructor copies this into
   * quickRecordPenletClassName, which startQuickRecord and abortQuickRecord read.
   */
  final static String QUICKRECORD_PENLET = PAPERREPLAY_PENLET;

  /**
   * Class names accepted by isPlatformPenlet; matching penlets are created with the "platform" app
   * type. Paper Replay is not among them.
   */
  private static final String[] PLATFORM_PENLETS =
    new String[] {QUICKCOMMAND_PENLET,SETTINGS_PENLET,"com.belravan.runtime.SystemPenlet"};

  /**
   * True from construction until startRuntime returns or shutdown runs; the constructor throws
   * while it is set, so only one Runtime can exist at a time.
   */
  private static boolean isStarted = false;
  /** Set by the docking events (17 and 142 docked, 18 and 143 undocked). */
  private static boolean usbConnected = false;

  public static boolean isUSBConnected() {
    return usbConnected;
  }
  /**
   * Id that PenletDataBase returns when no instance is made; onNewPage also writes it over ids it
   * has already served.
   */
  protected static final int INVALID_PENLET_ID = 0;

  /**
   * Default text for the unsupported-notebook message; loadL10NResources replaces it with the
   * localized "afd.not.present" text when the bundle has one.
   */
  private static String L10N_AFD_NOT_PRESENT = "Please update your smartpen's software to use this dot paper";

  /**
   * Key of the display resource that localeChanged draws before the restart.
   */
  private static String REBOOTING_ID = "rebooting";

  /**
   * Taken first thing in main, so the final log line in start reports the whole startup time.
   */
  private static long startTime;

  /**
   * Set by the "test" argument; startRuntime then returns instead of calling System.exit(0).
   */
  public static boolean test = false;

  public static boolean prWasInstalled = false;

  /**
   * Class name given after "-debug_app"; createInstance loads that penlet in-process instead of in
   * its own isolate, and ensureMemory never shuts it down.
   */
  public static String debug_app = null;

  public static void main (String args[]) {

    /**
     * Disable the compilier immediate while
     * starting up.
     */
    disableCompiler();
    startTime = SystemConfig.getInternalTime();

    // Arguments are checked one by one, and "-debug_app" consumes the next one as its value: for
    // {"-debug_app", "com.x.App"} debug_app becomes "com.x.App" and index 1 is skipped. Only
    // args[0] is later split into rtArgs.
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("test")) {
        test = true;
      }

      if (args[i].equals("-debug_app")) {
        if (args.length > i + 1) {
          debug_app = args[i + 1];
          IsolateCommon.log.info("Runtime: " + debug_app + " configured for debugging");
          i++;
        }
      }
      else if (args[i].equals("-prWasInstalled")) {
        // start() queues the tutorial install job when this is set
        prWasInstalled = true;
        IsolateCommon.log.info("PR was Installed");
      }
    }

    RuntimeNative.initalizeNative();

    String [] rtArgs = null;
    if (args.length > 0) {
      rtArgs =  toArray(args[0]);
    }
    Runtime rt = new Runtime(rtArgs);
    // The system tray is registered before startRuntime, so it is among the listeners that
    // SystemEventDispatcherJob notifies from the first event on.
    rt.addSystemEventListener(SystemTray.getInstance(rt));
    rt.startRuntime();
  }


  /**
   * Return the last PageInstance known to the runtime.
   */
  public PageInstance getCurrentPageInstance() {
    return currentPageInstance;
  }

  /**
   * Nesting counter for compiler enable/disable calls; the native
   * compiler is enabled when it reaches 1 and disabled when it reaches 0.
   */
  static int compilerEnabled = 1;

  /**
   * Only the step from 0 to 1 reaches the native side, so nested pairs cost nothing. main takes
   * the count from 1 to 0 (native disable), a loadInstance pair run at 0 moves it to -1 and back
   * without native calls, and start's enableCompiler returns it to 1 and turns the compiler on.
   */
  static void enableCompiler() {
    compilerEnabled++;

    if (compilerEnabled == 1) {
      RuntimeNative.nativeEnableCompiler();
    }
  }
  /**
   * Only the step from 1 to 0 reaches the native side; each call must be paired with
   * enableCompiler, as loadInstance does in its finally block.
   */
  static void disableCompiler() {
    compilerEnabled--;
    if (compilerEnabled == 0) {
      RuntimeNative.nativeDisableCompiler();
    }
  }

/**
 * Start the runtime engine.
 */
  void startRuntime() {
    // start returns only once the event loop has ended. On any Throwable the process logs it,
    // still signals jvmReady (start may have failed before its own call) and exits with -1.
    try {
      start();
    }
    catch (Throwable e) {
      log.error("JAVA: Uncaught exception: " + e.getMessage());
      e.printStackTrace();
      RuntimeNative.jvmReady();
      System.exit(-1);
    }
    // After a normal return the flag is cleared and the process exits with 0 unless test mode is
    // on.
    isStarted = false;
    System.gc();
    if ( ! test) {
      System.exit(0);
    }
  }

  /**
   * Width changes go to the active penlet instance when there is one, otherwise to the display
   * helper of this VM.
   */
  public void changeDisplayWidth(int delta) {
    if (activeInstance != null) {
      activeInstance.changeDisplayWidth(delta);
    }
    else {
      IsolateDisplayHelper.changeDisplayWidth(delta);
    }
  }
  /**
   * Split a space separated argument line into an array of arguments.
   */
  private static String[] toArray(String line) {
    // Runs of spaces count as one separator, and leading and trailing spaces are trimmed first: "a
    // b " gives {"a", "b"}. A line of only spaces trims to nothing and yields an empty array. Only
    // the space character separates; tabs stay inside arguments.
    String [] ret = EMPTY_ARRAY;
    if (line != null && line.length()>0) {
      line = line.trim();
      int i,start=0;
      Vector array = new Vector();
      boolean skipWhite = false;
      char [] chars = line.toCharArray();
      for (i=0; i<chars.length; i++) {
        // At the first space after an argument, the characters from start up to here form one
        // argument; further spaces in the same run are skipped.
        if (chars[i] == ' ') {
          if (!skipWhite) {
            skipWhite = true;
            String arg = new String(chars, start, i-start);
            array.addElement(arg);
          }
        }
        else if (skipWhite) {
          // otherwise, keep eating the white spaces until,
          // a new arg is found.
          start = i;
          skipWhite = false;
        }
      }
      // The last argument has no trailing space because the line was trimmed, so it is added after
      // the loop.
      if (start < chars.length) {
        String arg = new String(chars, start, chars.length-start);
        array.addElement(arg);
      }
      ret = new String[array.size()];
      array.copyInto(ret);
    }
    return ret;
  }

  /**
   * Listeners for system events. The Vector's monitor also keeps handleSystemEvent and the
   * dispatch jobs from running at the same time.
   */
  private final Vector systemEventListeners = new Vector();
  /**
   * Built by createSystemPenlet in start when PenletDataBase reports a startup penlet id above
   * zero.
   */
  SystemPenletInstance systemInstance;
  /**
   * Loaded in-process by start, or set by startNewInstance when QuickCommands is loaded later;
   * startQuickCommandApp launches it when null.
   */
  PenletInstance qcInstance;
  String quickRecordPenletClassName;

  /**
   * createInstance compares ids against this to decide when to build a SystemPenletInstance.
   */
  private int systemPenletId = INVALID_PENLET_ID;
  /**
   * Runs paper-event, sync, activation and dispatch jobs and delivers events to penlet instances;
   * sysEventQueue runs system-event jobs, app launches and the tutorial install.
   */
  protected WorkQueue appEventQueue;
  protected WorkQueue sysEventQueue;
  /**
   * Advanced for every event taken from the native queue and on each load and activation;
   * instances receive it through setMyAge.
   */
  protected int currentAge;
  /**
   * Every loaded instance, including the system penlet and the in-process platform penlets;
   * ensureMemory removes entries and getLoadedInstance searches it by id.
   */
  protected Vector runningAppList = new Vector();
  protected PenletInstance activeInstance; // whatever that is active except the syslet.
  /**
   * Page named by the latest new-page event; onAppEvent drops paper events from any other page.
   */
  PageInstance currentPageInstance;
  /**
   * Set by enterNotesMode and cleared when an area owned by a penlet is tapped, when a penlet is
   * activated, or when the unsupported-notebook message appears; enterNotesMode returns early
   * while it is set.
   */
  private boolean inNotesMode;
  /**
   * Created lazily by startDataOnDisplayTimer; when it fires, background penlets are shut down and
   * the default screen returns.
   */
  private InactivityTimer dataDisplayInNotesModeTimer;
  Logger log;
  private Display display;

  /**
   * Set by activateQuickCommandOnNextStrokeEvent. The next stroke in onAppEvent starts
   * QuickCommands instead of reaching any penlet, and startQuickCommandApp clears the flag.
   */
  boolean activateQC;
  /**
   * Set when scrolling pauses at its start during a recording. It is cleared at the end pause with
   * a notifyAll on scrollingInProgressMutex, which wakes SnapbackJob.waitForSystemActivities.
   */
  boolean scrollingInProgress = false;
  final Object scrollingInProgressMutex = new Object();
  /**
   * Created in start with a 300000 ms timeout and told of activity on every paper event and on
   * battery or memory warnings.
   */
  ScreenDimmer screenDimmer;
  /**
   * At most one pending snapback: created under snapBackMutex by snapBackTo and cleared in
   * setActiveInstance when its target becomes active.
   */
  private SnapbackJob snapbackJob;

  /**
   * Tracks whether the last tapped notebook was supported and shows the message when it is not.
   */
  private NotebookMonitor notebookMonitor;

  //   Singleton penlet
  private static Runtime runtime;
  /**
   * Set by the constructor and cleared by shutdown.
   */
  public static Runtime getRuntime() {
    return runtime;
  }

  public Runtime(String[] args) {
    if (isStarted) {
      throw new RuntimeException("Only one instance");
    }
    // The singleton is assigned before IsolateCommon.init(this), and the localized strings are
    // loaded after it because getResourceBundle goes through IsolateCommon.
    runtime = this;

    IsolateCommon.init(this);
    quickRecordPenletClassName = QUICKRECORD_PENLET;
    systemInstance = null;
    log = new Log("JavaRuntime");

    loadL10NResources();

    activateQC  = false;
    inNotesMode = false;

    isStarted   = true;

    notebookMonitor = new NotebookMonitor();

    // display must stay a PulseDisplay: onSystemEvent and start cast it to that type.
    PulseDisplay pulseDisplay = new PulseDisplay();
    display = pulseDisplay;
    pulseDisplay.init();


    // Both queues are created at the end of the constructor; nothing is queued on them before
    // startRuntime runs.
    appEventQueue = new WorkQueue(1, "PenletEventQueue");
    sysEventQueue = new WorkQueue(1, "SystemEventQueue");
  }

  /**
   * This timer kicks off 10 seconds after data on display is shown.  It
   * ensures memory and hides the data on display.
   */
  synchronized void startDataOnDisplayTimer() {
    // The timer is created once and reused. A running countdown is stopped and started again, so
    // each call grants a fresh 10000 ms before notifyNoActivity frees background penlets under the
    // Runtime lock and shows the default screen.
    if (dataDisplayInNotesModeTimer == null) {
      dataDisplayInNotesModeTimer = new InactivityTimer() {
        protected void notifyNoActivity() {
          synchronized (Runtime.this) {
            ensureMemory(0, -1);
          }
          display.showDefaultScreen();
        }
      };
    }
    if ( ! dataDisplayInNotesModeTimer.isStopped()) {
      dataDisplayInNotesModeTimer.stopTimer();
    }
    dataDisplayInNotesModeTimer.startTimer(10000);
  }

  //isStarted flag is set to true when the runtime is started
  public static boolean isStarted () {
    return isStarted;
  }

  private void loadL10NResources() {
    // The default English text stays when the bundle has no "afd.not.present" entry.
    TextResource textRes = getResourceBundle().getTextResource("afd.not.present");
    if (textRes != null) {
      L10N_AFD_NOT_PRESENT = textRes.getText();
    }
  }

  /**
   * Return true if QC is showing the main menu page
   *
   */
  public boolean isQCMainMenu() {
    // Requires qcInstance to be loaded as a PlatformPenletInstance whose context is a
    // QuickCommandContextPlatform; otherwise a cast or the null instance throws.
    PlatformPenletInstance pi = (PlatformPenletInstance)qcInstance;
    QuickCommandContextPlatform qcc = (QuickCommandContextPlatform)pi.context;
    return qcc.isMainMenuShowing();
  }

  public ResourceBundle getResourceBundle() {
    return IsolateCommon.getResourceBundle();
  }


  public final void addSystemEventListener(SystemEventListener l) {
    synchronized(systemEventListeners) {
      // Null and already-registered listeners are ignored, so each listener is called once per
      // dispatched event.
      if ( l != null &&  ! systemEventListeners.contains(l)) {
        systemEventListeners.addElement(l);
      }
    }
  }

  public final void removeSystemEventListener(SystemEventListener l) {
    synchronized(systemEventListeners) {
      if (l != null) {
        systemEventListeners.removeElement(l);
      }
    }
  }

  public synchronized boolean canCurrentAppProcessMenuEvents() {
    // Any Throwable from the instance is reported as false, so a failing penlet is treated as
    // having no menu.
    try {
      return (activeInstance !=null && activeInstance.hasAppMenu());
    }
    catch (Throwable e) {
    }
    return false;
  }

  public synchronized boolean canProcessOpenPaperEvents() {
    try {
      // As above, any failure inside the instance is reported as false.
      return (activeInstance !=null && activeInstance.canAppProcessStrokes());
    }
    catch (Throwable e) {
    }
    return false;
  }

  /**
   * Taps are offered only to the system penlet; when it is absent or does not consume the tap,
   * nothing else receives it here.
   */
  private void handleTapEvents (SystemEvent event) {
    if (systemInstance!=null) {
      boolean consumed = systemInstance.handleTapEvent(event);
      if (consumed) {
        return;
      }
    }
  }

  public final void postEvent(final Event event) {

    // SystemEvents go to sysEventQueue and every other event goes to appEventQueue; onSystemEvent
    // picks the queue itself instead of using this overload.
    WorkQueue  queue = ((event instanceof SystemEvent))?sysEventQueue:appEventQueue;
    postEvent(event, queue);
  }

  private final void postEvent(final Event event, WorkQueue queue) {
    // The job runs on the queue's worker. Paper events become onNewPage or onAppEvent calls, taps
    // go to handleTapEvents, other SystemEvents go to handleSystemEvent, and a SyncEvent is handed
    // to SyncImpl.doSync.
    Job job = new Job(null) {
      public void doJob() {

        if (event instanceof PaperEvent) {
          PaperEvent paperEvent = (PaperEvent)event;

          switch(paperEvent.eventId) {
            case PaperEvent.PE_NEWPAGE:
              // new page
              onNewPage(paperEvent);
              break;

            default:
              onAppEvent(paperEvent);
              break;
          }
          // Paper events stop here, so only other event types reach the sync check below.
          return;
        }
        else if (event instanceof SystemEvent) {
          // tap and double tap
          if ( event.eventId == SystemEvent.SE_DOUBLETAP || event.eventId == SystemEvent.SE_SINGLETAP ) {
            handleTapEvents((SystemEvent)event);
            return;
          }
          else {
            handleSystemEvent((SystemEvent)event);
          }
        }
        if (event instanceof SyncEvent) {
          SyncImpl.doSync(Runtime.this, (SyncEvent)event);
        }
      }

      public String toString() {
        return "EventJob: "+event;
      }
    };
    queue.addJob(job);

  }


 /**
  * Track recording and scrolling state and dispatch the event
  * to the registered system event listeners.
  */
 private void handleSystemEvent(SystemEvent event) {

    // Matching is by reference to the SystemEvent constants, so only those shared objects take
    // these branches. The whole method holds the listener lock.
    synchronized (systemEventListeners) {
      // Recording start only updates the native flag and the system penlet and returns without a
      // dispatch; showRecordingIcon dispatches RecordingStarted separately.
      if (event == SystemEvent.RecordingStarted) {
        IsolateNative.setRecordingInProgress(true);
        systemInstance.setRecordingStatus(true);
        return;
      }
      else if (event == SystemEvent.RecordingStopped) {
        // Recording stop falls through to the dispatch below, so listeners do receive it.
        IsolateNative.setRecordingInProgress(false);
        IsolateNative.showRecordIcon(false);
        systemInstance.setRecordingStatus(false);
      }
      /*
       * Tracks the scrolling paused at start state to
       * a variable. Sync on this variable when scrolling
       * pauses at the end and clear it.
       */
      if (event == SystemEvent.ScrollPausedAtStart) {
        // The flag is raised only while recording, so SnapbackJob waits on scrolling only during a
        // recording.
        if (IsolateNative.isRecordingInProgress()) {
          scrollingInProgress = true;
        }
        return;
      }
      else if (event == SystemEvent.ScrollPausedAtEnd) {
        if (scrollingInProgress) {
          synchronized (scrollingInProgressMutex) {
            // notifyAll wakes a SnapbackJob blocked in waitForSystemActivities so it can go on to
            // activate its target.
            scrollingInProgress = false;
            scrollingInProgressMutex.notifyAll();
          }
        }
        return;
      }

      // avoid creating unnecessary dispatcher jobs at runtime level
      if ((event == null) || (systemEventListeners.size() <= 0)) {
        return;
      }
      // Listeners are called later from appEventQueue, not on this thread.
      appEventQueue.addJob(new SystemEventDispatcherJob(event));
    } //synchronized
  }

 // job which send sytem event (eg: recording start) to all listeners
  class SystemEventDispatcherJob extends Job {
    private SystemEvent event;
    public SystemEventDispatcherJob(SystemEvent event) {
      super(null);
      this.event = event;
    }


    /**
     * Listeners run in registration order under the listener lock, so add and remove calls from
     * other threads wait until the loop ends.
     */
    public void doJob() {
      synchronized(systemEventListeners) {
        for (int i=0; i<systemEventListeners.size(); i++) {
          SystemEventListener listener = (SystemEventListener) systemEventListeners.elementAt(i);
          listener.handleSystemEvent(event);
        }
      }
    }
  } //SystemEventDispatcherJob


  public void showRecordingIcon() {
    // Both methods act only when at least one listener is registered; with none, the native icon
    // is left as it is.
    if (systemEventListeners.size() > 0) {
      IsolateNative.showRecordIcon(true);
      appEventQueue.addJob(new SystemEventDispatcherJob(SystemEvent.RecordingStarted));
    }
  }

  public void hideRecordingIcon() {
    if (systemEventListeners.size() > 0) {
      IsolateNative.showRecordIcon(false);
      appEventQueue.addJob(new SystemEventDispatcherJob(SystemEvent.RecordingStopped));
    }
  }

  /**
   * Runs on the main thread for each SystemEvent other than shutdown. Taps are queued on
   * appEventQueue even though postEvent(Event) would pick sysEventQueue for them. The cases below
   * are handled at once and return; battery and memory warnings and unlisted ids fall through to a
   * job on sysEventQueue.
   */
  protected final void onSystemEvent(SystemEvent event) {
    // tap and double tap go to the penlet event queue
    if (event.eventId == SystemEvent.SE_DOUBLETAP || event.eventId == SystemEvent.SE_SINGLETAP) {
      postEvent(event, appEventQueue);
      return;
    }

    PulseDisplay pulseDisplay = (PulseDisplay)display;

    switch(event.eventId) {
      case SystemEvent.SE_OUTSIDE_PAPER_SPACE:
        return;

      case SystemEvent.SE_LSP_NOT_FOUND:
        // The missing AFD is reported to the NotebookMonitor under the Runtime lock, the same lock
        // onAppEvent holds when it reports presence.
        synchronized (this) {
          notebookMonitor.notifyAFDPresence(false);
        }
        return;

      case SystemEvent.SE_PROFILE_ON:
        RuntimeNative.enableGlobalProfiler();
        return;

      case SystemEvent.SE_PROFILE_OFF:
        RuntimeNative.disableGlobalProfiler();
        return;

      case SystemEvent.SE_PROFILE_DUMP:
        RuntimeNative.dumpProfileInformation();
        return;

      case SystemEvent.SE_DEBUG_DUMP_THREADS:
        RuntimeNative.dumpThreads();
        return;

      case SystemEvent.SE_TRANSFER_DATA_START:
        // The active penlet leaves through notes mode without the default screen being drawn, and
        // then the transfer screen is shown.
        gotoDefaultScreen(false);
        pulseDisplay.showTransferDataStartedUI();
        return;
      case SystemEvent.SE_TRANSFER_DATA_STOP:
        pulseDisplay.showTransferDataStoppedUI();
        return;

      case SystemEvent.SE_DOCKING_STARTED:
      case HardwareEvent.HE_USB_CONNECTED:
        // The docking screens appear only when no penlet is active; usbConnected is updated either
        // way.
        usbConnected = true;
        if (activeInstance == null) {
          pulseDisplay.showDockingStartedUI();
         }
         return;
      case SystemEvent.SE_DOCKING_STOPPED:
      case HardwareEvent.HE_USB_DISCONNECTED:
        usbConnected = false;
        if (activeInstance == null) {
          pulseDisplay.showDockingStoppedUI();
         pulseDisplay.showDefaultScreen();
        }

         return;

      case HardwareEvent.HE_QUICKRECORD:
        startQuickRecord();
        return;

      case HardwareEvent.HE_QUICKRECORD_ABORT:
        abortQuickRecord(event);
        return;

      case HardwareEvent.HE_BATTERY_LOW:
      case HardwareEvent.HE_MEMORY_LOW:
      case HardwareEvent.HE_BATTERY_DISCHARGED:
        // These warnings wake the dimmer and then continue to the system queue like unlisted
        // events.
        screenDimmer.recordActivity();
        break;

      case HardwareEvent.HE_MIC_PLUGGED_IN:
      case HardwareEvent.HE_MIC_PLUGGED_OUT:
        postEventToActiveApp(event);
        return;

      case HardwareEvent.HE_NOT_CHARGING:
      case HardwareEvent.HE_CHARGING:
      case HardwareEvent.HE_CHARGING_COMPLETE:
        pulseDisplay.showChargingUI((short)event.eventId);
        return;

      default:
        break;
    }
    postEvent(event, sysEventQueue);
  }


  public boolean isUserTappedOnUnsupportedNotebook() {
    // afdPresent only ever holds null, Boolean.TRUE or Boolean.FALSE, so this identity test is
    // true only after an unsupported notebook was reported, and false while the state is unknown.
    return (notebookMonitor.afdPresent == Boolean.FALSE);
  }

  private void displayMessage(String message) {
    ScrollLabel label = new ScrollLabel();
    display.setCurrent(label);
    label.draw(message, true);
  }

  void startQuickRecord() {
    log.debug("startQuickRecord");
    // The launch runs later as a LaunchAppJob on sysEventQueue, through activateInstance, with 3
    // as both the activation and the deactivation reason.
    Job job = new LaunchAppJob(quickRecordPenletClassName, 3, null, 3);
    sysEventQueue.addJob(job);
  }

  void abortQuickRecord(SystemEvent abortEvent) {
    log.debug("abortQuickRecord");

    // forward the abort to paper replay when it is the active app
    if (activeInstance != null && activeInstance.getPenletClassName().endsWith(quickRecordPenletClassName)) {
      postEventToActiveApp(abortEvent);
    }
  }


  public boolean isActive(PenletInstance instance) {
    return activeInstance==instance;
  }

  /**
   * Create a new instance of a penlet given the class name.
   * @param activationReason     reason passed to the penlet on activation
   * @param args            array of Object.
   */
   public PenletInstance activateInstance(String className, int activationReason, Object [] args, int deactivationReason) {
    // An id equal to INVALID_PENLET_ID ends here with null.
    int instanceId = PenletDataBase.getNewInstanceId(className);
    log.debug("makeNewInstance(" + className + ") id=" + instanceId);
    if (instanceId != INVALID_PENLET_ID) {
      return startNewInstance(instanceId, activationReason, args, deactivationReason);
    }
    return null;
  }

  public synchronized PenletInstance startNewInstance(int instanceId, int activationReason, Object [] args, int deactivationReason) {

    // A new instance is loaded, and activated only for reasons 1, 3, 4 and 5; for any other reason
    // it stays loaded in the background. An instance that is already loaded is reactivated only
    // when deactivationReason is not negative; LaunchAppJob's three-argument constructor passes 0,
    // which qualifies.
    PenletInstance instance = getLoadedInstance(instanceId);
    if (instance == null) {

      /*  Load a penlet instance */
      instance = loadInstance(instanceId);
      if (instance == null) {
        return null;
      }

      // activate the penlet
      if (activationReason == 1 ||
          activationReason == 3 ||
          activationReason == 4  ||
          activationReason == 5   ) {

        activate(instance, activationReason, args);
      }

      // Loading QuickCommands here records it as qcInstance, and notifyAll wakes any thread
      // waiting on this Runtime's monitor.
      if (instance.getAppType() == "platform" &&
          instance.getPenletClassName().equals(QUICKCOMMAND_PENLET)) {
        qcInstance = instance;
        notifyAll();
      }
    }
    else {
      // send a targeted event
      if (deactivationReason > -1) {
        reactivate(instance, activationReason, args, deactivationReason);
      }
    }
    return instance;
  }

  // Return true if QuickCommands is the active app and was activated with
  // reason 2; it is deactivated here only when left is true.
  public final synchronized boolean notifyMenuActivated(boolean left) {
    boolean qcAppDeactivated = false;
    // Only an active penlet without its own app menu is considered.
    if (activeInstance != null && !activeInstance.hasAppMenu()) {
      qcAppDeactivated = (activeInstance == qcInstance && qcInstance.getActivationReason() == 2);

      if (qcAppDeactivated && left) {
        deactivate(activeInstance, Penlet.DEACTIVATED_BY_MENU);
      }
    }

    return qcAppDeactivated;
  }

  public void activateQuickCommandOnNextStrokeEvent() {
    activateQC = true;
  }

  void reactivate(PenletInstance instance, int activationReason, Object [] args, int deactivationReason) {
    // activate returns early for the active instance, so an active target is first deactivated
    // with the given reason and then goes through a full activation.
    if (instance == activeInstance) {
      deactivate(activeInstance, deactivationReason);
    }
    activate(instance, activationReason, args, deactivationReason);
  }

  /**
   * Shut down background penlets that may be stopped, hide the others.
   */
  private void ensureMemory (int amount, int instanceIdToKeep) {
    // The native recording instance id is read once, before the loop, and that instance is spared.
    int recordingInstanceId = MMAPINative.getRecordingInstanceId();

    // Background penlets are shut down, except for the system penlet, the instance to keep, the
    // active one, Paper Replay, QuickCommands, the recording instance and the debug app. Those are
    // only hidden. Pass -1 when there is no extra instance to keep.
    for (int i = 0; i < runningAppList.size(); i ++) {
      PenletInstance pi = (PenletInstance)runningAppList.elementAt(i);

      /**
       * Keep the penlet we want to keep running.
       */
      if (pi.getId() == instanceIdToKeep || pi == systemInstance) {
        continue;
      }

      /**
       * Don't kill the active instance.
       */
      if (activeInstance != null && activeInstance.getId() == pi.getId()) {
        continue;
      }

      /**
       *     Don't kill paper replay, QuickCommand, the recording instance
       *     or the debugged app.
       */
      if (! PAPERREPLAY_PENLET.equals(pi.getPenletClassName()) &&
          ! QUICKCOMMAND_PENLET.equals(pi.getPenletClassName()) &&
          pi.getId() != recordingInstanceId &&
          ! pi.getPenletClassName().equals(debug_app)) {

        IsolateCommon.log.info("About to shutdown running penlet: " + pi.getName());

        // Removing at i shifts the next instance into slot i, so i is stepped back. With [system,
        // A, B] and A removed at index 1, B is checked next at index 1.
        runningAppList.removeElementAt(i);
        pi.shutdownPenlet();
        i--;
      }
      else {
        // Only isolate instances have their display hidden; spared in-process instances are left
        // as they are.
        if (pi instanceof PenletInstanceIsolate) {
          IsolateCommon.log.info("Hiding running penlet: " + pi.getName());
          ((PenletInstanceIsolate)pi).showDisplay(false);
        }
      }
    }
  }

  /**
   *   Create an instance and call initialize on the penlet.
   */
  private PenletInstance loadInstance(int instanceId) {
    // The compiler is off while loading, and the finally block turns it back on for every path,
    // including the null returns.
    disableCompiler();

    try {
      long startTime = SystemConfig.getInternalTime();

      // before loading a new penlet, ensure there's enough memory...
      ensureMemory(300000, -1);

      PenletInstance theInstance = createInstance(instanceId);
      if (theInstance == null) {
        return null;
      }

      // Post-increment: the new instance gets the current age and the counter moves past it.
      theInstance.setMyAge(currentAge++);

      // A second pass runs after creation, this time sparing instanceId.
      ensureMemory(300000, instanceId);

      try {
        // If initPenlet throws, the instance is shut down and never added to runningAppList.
        theInstance.initPenlet();
      }
      catch (Throwable ex) {
        ex.printStackTrace();
        theInstance.shutdownPenlet();
        return null;
      }

      // Only instances whose initPenlet succeeded are added to the list.
      runningAppList.addElement(theInstance);

      IsolateCommon.log.debug("Load time = " + (SystemConfig.getInternalTime() - startTime) + " millis");
      return theInstance;
    } finally {
      enableCompiler();
    }
  }


  public PenletInstance createInstance(int instanceId) {
    // The kind of instance depends on the id and class name. The system penlet id gives a
    // SystemPenletInstance; Paper Replay and QuickCommands give null with an error; the debug_app
    // class is loaded in-process through internalLoad. Any other class runs as a
    // PenletInstanceIsolate only when its class path ends in ".jar" in any letter case. Every
    // failure, including an exception, returns null.
    PenletInstance theInstance = null;

    if (instanceId == systemPenletId) {
      theInstance = new SystemPenletInstance(this, instanceId);
    }
    else {

      String penletClassName = PenletDataBase.getPenletClassName(instanceId);

      if (penletClassName != null) {
        try {
          // Paper Replay and QuickCommands are never created here.
          if (QUICKCOMMAND_PENLET.equals(penletClassName) ||
              PAPERREPLAY_PENLET.equals(penletClassName)) {
            IsolateCommon.log.error(penletClassName + " is not running");
          }
          /*
           * The penlet named by debug_app is loaded in-process.
           */
          else if (penletClassName.equals(debug_app)) {
            if (isPlatformPenlet(penletClassName)) {
              theInstance = internalLoad(penletClassName, false, "platform");
            }
            else {
              theInstance = internalLoad(penletClassName, false, null);
            }
          }
          else {
            String classpath = PenletDataBase.getPenletClassPath(instanceId);

            // Only penlets packaged in a JAR are launched
            if (classpath != null && classpath.toLowerCase().endsWith(".jar")) {
              if (isPlatformPenlet(penletClassName)) {
                // Platform penlets get the "platform" app type and the others get none.
                theInstance = new PenletInstanceIsolate(this, instanceId, "platform", false);
              }
              else {
                // Start & run the penlet in its own VM:
                theInstance = new PenletInstanceIsolate(this, instanceId, null, false);
              }
            }
            else {
              log.error("Class '" + penletClassName + "' does not exist in a JAR");
            }
          }
        }
        catch (Exception e) {
          log.error("Exception: " + e.getMessage());
          theInstance = null;
        }
      }
    }

    return theInstance;
  }


  protected final synchronized void onAppEvent(PaperEvent event) {
    // Runs on appEventQueue under the Runtime lock. Events from a page other than the one named by
    // the latest new-page event are dropped.
    if (!event.pageInstance.equals(currentPageInstance)) {
      log.error("App Event got before NewPage, current = " + currentPageInstance + "page instance ="+event.pageInstance);
      return;
    }

    /*
     * If the App is hidden, but the user taps on a notebook that isn't
     * supported, we pop-up a message about that unsupported AFD/PA combo
     */
    boolean afdPresent = event.getCopy()>=0;
    notebookMonitor.notifyAFDPresence(afdPresent);
    if (!afdPresent) {
      return;
    }

    if (event.eventId == PaperEvent.PE_STROKE) {
      // A pending QuickCommands request consumes the stroke that triggers it.
      if (activateQC) {
        startQuickCommandApp(null, false);
        return;
      }
    }

    PenletInstance eventTargetInstance = null;

    // An instance id above zero means the event hit an area owned by a penlet instance; otherwise
    // the event is on paper no instance claims and is handled in the else branch.
    if (event.areaId.getInstance() > 0) {
      // Tapping an owned area ends notes mode.
      inNotesMode = false;

      synchronized (snapBackMutex) {
        // on tap to active app, restart snapback if it is cancelling
        if (snapbackJob != null && snapbackJob.isCancelling()) {
          snapbackJob.restart();
        }
      }

      // on tap to active app, hide any data on display
      if (dataDisplayInNotesModeTimer != null && ! dataDisplayInNotesModeTimer.isStopped()) {
        dataDisplayInNotesModeTimer.stopTimer();
        ensureMemory(0, -1);
        display.showDefaultScreen();
      }

      if (isSystemPenlet(event.areaId.getInstance())) {
        // menu area taps go to an isolate app when flick and scrub is enabled
        if (   ((event.areaId.getAreaId() == 501) ||
                (event.areaId.getAreaId() == 502))
            && IsolateNative.isFlickNScrubEnabled()
            && (activeInstance instanceof PenletInstanceIsolate)) {
          postEventToActiveApp(event);
        }
        else {
          systemInstance.handlePaperEvent(event);
        }
        return;
      }

      // user tapped: hide the scrub and any syslet
      systemInstance.deactivateSrub();
      systemInstance.deactivateSyslet(0);

      // The target is looked up, and loaded if needed, only when it is not the active instance. It
      // is activated only on pen-down, so other event types on an inactive penlet's area are
      // logged and dropped below.
      if (activeInstance == null || activeInstance.getId() != event.areaId.getInstance()) {
        eventTargetInstance = getLoadedInstance(event.areaId.getInstance());
        if (eventTargetInstance == null) {
          eventTargetInstance = loadInstance(event.areaId.getInstance());
        }
      }
      if (eventTargetInstance != null) {
        if (event.eventId == PaperEvent.PE_PENDOWN) {
          activate(eventTargetInstance, Penlet.ACTIVATED_BY_EVENT, null);
        }
      }

      // After an activation activeInstance equals the target and the event follows it; otherwise
      // the active penlet only loses its scrub.
      if (activeInstance != null && activeInstance.getId() == event.areaId.getInstance()) {
        postEventToActiveApp(event);
      }
      else {
        if (activeInstance != null) {
          activeInstance.deactivateScrub();
        }
        log.info("Note : Received " +event+ " before Pendown, cannot activate");
      }
    }
    else {

      // System Penlet first has a chance to process the event (e.g. for tap-around menu)
      if (systemInstance.handlePaperEvent(event)) { // we do not forward the event
        return;
      }

      // A stroke that reaches here was not consumed by the system penlet.
      if (event.eventId == PaperEvent.PE_STROKE) {
        if (inNotesMode) {
          // In notes mode the system penlet handles everything.
          return;
        }
        else if ((activeInstance == null || ! activeInstance.canAppProcessStrokes()) && ! IsolateNative.isFlickNScrubEnabled()) {

          // With a snapback pending, the stroke does not enter notes mode. The active penlet is
          // deactivated and the snapback is cut short through cancelAndActivate, unless it is
          // already counting down a cancellation.
          synchronized (snapBackMutex) {
            // system activity in progress?
            if (snapbackJob != null) {
              if (activeInstance != null) {
                deactivate(activeInstance, Penlet.DEACTIVATED_BY_NOTES_MODE);
              }
              if ( ! snapbackJob.isCancelling()) {
                snapbackJob.cancelAndActivate();
              }
              return;
            }
          }

          log.debug("Runtime: Switching to Notes mode");

          // enterNotesMode deactivates the active penlet, and the system penlet is then given the
          // same stroke again, now in notes mode.
          enterNotesMode();

          // Pass the event to system penlet for processing
          systemInstance.handlePaperEvent(event);
          return;
        }
      }

      // All other unclaimed-paper events go to the active penlet, or are dropped when none is
      // active.
      postEventToActiveApp(event);
    }
  }

  public void queueEnterNotesMode(final PenletInstance pi) {
    // The switch waits behind earlier appEventQueue jobs and happens only if pi is still the
    // active instance when the job runs.
    Job job = new Job(null) {
      public void doJob() {
        if (activeInstance == pi) {
          enterNotesMode();
        }
        else {
          IsolateCommon.log.debug("Runtime.queueEnterNotesMode not going into notes mode: " + pi.getName() + " does not equal " + (activeInstance == null ? "null" : activeInstance.getName()));
        }
      }
    };
    appEventQueue.addJob(job);	}


  public void gotoDefaultScreen(boolean show) {

    // Enter notes mode
    display.setTransition(Transition.DEFAULT);
    enterNotesMode(show);
  }




  public void enterNotesMode() {
    enterNotesMode(true);
  }



  public void enterNotesMode(boolean show) {
    // Repeated calls do nothing until something clears inNotesMode.
    if (inNotesMode) {
      return;
    }
    inNotesMode = true;

    // make sure system penlet's syslet is inactive
    if (systemInstance != null) {
      // The syslet is deactivated with reason 4, and the native side is told that no instance is
      // active, before the penlet itself is deactivated.
      systemInstance.deactivateSyslet(4);
    }

    IsolateNative.setActiveInstance(0);

    boolean showDefault = false;
    if (activeInstance != null) {
      deactivate(activeInstance, Penlet.DEACTIVATED_BY_NOTES_MODE);
    }

    // if clearing data on display, we're not going to the notes screen
    if (show) {
      // With show set and data on display, the data stays on screen for 10000 ms through
      // startDataOnDisplayTimer instead of the notes screen being shown; the timer later frees
      // memory and shows the default screen.
      if (IsolateNative.isDataOnDisplay()) {
        IsolateNative.setDataOnDisplay(false);
        startDataOnDisplayTimer();
      }
      else {
        // okay to show notes screen
        showDefault = true;
        ensureMemory(0, -1);
      }
    }
    else {
      ensureMemory(0, -1);
    }
    // While a snapback is pending, the default screen is not drawn.
    if (showDefault && snapbackJob == null) {
      display.showDefaultScreen();
    }
  }



  /**
   * The switch is queued on appEventQueue as an ActivationJob, so it runs after the events already
   * queued there. true activates with ACTIVATED_BY_SELF and false deactivates with
   * DEACTIVATED_BY_SELF.
   */
  void changeStateTo(PenletInstance instance, boolean active, Object [] args) {
    ActivationJob job = new ActivationJob(instance, active);
    job.setArgs(args);
    appEventQueue.addJob(job);
  }

  /**
   * Guards creating, restarting and clearing snapbackJob.
   */
  final Object snapBackMutex = new Object();

  boolean snapBackTo(PenletInstance instance, long timeInMillis) {
    // Only one snapback may be pending: a second request returns false and leaves the first
    // running. The new SnapbackJob starts its timing thread in its constructor.
    synchronized (snapBackMutex) {
      if (snapbackJob != null) {
        return false;
      }
      snapbackJob = new SnapbackJob(instance, timeInMillis);
    }
    // If a recording runs with its icon hidden, the icon is shown and RecordingStarted is
    // dispatched while the snapback waits.
    if (IsolateNative.isRecordingInProgress() && ! IsolateNative.isRecordIconShowing()) {
      showRecordingIcon();
    }
    return true;
  }

  /**
   * Deactiviate the app.
   * @param instance
   */
  void deactivate(PenletInstance instance, int reason) {
    synchronized (this) {
      // Only the active instance or the system penlet is affected; any other instance is ignored.
      if (instance == activeInstance) {

        // For isolate vm, add a trasition shot between last displayables...
        if (instance instanceof PenletInstanceIsolate) {

          // For an isolate, a capture of the current screen is set with the default transition,
          // and then the saved transition is restored so the next screen change still uses it.
          Transition t = PulseDisplay.getCurrentTransition();
          display.setTransition(Transition.DEFAULT);
          display.setCurrent(new ScreenCaptureDisplayable());
          display.setTransition(t);
        }

        activeInstance.deactivatePenlet(reason);
        setActiveInstance(activeInstance, false);
        IsolateNative.setActiveInstance(0);

        // Reason 5 on an instance activated with reason 1 uses the left-to-right transition, and
        // every other case uses the default one. Only reasons 5, 1 and 6 also shut down background
        // penlets.
        if (reason == 5 &&
            instance.getActivationReason()==1) {
          display.setTransition(Transition.LEFT_TO_RIGHT);
        }
        else {
          display.setTransition(Transition.DEFAULT);
        }

        IsolateCommon.log.error("deactivate reason=" + reason + " " + instance);
        if (reason == 5 ||
            reason == 1 ||
            reason == 6) {
          ensureMemory(0, -1);
        }
      }
      else if (instance == systemInstance) {
        systemInstance.deactivateSyslet(reason);
      }
    }
  }
  /**
   * Activate an app.
   * @param  activatable
   */
  void activate(PenletInstance activatable, int reason, Object [] args) {
    // Shorthand that deactivates the previous penlet with DEACTIVATED_BY_APPSWITCH.
    activate(activatable, reason, args, Penlet.DEACTIVATED_BY_APPSWITCH);
  }

  public void notifySystemTrayShown(boolean shown) {
    // Only an isolate penlet is told about the tray.
    if (activeInstance!=null && activeInstance instanceof PenletInstanceIsolate) {
      PenletInstanceIsolate pi = (PenletInstanceIsolate)activeInstance;
      pi.notifySystemTrayShow(shown);
    }
  }


  void activate(PenletInstance activatable, int reason, Object [] args, int deactivationReason) {

    // null args become an empty array, so activatePenlet and activateSyslet never receive null
    // from here.
    if (args == null) {
      args = new Object[0];
    }

    synchronized (this) {
      // Activating the active instance again only repeats the native notice.
      if (activatable == activeInstance) {
        IsolateNative.setActiveInstance(activatable.getId());
        return;
      }

      // Pre-increment, unlike loadInstance, so the activated instance gets an age one above the
      // current counter.
      activatable.setMyAge(++currentAge);

      // A regular penlet replaces the active one. The system penlet instead shows its syslet on
      // top, and activeInstance is kept.
      if (activatable != systemInstance) {

        if (activeInstance != null) {
          deactivate(activeInstance, deactivationReason);
          activeInstance = null;
        }

        /*
         * Free as much memory as possible before activating a penlet.
         */
        ensureMemory(300000, activatable.getId());

        // Deactivate syslet manually
        if (systemInstance != null) {
          systemInstance.deactivateSyslet(deactivationReason);
        }

        // Reason 1 uses the right-to-left transition, the mirror of deactivate's left-to-right
        // transition for reason 5 on an instance activated with reason 1.
        if (reason == 1) {
          display.setTransition(Transition.RIGHT_TO_LEFT);
        }
        else {
          display.setTransition(Transition.DEFAULT);
        }

        // The chosen transition is saved, the tray capture is set with the default transition, and
        // the saved transition is restored for the next screen change.
        Transition t = PulseDisplay.getCurrentTransition();

        // this is the transition from the current Isolate app (FROM)
        display.setTransition(Transition.DEFAULT);
        display.setCurrent(new SystemTrayCaptureDisplayble(this));
        display.setTransition(t);

        // The native active id is set before activatePenlet runs.
        IsolateNative.setActiveInstance(activatable.getId());
        activatable.activatePenlet(reason, args);
      }
      else {
        IsolateNative.setActiveInstance(0);

        // When a syslet hides the current isolate app, capture
        // its screen so it can be shown again later.
        if (activeInstance != null && activeInstance instanceof PenletInstanceIsolate)
        {

          display.setTransition(Transition.DEFAULT);
          PushPopDisplayble d = new PushPopDisplayble(this, (PenletInstanceIsolate)activeInstance);
          display.setCurrent(d);
          d.enable();
        }

        systemInstance.activateSyslet(reason, args);
      }
      // For the system penlet, setActiveInstance leaves activeInstance unchanged but still
      // refreshes tap-around, snapback and notes-mode state.
      setActiveInstance(activatable, true);
    }
  }

  private boolean isSystemPenlet(int instance) {
    return (systemInstance != null && systemInstance.getId() == (instance));
  }

  /**
   * Removes every system-penlet region with ids 1000 to 1004, the ids that addTapAround creates.
   * Nothing happens when the page or the system penlet is missing.
   */
  private void removeTapAround(PageInstance pi) {
    System.out.println("Runtime.removeTapAround enter");
    if (systemInstance != null && pi != null) {

      RegionCollection rc = RegionUtil.getRegionCollection(pi, systemInstance.getId());
      Region r;
      while ( (r = rc.getFirstRegion(1000)) != null) {
        rc.removeRegion(r);
      }
      while ( (r = rc.getFirstRegion(1001)) != null) {
        rc.removeRegion(r);
      }
      while ( (r = rc.getFirstRegion(1002)) != null) {
        rc.removeRegion(r);
      }
      while ( (r = rc.getFirstRegion(1003)) != null) {
        rc.removeRegion(r);
      }
      while ( (r = rc.getFirstRegion(1004)) != null) {
        rc.removeRegion(r);
      }
    }
    System.out.println("Runtime.removeTapAround exit");
  }

  /**
   * Walks the area ids the native side reports for key 1005 plus instanceid on this page, starting
   * from 0 and passing back the previous id, until a value of 0 or less ends the walk. Each area
   * gets five system-penlet regions: 1004 over the area with its top 15% cut off, and 1000 to 1003
   * to its left, right, top and bottom.
   */
  protected void addTapAround(PageInstance pi, int instanceid) {
    long areaid=0;
    System.out.println("Runtime.addTapAround enter");

    while ((areaid =
        PenletNative.getNextAreaId0(1005 + instanceid, systemInstance.getId(), pi.getPageAddress(), areaid)) >
        0 ) {

      // Retrieve the position of the menu region
      Region r = new Region(areaid);
      RegionCollection rc = RegionUtil.getRegionCollection(pi, systemInstance.getId());
      Rectangle rect = rc.getBoundingBox(r);

      // Move a bit to get rid of the little dot up top
      int offset = rect.getHeight()*15/100;
      // Example: for a box at x 100, y 200, 80 wide and 40 high, offset is 6, so the trimmed area
      // is (100, 206, 80, 34).
      rect = new Rectangle(rect.getX(), rect.getY()+offset, rect.getWidth(), rect.getHeight()-offset);

      // Add the region itself and 4 blocks around it
      final Rectangle lrect = new Rectangle(rect.getX()-rect.getHeight(), rect.getY(), rect.getHeight(), rect.getHeight());
      final Rectangle rrect = new Rectangle(rect.getX()+rect.getWidth(), rect.getY(), rect.getHeight(), rect.getHeight());
      final Rectangle trect = new Rectangle(rect.getX(), rect.getY()-rect.getHeight()-offset, rect.getWidth(), rect.getHeight());
      final Rectangle brect = new Rectangle(rect.getX(), rect.getY()+rect.getHeight(), rect.getWidth(), rect.getHeight());
      // Continuing the example: left is (66, 206, 34, 34), right is (180, 206, 34, 34), top is
      // (100, 166, 80, 34) and bottom is (100, 240, 80, 34). The top block is also moved up by the
      // offset.
      rc.addRegion(rect, new Region(1004,  3840, true, false, false));
      rc.addRegion(lrect, new Region(1000,  3840, true, false, false));
      rc.addRegion(rrect, new Region(1001,  3840, true, false, false));
      rc.addRegion(trect, new Region(1002,  3840, true, false, false));
      rc.addRegion(brect, new Region(1003,  3840, true, false, false));
    }

    System.out.println("Runtime.addTapAround exit");
  }


  // new page
  protected final void onNewPage(PaperEvent event) {

    // Tap-around regions are removed from the old page and also from the new one, so regions left
    // on the new page earlier are cleared too.
    removeTapAround(currentPageInstance);

    currentPageInstance = event.pageInstance;

    removeTapAround(currentPageInstance);

    // Every registered instance that is already running gets the new-page event, the active one
    // included. The active penlet is sent the event separately only when it is not registered on
    // this page.
    int instances[] = getPenletInstancesFor(currentPageInstance.getPageAddress());

    log.debug("New page: " + event.toString() + " " + "Registered Instances =" + instances.length);
    boolean postNewPageToCurrent = true;
    // immediate is true when this runs on appEventQueue's worker thread, and it is passed on to
    // sendEvent.
    boolean immediate = appEventQueue.isWorkerThread(Thread.currentThread());

    /* Search for instances of apps/games that are running in the background and post new page event to them */
    for (int i = 0; i < instances.length; i ++) {
      for (int j = 0; j < runningAppList.size(); j ++) {
        PenletInstance instance = (PenletInstance)runningAppList.elementAt(j);
        if (instance.getId() != instances[i]) {
          continue;
        }

        // The instance receives the current age without the counter being incremented.
        instance.setMyAge(currentAge);

        // mark as sent
        instances[i] = INVALID_PENLET_ID;
        if (instance == activeInstance) {
          postNewPageToCurrent = false;
        }
        appEventQueue.sendEvent(instance, event, immediate);
        break;
      }
    }

    if (postNewPageToCurrent) {
      postEventToActiveApp(event);
    }
  }

  /**
   * Synchronized, so activeInstance cannot change between the test and the send; without an active
   * instance the event is logged and dropped.
   */
  public synchronized void postEventToActiveApp(Event event) {
    if (activeInstance != null) {
      boolean immediate = appEventQueue.isWorkerThread(Thread.currentThread());
      appEventQueue.sendEvent(activeInstance, event, immediate);
    } else {
      log.debug("Runtime.postEventToActiveApp activeInstance=NULL, so event was dropped");
    }
  }

  /**
   * This overload takes immediate from the caller and drops the event silently when no penlet is
   * active.
   */
  protected synchronized void postEventToActiveApp(Event event, boolean immediate) {
    if (activeInstance != null) {
      appEventQueue.sendEvent(activeInstance, event, immediate);
    }
  }

  public void deactiveCurrentInstance(int reason) {
    // The syslet is closed first and then the active penlet, both with the same reason.
    if (systemInstance != null) {
      systemInstance.deactivateSyslet(reason);
    }

    if (activeInstance != null) {
      deactivate(activeInstance, reason);
    }
  }

  public void destroyCurrentInstance(int reason) {
    deactiveCurrentInstance(reason);
    // Also shuts down every background penlet that ensureMemory does not spare.
    ensureMemory(0, -1);
  }


  public boolean isPenletActive(){
     if( activeInstance != null && activeInstance instanceof PenletInstanceIsolate)
       return true;
     else
      return false;
  }

  /**
   * Get penlet instance that is currently active
   * @return  PenletInstance or null if none active
   */
  public PenletInstance getActiveInstance() {
    return activeInstance;
  }

  /**
   * Set the active penlet instance.
   */
  void setActiveInstance(PenletInstance instance, boolean isActive) {
    synchronized (this) {
      // The system penlet never becomes activeInstance. Deactivating any other instance clears the
      // field, whichever instance was active.
      if (! (instance instanceof SystemPenletInstance)) {
        activeInstance = isActive ? instance : null;
      }

      // Tap-around regions are always removed, and they are added back below only for an activated
      // penlet with an app menu while a page is known.
      removeTapAround(currentPageInstance);

      if (isActive) {

        synchronized (snapBackMutex) {
          // activating the snapback target stops the snapback
          if (snapbackJob != null && snapbackJob.instance == activeInstance) {
            snapbackJob.cancel();
            snapbackJob = null;
          }
        }

        // when activity with an active penlet stop data on display timer
        if (inNotesMode) {
          // Activation ends notes mode and stops the data-on-display countdown, so the timer does
          // not later draw the default screen over the penlet.
          if (dataDisplayInNotesModeTimer != null && ! dataDisplayInNotesModeTimer.isStopped()) {
            dataDisplayInNotesModeTimer.stopTimer();
          }
          inNotesMode = false;
        }
        IsolateNative.setDataOnDisplay(false);

        /*
         * Add the tap around regions for an active penlet that has an app menu.
         */
        if (activeInstance != null && activeInstance.hasAppMenu() && currentPageInstance != null) {
          addTapAround(currentPageInstance, activeInstance.getId());
        }
      }
    }
  }
  /**
   * check if a specific class is one of the platform penlets
   *
   * @param className penlet class name to check against
   *
   * @return whether classname is a platform penlet
   */
  boolean isPlatformPenlet(String className) {
    // Exact, case-sensitive comparison against each platform class name.
    for (int i = 0; i < PLATFORM_PENLETS.length; i++) {
      if ( PLATFORM_PENLETS[i].equals(className)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Launch QuickCommands, or activate it again if it is already loaded.
   */
  public synchronized void startQuickCommandApp(final Object [] args, boolean immediate){
    // The pending-stroke request is cleared first. Without a loaded instance, QuickCommands is
    // launched through activateInstance; otherwise immediate chooses between switching now on this
    // thread and queueing ActivationJobs on appEventQueue.
    activateQC = false;
    if (qcInstance == null) {
      log.debug("Launching quick commands...");
      activateInstance(QUICKCOMMAND_PENLET, Penlet.ACTIVATED_BY_EVENT, args, Penlet.DEACTIVATED_BY_APPSWITCH);
    }
    else {
      log.debug("Activating quick commands...");
      if (qcInstance != activeInstance) {
        if (immediate) {
          activate(qcInstance, Penlet.ACTIVATED_BY_SELF, args);
        }
        else {
          changeStateTo(qcInstance, true, args);
        }
      }
      else {
        // When QuickCommands is already active it is reset by deactivating and then activating it;
        // the queued form adds the two jobs in that order.
        if (immediate) {
          // QC is currently active, so reset it
          deactivate(qcInstance, Penlet.DEACTIVATED_BY_SELF);
          activate(qcInstance, Penlet.ACTIVATED_BY_SELF,args);
        }
        else {
          changeStateTo(qcInstance, false, null);
          changeStateTo(qcInstance, true, args);
        }
      }
    }
  }
  /**
   * Return the instance of the system penlet.
   * There will only be one system penlet running at a time, but
   * it could be active or not.
   */
  public PenletInstance getSystemPenletInstance() {
    return systemInstance;
  }

  /**
   * get loaded penlet from the instance ID
   * @param instanceId  id of the instance
   * @return the loaded penlet or null if not loaded.
   */
  private PenletInstance getLoadedInstance(int instanceId) {

    // Linear search: the first instance with the id wins, and null is returned when none matches.
    for (int i = 0; i < runningAppList.size(); i ++) {
      if ( ((PenletInstance)runningAppList.elementAt(i)).getId() == instanceId) {
        return (PenletInstance)runningAppList.elementAt(i);
      }
    }
    return null;
  }

  /**
   * Load a platform penlet in-process, as a QuickCommand instance if qc is set.
   */
  private PlatformPenletInstance internalLoad(String className, boolean qc, String appType) {
    // The finally block logs the load time on every path, including the early returns; any
    // Throwable is printed and yields null.
    long t = SystemConfig.getInternalTime();
    try {
      int iid = PenletDataBase.getNewInstanceId(className);

      // Ids of 0 or below are rejected. An instance is kept only if its context and penlet were
      // created, and only then is it added to runningAppList.
      if (iid <= INVALID_PENLET_ID) {
        return null;
      }

      PlatformPenletInstance result;
      // qc selects a QuickCommandInstance; otherwise a PlatformPenletInstance with the given app
      // type is built.
      if (qc) {
        result = new QuickCommandInstance(this, iid);
      }
      else {
        result = new PlatformPenletInstance(this, iid, appType, false, false);
      }

      if (result.context != null && result.context.penlet != null) {
        runningAppList.addElement(result);
        return result;
      }
      else return null;
    }
    catch(Throwable e){
      e.printStackTrace();
    }
    finally{
      IsolateCommon.log.error("Load time = " + (SystemConfig.getInternalTime() - t) + " millis");
    }
    return null;
  }

  private void start() {
    log.info("Starting ...");
    long t1 = SystemConfig.getInternalTime();

    // Create System penlet
    int[] menuIds = new int[1];
    // Only the first alternative startup penlet id is read. An id above zero becomes the system
    // penlet, and an alert sound plays if that penlet reports a crash.
    PenletDataBase.getAltStartupPenlets(menuIds,1);
    if (menuIds[0] > INVALID_PENLET_ID) {
      createSystemPenlet(menuIds[0]);
      if (systemInstance.isSystemCrashed()) {

        final String resource = "/audio/SL_MemAlert.wav";

        InputStream stream = getSystemResource(resource);
        String mimeType = MediaPlayer.getMimeType(resource);
        MediaPlayer player = MediaPlayer.newInstance(null);
        player.play(stream, mimeType);
      }
    }

    IsolateCommon.log.info("Created System Penlet: "+ String.valueOf(SystemConfig.getInternalTime() - t1) + "ms");
    /*
    * Enable the java events from the native code.
    */
    RuntimeNative.enableHardwareEvents();

    // Stays 0 when Paper Replay fails to load, which also skips the tutorial job and the
    // crash-while-recording restart below.
    int paperReplayId = 0;

    /*
     * Paper replay is loaded at startup.
     */
    PenletInstance pi = internalLoad(PAPERREPLAY_PENLET, false, null);
    if (pi != null) {
      paperReplayId = pi.getId();

      /* Queue the tutorial install if Paper Replay was installed */
      if ((paperReplayId > 0) && (prWasInstalled == true)) {
          Job job = new TutorialInstallJob(paperReplayId);
          sysEventQueue.addJob(job);
      }
    }

    // show the display and draw the startup screen in case it hasn't been already
    Displayable current = display.getCurrent();
    // The startup screen is drawn only if nothing is on the display yet.
    if (current == null ) {
      ((PulseDisplay)display).showStartUpScreen();
    }

    // Create quickCommandApp
    qcInstance = internalLoad(QUICKCOMMAND_PENLET, true, null);


    // The dimmer must exist before startEventLoop, which calls recordActivity for every paper
    // event.
    screenDimmer = new ScreenDimmer();
    screenDimmer.startTimer(300000);

    // Balances the disableCompiler call at the start of main, bringing the counter back to 1 and
    // turning the compiler on.
    enableCompiler();

    if ((paperReplayId > 0) && (systemInstance != null)) {

      // After a crash during a recording, quick record is started again 250 ms later from a Timer
      // thread.
      if (systemInstance.isSystemCrashedWhileRecording()) {
        TimerTask t = new TimerTask() {
          public void run() {
            startQuickRecord();
          }
        };
        new Timer().schedule(t, 250);
      }
    }

    /**
     * Signal the native side that the vm is ready.
     */
    RuntimeNative.jvmReady();
    IsolateCommon.log.info("Runtime start time: "+ String.valueOf(SystemConfig.getInternalTime() - startTime) + "ms");

    boolean shutdown = false;
    // startEventLoop returns only on the shutdown event. Any Throwable is logged together with the
    // loaded apps, and the loop is entered again.
    while (! shutdown) {
      try {
        shutdown = startEventLoop();
      }
      catch (Throwable e) {
        e.printStackTrace();
        log.error("Exception in Main Thread...");
        // avoid exception throws inside error logger
        try {
          logAppInfo();
        }
        catch (Throwable t) {
        }
      }
    }

    // After the loop, hardware events are turned off before shutdown tears down the penlets and
    // the queues.
    RuntimeNative.disableHardwareEvents();
    shutdown();
  }

  void logAppInfo() {
    log.info("Number of apps loaded=" + runningAppList.size());
    for (int i = 0; i < runningAppList.size(); i ++) {
      log.info(i + " " + ((PenletInstance)runningAppList.elementAt(i)).getPenletClassName());
    }
  }

  private boolean startEventLoop() {
    while (true) {
      // Every event taken from the native queue advances the age counter.
      currentAge ++;
      PenletEvent receivedEvent = Events.getNextEvent();
      System.out.println("Event : " + receivedEvent);
      if (receivedEvent instanceof SystemEvent) {
        // shutdown of the runtime
        if (receivedEvent.eventId == SystemEvent.SE_SHUTDOWN) {
          return true;
        }
        onSystemEvent((SystemEvent)receivedEvent);
      }
      else if (receivedEvent instanceof PaperEvent){
        // Paper events also wake the dimmer and store the time that SnapbackJob measures
        // inactivity from.
        screenDimmer.recordActivity();
        IsolateNative.setLastPaperEventTime(SystemConfig.getInternalTime());
        PaperEvent paperEvent = (PaperEvent)receivedEvent;
        switch (receivedEvent.eventId) {
          // New-document events bypass the queue and go straight to the active penlet; all other
          // paper events become jobs on appEventQueue.
          case PaperEvent.PE_NEWDOCUMENT:
            postEventToActiveApp(paperEvent);
            break;
          default:
            postEvent(paperEvent, appEventQueue);
        }
      }
      else if (receivedEvent instanceof SyncEvent){
        postEvent(receivedEvent, appEventQueue);
      }
      else if (receivedEvent instanceof HWREvent) {
        // HWREvent and CoordinateEvent objects go straight to the active penlet; any other event
        // type is ignored.
        postEventToActiveApp(receivedEvent);
      }
      else if (receivedEvent instanceof CoordinateEvent) {
        postEventToActiveApp(receivedEvent);
      }
    }
  }



  /**
   * Create the system penlet.
   */
  private void createSystemPenlet(int sysInstanceId) {
    // systemPenletId lets createInstance recognize this id later, and the instance joins
    // runningAppList with the next age.
    systemPenletId = sysInstanceId;
    systemInstance = new SystemPenletInstance(this, sysInstanceId);
    systemInstance.setMyAge(currentAge++);
    runningAppList.addElement(systemInstance);
  }

  /**
   * Shutdown the java runtime.
   */
  public void shutdown() {
    // Stops the dimmer, deactivates the active penlet and the syslet, shuts down every loaded
    // instance and then closes both queues. isStarted and runtime are reset last, so a new Runtime
    // can then be constructed.
    long start = SystemConfig.getInternalTime();
    if (screenDimmer != null) {
      screenDimmer.stopTimer();
    }

    if (activeInstance != null) {
      deactivate(activeInstance, Penlet.DEACTIVATED_BY_SHUTDOWN);
    }
    if (systemInstance != null) {
      systemInstance.deactivateSyslet(1);
    }

    for (int i = 0; i < runningAppList.size(); i ++) {
      ((PenletInstance)runningAppList.elementAt(i)).shutdownPenlet();
    }
    runningAppList.removeAllElements();
    appEventQueue.close();
    sysEventQueue.close();

    long shutdownTime = SystemConfig.getInternalTime() - start;
    log.debug("Shutdown took "+shutdownTime+ " ms");

    isStarted = false;
    runtime = null;
  }

  /**
   * Return the ids of the penlet instances registered for a page address.
   * @param PA page address
   */
  protected static int[] getPenletInstancesFor(long PA) {
    // The count is read first to size the array, which getRegisteredPenlets then fills.
    int numInstances = PenletDataBase.getNbrRegisteredPenlets(PA);
    int [] instances = new int [numInstances];
    PenletDataBase.getRegisteredPenlets(instances, PA);
    return instances;
  }

  public void addMetricData(long time, String penletName, String metricName, Object [] data) {
    if (systemInstance == null) {
      return;
    }
    // Builds penletName, a colon and metricName, then "=" and the values joined by tab characters.
    // For "Pen", "m" and {1, 2} the text is Pen:m=1, a tab, then 2; with no data it is just Pen:m.
    // Nothing is recorded without a system penlet.
    StringBuffer valueBuffer = new StringBuffer();
    valueBuffer.append(penletName);
    valueBuffer.append(':');
    valueBuffer.append(metricName);
    if (data.length > 0) {
      valueBuffer.append('=');
    }
    int i = 0;
    if (i < data.length) {
      valueBuffer.append(data[i++].toString());
    }
    while (i < data.length) {
      valueBuffer.append('\t');
      valueBuffer.append(data[i++].toString());
    }
    systemInstance.addMetrics(time, valueBuffer.toString());
  }

  /**
   * Unlike the formatting overload, this one is synchronized on the Runtime and passes
   * preformatted text through.
   */
  public synchronized void addMetricData(long time, String formattedData) {
    if (systemInstance == null) {
      return;
    }
    systemInstance.addMetrics(time, formattedData);
  }


  public static InputStream getAppResource(String appClassName, String resourceName) {
    return new AppResourceInputStream(appClassName, resourceName);
  }

  public Logger getLogger() {
    return log;
  }


  public Image getSystemImage(String resourceName) {
    // The stream is closed whether decoding succeeds or not; a missing resource or an IOException
    // while decoding yields null.
    InputStream stream = getSystemResource(resourceName);

    if (stream != null) {
      Image image;
      try {
        image = Image.createImage(stream);
      } catch (IOException ex) {
        return null;
      } finally {
        try {
          stream.close();
        } catch (IOException ex1) {
          //ignore on close().
        }
      }
      return image;
    }
    else {
      return null;
    }

  }

  public InputStream getSystemResource(String resourceName) {
    return IsolateCommon.getSystemResource(resourceName);
  }

  public Display getDisplay() {
    return display;
  }


  public void showMuteWarningIcon() {
    postEvent(SystemEvent.MuteWarningOn);
  }

  public final void localeChanged(Locale locale) {

    // The active penlet is deactivated as for shutdown, the rebooting text is shown, the registry
    // cache is cleared and the native side restarts.
    if (activeInstance != null) {
      deactivate(activeInstance, Penlet.DEACTIVATED_BY_SHUTDOWN);
    }

    ScrollLabel label = new ScrollLabel();
    display.setCurrent(label);
    label.draw(getResourceBundle().getDisplayResource(REBOOTING_ID), true);

    ApplicationRegistry.clearCache();
    RuntimeNative.restart();
  }

  /**
   * Path of the file holding the cached data last modified time of a penlet.
   */
  private static String getCachedDataLastModifiedTimePath(int instanceId) {
    // last.txt is appended to the storage path derived from the instance id and its penlet's class
    // name.
    return PenletContextCommon.calculateStoragePath(instanceId,
        PenletContextCommon.getNameFromClassName(PenletDataBase.getPenletClassName(instanceId))) + "last.txt";
  }

  /**
   * The file holds the time as decimal text. The whole file is read and parsed, and 0 is returned
   * when the file is missing or reading fails.
   */
  private static long getCachedDataLastModifiedTime(int instanceId) {
    String path = getCachedDataLastModifiedTimePath(instanceId);
    if (new VFSFile(path).exists()) {
      InputStream in = null;
      try {
        in = new VFSInputStream(path);
        byte [] b = new byte[in.available()];
        in.read(b);
        return Long.parseLong(new String(b));
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
      finally {
        if (in != null) {
          try {
            in.close();
          }
          catch (IOException ex) {
          }
        }
      }
    }
    return 0;
  }

  public static void setCachedDataLastModifiedTime(int instanceId, long time) {
    IsolateCommon.log.debug("Runtime.setCachedDataLastModifiedTime instanceId=" + instanceId + " time=" + time);
    String path = getCachedDataLastModifiedTimePath(instanceId);
    VFSFile file = new VFSFile(path);
    OutputStream out = null;
    // When no file exists, time 0 takes the else branch and writes "0", which
    // getCachedDataLastModifiedTime reads back as 0 anyway. Any other value overwrites the file
    // with its decimal text, so 1234 is stored as "1234".
    try {
      // a time of 0 removes the cached value
      if (time == 0 && file.exists()) {
        file.delete();
      }
      else {
        out = new VFSOutputStream(path);
        out.write(Long.toString(time).getBytes());
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    finally {
      if (out != null) {
        try {
          out.close();
        }
        catch (IOException ex) {
        }
      }
    }
  }

  /**
   * Add every penlet whose data changed after startTime to the native changelist.
   */
  public void writeAppChangeList(long startTime) {
    int [] penlets = PenletDataBase.getAllPenlets();
    Hashtable todo = new Hashtable();
    for (int i = 0; i < penlets.length; i++) {
      todo.put(new Integer(penlets[i]), Boolean.TRUE);
    }

    // running penlets report their own last modified time
    for (int i = 0; i < runningAppList.size(); i++) {
      PenletInstance pi = (PenletInstance)runningAppList.elementAt(i);
      long lastModifiedTime = pi.getDataLastModifiedTime();
      // The Paper Replay branch only logs; the penlet is then handled like every other running
      // instance below.
      if (PAPERREPLAY_PENLET.equalsIgnoreCase(PenletDataBase.getPenletClassName(pi.getId()))) {
        IsolateCommon.log.debug("Runtime.writeAppChangeList: Paper Replay last modified time=" + lastModifiedTime + " startTime=" + startTime);
        if (lastModifiedTime != 0 && lastModifiedTime > startTime) {
          IsolateCommon.log.debug("Runtime.writeAppChangeList: Paper Replay will be populated in changelist");
        }
        else {
          IsolateCommon.log.debug("Runtime.writeAppChangeList: Paper Replay will -not- be populated in changelist");
        }
      }
      if (lastModifiedTime != 0 && lastModifiedTime > startTime) {
        String name = PenletDataBase.getPenletName(pi.getId());
        RuntimeNative.addChangelistResult(pi.getPenletClassName(), name, lastModifiedTime);
      }
      todo.put(new Integer(pi.getId()), Boolean.FALSE);
    }

    // the others use the cached last modified time
    Enumeration e = todo.keys();
    while (e.hasMoreElements()) {
      Integer idObj = (Integer)e.nextElement();
      if (((Boolean)todo.get(idObj)).booleanValue()) {
        int id = idObj.intValue();
        String className = PenletDataBase.getPenletClassName(id);
        String name = PenletDataBase.getPenletName(id);
        long lastModifiedTime = getCachedDataLastModifiedTime(id);
        if (lastModifiedTime != 0 && lastModifiedTime > startTime) {
          RuntimeNative.addChangelistResult(className, name, lastModifiedTime);
        }
      }
    }
  }

  Hashtable services = new Hashtable();
  InactivityTimer serviceTimer;

  /**
   * The service is created, initialized and activated with reason 0. An exception from initPenlet
   * or activatePenlet is printed, but the instance is still returned and then cached by
   * sendServiceRequest.
   */
  private PenletInstance startService(String name) {
    int id = PenletDataBase.getNewInstanceId(name);
    PenletInstance theInstance = createInstance(id);
    if (theInstance == null) {
      return null;
    }
    try {
      theInstance.initPenlet();
      theInstance.activatePenlet(0, null);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return theInstance;
  }

  public void stopService(String name) {
    // Deactivates a running service with reason 0, shuts it down and forgets it; an unknown name
    // does nothing.
    synchronized (services) {
      PenletInstance service = (PenletInstance)services.get(name);
      if (service != null) {
        service.deactivatePenlet(0);
        service.shutdownPenlet();
        services.remove(name);
      }
    }
  }

  /**
   * Send a request to a service penlet, starting it if needed. Services
   * idle for longer than their lifetime are shut down by a timer.
   */
  public String sendServiceRequest(String name, String [] params) {
    String result = null;
    try {
      synchronized (services) {
        PenletInstance service = (PenletInstance)services.get(name);
        if (service == null) {
          service = startService(name);
          if (service != null) {
            services.put(name, service);
          }
        }
        if (service != null) {
          // the age of a service is the time of its last request, in seconds
          int time = (int)(SystemConfig.getInternalTime() / 1000);
          service.setMyAge(time);
          result = service.sendRequest(params);
          // A service is shut down once its last request is 10 or more seconds old, checked every
          // 10000 ms while any service remains. Example: a last request at second 100 is removed
          // by a check at second 110, since 100 + 10 <= 110.
          final int SERVICE_LIFETIME = 10;
          if (serviceTimer == null) {
            serviceTimer = new InactivityTimer() {
              protected void notifyNoActivity() {
                synchronized (services) {
                  int time = (int)(SystemConfig.getInternalTime() / 1000);
                  Enumeration e = services.elements();
                  Vector toremove = new Vector();
                  while (e.hasMoreElements()) {
                    PenletInstance pi = (PenletInstance)e.nextElement();
                    if (pi.getMyAge() + SERVICE_LIFETIME <= time) {
                      toremove.addElement(pi.getPenletClassName());
                      pi.deactivatePenlet(0);
                      pi.shutdownPenlet();
                    }
                  }
                  for (int i = 0; i < toremove.size(); i++) {
                    services.remove(toremove.elementAt(i));
                  }
                  // An empty table stops the checks and clears serviceTimer, so the next request
                  // starts a new timer.
                  if (services.size() > 0) {
                    serviceTimer.startTimer(10000);
                  }
                  else {
                    serviceTimer = null;
                  }
                }
              }
            };
            serviceTimer.startTimer(10000);
          }
        }
      }
    }
    catch (Exception e) {
      // Exceptions are printed; result stays null unless sendRequest had already returned.
      e.printStackTrace();
    }
    return result;
  }

  public static class Log extends Logger {
    public Log(String name) {
      // Wraps the name in square brackets and writes through System.out.
      super("["+name+"]", System.out, (short) 15);
    }
  }

  class ActivationJob extends Job {
    boolean active;
    Object [] args;

    public ActivationJob(PenletInstance instance, boolean active) {
      super(instance);
      this.active = active;
    }

    void setArgs(Object [] args) {
      this.args = args;
    }

    /**
     * myPI is the instance handed to the Job constructor; the job activates or deactivates it with
     * the SELF reasons.
     */
    public void doJob() {
      if (active) {
        activate(myPI, Penlet.ACTIVATED_BY_SELF, args);
      }
      else {
        deactivate(myPI, Penlet.DEACTIVATED_BY_SELF);
      }
    }
  }

    class NotebookMonitor {
    /**
     * Null while unknown, otherwise Boolean.TRUE or Boolean.FALSE, so identity comparisons are
     * exact.
     */
    Boolean afdPresent = null;
    /**
     * The unsupported-notebook label while it is shown, null otherwise.
     */
    Label   label      = null;
    synchronized void notifyAFDPresence(boolean p) {
      Boolean present = p ? Boolean.TRUE : Boolean.FALSE;

      // Only a change of state does anything; a repeated report of the same value returns here.
      if (present == afdPresent ) {
        return;
      }
      afdPresent = present;

      // The first report of an unsupported notebook leaves notes mode and creates the Label before
      // destroyCurrentInstance, so the Label remembers the screen shown before the teardown. The
      // message is then drawn, and the recording icon returns if a recording runs without it.
      if (afdPresent == Boolean.FALSE && label==null)  {
        inNotesMode = false;
        label = new Label();

        destroyCurrentInstance(3);

        display.setCurrent(label);
        label.draw(L10N_AFD_NOT_PRESENT, true);

        if (IsolateNative.isRecordingInProgress() && ! IsolateNative.isRecordIconShowing()) {
          showRecordingIcon();
        }
      }
      else {
        // In every other case the label reference is dropped.
        label = null;
      }
    }

    class Label extends ScrollLabel {
      Displayable previousDisplayable = null;

      public Label() {
        // The screen shown before the message is kept for notifyScrollingPausedAtEnd.
        previousDisplayable = display.getCurrent();
      }

      /**
       * While a recording runs, the end of the scroll hides the recording icon and puts the
       * remembered screen back.
       */
      protected boolean notifyScrollingPausedAtEnd() {
        boolean status = super.notifyScrollingPausedAtEnd();

        if (IsolateNative.isRecordingInProgress()) {
          if (IsolateNative.isRecordIconShowing()) {
            hideRecordingIcon();
          }
          if (previousDisplayable != null) {
            display.setCurrent(previousDisplayable);
          }
        }

        return status;
      }


      protected void notifyHidden(Display d) {
        super.notifyHidden(d);
        // Hiding the message resets the presence to unknown, so the next unsupported report shows
        // the message again.
        afdPresent = null;
        label = null;
      }
      protected void notifyShown(Display d) {
        super.notifyShown(d);
      }
    }
  }


  class LaunchAppJob extends Job {
    String className;
    int reason;
    int deactivationReason;
    Object [] args=null;

    public LaunchAppJob(String className, int reason, Object [] args) {
      // Deactivation reason 0 is used when none is given.
      this(className, reason, args, 0);
    }

    public LaunchAppJob(String className, int reason, Object [] args, int deactivationReason) {
      super(null);
      this.className = className;
      this.reason = reason;
      this.args = args;
      this.deactivationReason = deactivationReason;
    }

    public void doJob() {
      // Runs on whichever queue the job was added to.
      activateInstance(className, reason, args, deactivationReason);
    }
  }

  class SnapbackJob implements Runnable {
    PenletInstance instance;
    /**
     * Milliseconds without paper events before the target is activated again.
     */
    long timeout;

    /**
     * Ends the wait loop; together with activate it decides whether run still activates the
     * target.
     */
    private boolean cancelled;
    /**
     * Time at which cancelAndActivate began a deferred cancellation, or 0. While it is nonzero,
     * inactivity is measured from it rather than from the last paper event.
     */
    private long cancelling;

    Runtime runtime;
    /**
     * Cleared by cancel and restart, so stopping the thread that way does not activate the target.
     */
    private boolean activate = true;

    private Thread thread;
    /**
     * Monitor the thread waits on; cancellations notify it to cut the wait short.
     */
    private final Object mutex = new Object();

    SnapbackJob(PenletInstance instance, long timeMillis) {
      this.instance = instance;
      timeout       = timeMillis;
      cancelled     = false;
      cancelling    = 0;
      runtime       = Runtime.this;
      // The thread starts here, so creating a SnapbackJob begins the countdown.
      thread        = new Thread(this);
      thread.start();
    }


    public void run() {
      runtime.log.debug("Snapback: Thread Start");
      execute();
      // A cancellation from cancelAndActivate leaves activate set, so the target is activated at
      // once instead of after the timeout. scrollingInProgress is cleared whichever way the thread
      // ends.
      if (cancelled && activate) {
        activate();
      }
      runtime.scrollingInProgress = false;
      runtime.log.debug("Snapback: Thread Exit");
    }
    private void execute() {
      // Example: with timeout 5000 and the last paper event 2000 ms old when a wait ends, the loop
      // waits another 3000 ms. Once 5000 ms pass without paper events, it waits for scrolling to
      // end and then activates.
      long time = timeout;

      while (true) {
        try {
          runtime.log.debug("Snapback: Sleeping for "+time);
          synchronized (mutex) {
            // cancelled is tested under mutex before waiting, and cancellations notify under
            // mutex, so a notify sent before the wait began is not missed.
            if (cancelled) {
              return;
            }
            mutex.wait(time);
          }

          if (cancelled) {
            return;
          }
        }
        catch (InterruptedException ex) {
          // no-op loop
        }
        // If the target became active meanwhile, the job ends without activating it again.
        if (runtime.activeInstance == instance) {
          runtime.log.debug("Snapback: instance active already");
          if (IsolateNative.isRecordingInProgress()) {
            runtime.hideRecordingIcon();
          }
          return;
        }

        // if there's still activity, keep the snapback queued
        long inactiveTime = SystemConfig.getInternalTime() - IsolateNative.getLastPaperEventTime();

        // if we are waiting for data transfer to finish then check the time for that
        if (cancelling != 0) {
          inactiveTime = SystemConfig.getInternalTime() - cancelling;
        }

        if (inactiveTime >= timeout) {
          waitForSystemActivities();
          if (!cancelled) {
            activate();
          }
          return;
        }

        time = timeout - inactiveTime;
      }
    }


    /**
     * Synchronized on the job, like the methods that set cancelling.
     */
    public synchronized boolean isCancelling() {
      return cancelling != 0;
    }


    /**
     * Called only while a deferred cancellation runs, since onAppEvent checks isCancelling first.
     * The old thread is stopped without activating and joined, and a new thread starts the full
     * timeout again.
     */
    public void restart() {
      runtime.log.debug("Snapback: Restart");
      synchronized (this) {
        if (cancelling!=0) {
          cancelling = 0;
          activate   = false;
          cancelled  = true;

          synchronized (mutex) {
            mutex.notifyAll();
          }
        }
      }
      try {
        thread.join();
      }
      catch (InterruptedException ex) {
      }
      cancelled = false;
      activate  = true;

      thread = new Thread(this);
      thread.start();
    }


    /**
     * Stops the countdown for good without activating the target, hides the recording icon during
     * a recording and waits for the thread to end.
     */
    public void cancel() {
      runtime.log.debug("Snapback: cancel");
      synchronized (this) {
        cancelled = true;
        activate  = false;

        synchronized (mutex) {
          mutex.notifyAll();
        }
      }

      if (IsolateNative.isRecordingInProgress()) {
        runtime.hideRecordingIcon();
      }

      try {
        thread.join();
      }
      catch (InterruptedException ex) {
      }
    }
    /**
     * When data is on display, it is cleared and the cancellation is deferred: the thread keeps
     * running but counts timeout from this moment. Otherwise the wait is cut short with activate
     * still set, so run activates the target at once, and this call joins the thread. Nothing
     * happens if the job is already cancelled or cancelling.
     */
    public void cancelAndActivate() {
      runtime.log.debug("Snapback: cancelAndActivate");

      boolean join = false;
      synchronized (this) {
        if ( ! cancelled && cancelling == 0) {
          if (IsolateNative.isDataOnDisplay()) {
            IsolateNative.setDataOnDisplay(false);
            cancelling = (SystemConfig.getInternalTime());
          }
          else {
            synchronized (mutex) {
              cancelled = true;
              mutex.notifyAll();
              join      = true;
            }
          }
        }
      }
      if (join) {
        try {
          thread.join();
        }
        catch (InterruptedException ex) {
        }
      }
    }

    /**
     * Activation goes through changeStateTo, so it happens later on appEventQueue, where
     * setActiveInstance finds this job as the pending snapback and clears it.
     */
    private synchronized void activate() {
      if (activate) {
        runtime.log.debug("Snapback: Activating " + instance.getPenletClassName());

        if (IsolateNative.isRecordingInProgress()) {
          runtime.hideRecordingIcon();
        }
        runtime.changeStateTo(instance, true, null);
      }
    }

    /**
     * Waits in 100 ms slices while a recording's scroll is in progress and stops early on
     * cancellation; the ScrollPausedAtEnd event wakes it sooner through notifyAll.
     */
    private void waitForSystemActivities() {
      synchronized (runtime.scrollingInProgressMutex) {
        while (runtime.scrollingInProgress && ! cancelled) {
          try {
            runtime.scrollingInProgressMutex.wait(100);
          }
          catch (InterruptedException ex) {
            ex.printStackTrace();
          }
        }
      }
    }
  }

}

package com.belravan.icr;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.Config;
import com.belravan.configuration.SystemConfig;
import com.belravan.event.HWRListener;
import com.belravan.geom.LineSegment;
import com.belravan.geom.Point;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Stroke;
import com.belravan.hardware.ICRNative;
import com.belravan.hardware.RuntimeNative;
import com.belravan.i18n.I18nConfig;
import com.belravan.i18n.Locale;
import com.belravan.isolate.IsolateCommon;
import com.belravan.runtime.PenletContextCommon;
import com.belravan.storage.StrokeStorage;
import com.belravan.util.InactivityTimer;
import com.belravan.util.Tokenizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * HWREngine contains a hwr context and a set of resources for recognizing
 * ink. The intended use case is that a PenletContext will create the engine,
 * and will get ink from the user.  Each stroke will be added using the addStroke
 * function, and the strokes will be kept in a buffer.  The stroke buffer will be used
 * by a worker thread to feed recognition requests to the hwr context.  When the context
 * decides that a result can be computed, the results (or the user pause) will be sent
 * via the HWRListener interface, which is passed in when the engine is created.
 * When use is to be terminated, dispose() should be called.
 *
 * Other methods of HWREngine are for setting up the engine: setting options, adding
 * resources, using dynamic lexicons or subsets. These must be called before the first
 * stroke is added.
 */

public final class HWREngine extends ICRContext
        implements HWRListener, Runnable {

    //-------------------------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------------------------
    // States
    private static final int S_UNINITIALIZED = 0;    // can't addStroke
    private static final int S_INITIALIZED = 1;    // no strokes added
    private static final int S_REC_BEGIN = 2;    // at least one stroke added
    private static final int S_WAIT_STROKE = 3;

    // used to enforce some operations at points where it makes sense to
    // help ensure protocol:
    // set options, add resources - must be in state S_INITIALIZED.
    // add stroke - must be in S_INITIALIZED or S_REC_BEGIN.  if init, go to S_REC_BEGIN
    //
    private int state = S_UNINITIALIZED;

    private boolean optionAllowStrikeOut = true;
    private boolean optionAllowWordStrikeOut = false;
    private boolean optionAllowKeyboardEntry = false;
    private boolean optionAllowKeyboardEdition = false;
    private boolean optionAllowUnlimitedResult = false;
    private boolean optionMultiLineResult = false;

    // hwrHandle including all resources, attached to this object
    public int hwrHandle;

    // instance variables for private use
    private final int LINE_HEIGHT = 120;
    private Rectangle textBBox;
    private int strokecount;
    private java.util.Vector strokes = new java.util.Vector();
    private Hashtable resources = new Hashtable();

    // time of the last pen down, reset to 0 once its stroke is added
    private long penDownTime;

    // set by termination
    private boolean exit;

    // false while a recognition result is still expected, so the user pause
    // is not sent out before it
    private boolean canSendPause;

    // the recognition thread
    private Thread recognizeThread;

    private final Object recognitionMutex = new Object();
    private int TEtimeout;
    private InactivityTimer TETimer;

    private Thread monitor;

    // ------------------------------------------------------------------------------------------
    // Package Errors
    // ------------------------------------------------------------------------------------------

    static final String DEFAULT_RESOURCES_SET = "";

    static final String ERROR_STROKE_NOT_IN_BUFFER = "Unable to locate stroke";
    static final String ERROR_UNABLE_TO_INITIALIZE_ENGINE = "Unable to initialize engine";
    static final String ERROR_UNABLE_TO_LOAD_HWR_DICTIONARY = "Unable to load hwr dictionary";
    static final String ERROR_UNABLE_TO_LOAD_ALT_HWR_DICTIONARY = "Unable to load alternate hwr dictionary";
    static final String ERROR_CANNOT_LOAD_RES_IN_THIS_STATE = "Cannot load resource in this state";
    static final String ERROR_CANNOT_NOTIFY_PENDOWN_IN_THIS_STATE = "Cannot notify pen down in this state";
    static final String ERROR_CANNOT_ADDSTROKE_IN_THIS_STATE = "Cannot add stroke in this state";
    static final String ERROR_CANNOT_CLEARINK_IN_THIS_STATE = "Cannot clear ink in this state";
    static final String ERROR_OUT_OF_MEMORY = "Out of memory";

    // ------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------

    HWRListener client;
    PenletContextCommon clientPenletInstance;

    public HWREngine(int TEtimeout, HWRListener client, PenletContextCommon clientPenletInstance, Language lang, WritingStyle style)
            throws IllegalStateException {
        // Only ES_ES maps to a Spanish locale; every other language falls back to EN_US.
        this(TEtimeout, client, clientPenletInstance, (lang == Language.ES_ES ? Locale.ES_ES : Locale.EN_US), style);
    }

    /**
     * @param client handler for results of hwr
     */
    public HWREngine(int TEtimeout, HWRListener client, PenletContextCommon clientPenletInstance, Locale locale, WritingStyle style)
            throws IllegalStateException {
        super(locale, style);
        this.client = client;
        this.clientPenletInstance = clientPenletInstance;
        this.clientPenletInstance.addHWRListener(this);

        strokecount = 0;
        textBBox = null;

        hwrHandle = ICRNative.createHandwritingContext0();
        this.TEtimeout = TEtimeout;

        // -1 is the native signal that no context could be created.
        if (-1 == hwrHandle) // the context could not be created
            throw new IllegalStateException("Cannot create new context");

        // State is set before the worker starts, so strokes can be accepted as soon as the
        // constructor returns.
        state = S_INITIALIZED;

        recognizeThread = new Thread(this);
        recognizeThread.start();
        System.out.println("HWR(" + hwrHandle + "): TEtimeout=" + TEtimeout);

        // disposes the engine once its context is no longer the current one
        monitor = new Thread(new Runnable() {
            public void run() {
                // Polls once a second; once another context has become the current one, the engine
                // disposes itself unless dispose already ran.
                while (ICRNative.isCurrent(hwrHandle) && !exit) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        break;
                    }
                }

                if (!exit) {
                    dispose();
                }
            }
        });
        monitor.start();

        //If the locale is English and the writing style is print, no restriction.
        Config cfg = I18nConfig.getConfig(this.locale, "hwr.properties");
        if (!locale.equals(Locale.EN_US)) {
            if (cfg == null || !cfg.getBooleanValue("hwr")) {
                IsolateCommon.log.error("HWR could not find resources for locale:" + locale + ".  Switching HWR to en_US (English)");
                this.locale = Locale.EN_US;
                //Re-read configs for default setting
                cfg = I18nConfig.getConfig(this.locale, "hwr.properties");
            } else if (cfg.getLongValue("mem") > ICRNative.getTotalResourceMemory()) {
                // A locale whose configured "mem" exceeds the pen's total resource memory falls
                // back to EN_US, like a locale without "hwr" resources.
                IsolateCommon.log.error("HWR for " + locale + " requires more memory than is available on this pen.  Switching HWR to en_US (English)");
                this.locale = Locale.EN_US;
                //Re-read configs for default setting
                cfg = I18nConfig.getConfig(this.locale, "hwr.properties");
            }

        }
        // DEFAULT becomes HandPrint when the locale config does not enable "cur". When no config
        // is found the style is left unchanged.
        if (writingStyle == WritingStyle.DEFAULT && cfg != null && !cfg.getBooleanValue("cur")) {
            writingStyle = WritingStyle.HandPrint;
            IsolateCommon.log.info("HWR default writing style set to Print");
        }

    }

    /**
     * exit is set and the worker woken under strokeMutex, so the worker's wait ends and its loop
     * stops. Joining it before destroying the context and clearing resources makes sure no
     * recognition call is still using the context.
     */
    public void dispose() {
        synchronized (strokeMutex) {
            strokes.removeAllElements();
            exit = true;
            if (lastTap != null) {
                lastTap.sent = true;
                lastTap.stopTimer();
                lastTap = null;
            }
            strokeMutex.notifyAll();
        }

        try {
            recognizeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Result code 1 means the native context is no longer valid; the client is told
        // through hwrError.
        int result = ICRNative.destroyHandwritingContext0(hwrHandle);
        if (result == 1) invalidContext(); // context invalid

        resources.clear();

        clientPenletInstance.removeHWRListener(this);
        state = S_UNINITIALIZED;
        if (TETimer != null) {
            TETimer.stopTimer();
            TETimer = null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Public Methods:
    //
    // These may always be called by the user to change the state of the HWREngine
    // ------------------------------------------------------------------------------------------

    /**
     * This sets whether strokes may strike out the written text.
     * Calling this method must be done before any stroke is added.
     *
     * @param option true to allow the strike out
     */
    public void setOptionAllowStrikeOut(boolean option) {
        if (S_INITIALIZED != state)
            throw new IllegalStateException("Cannot setOptionAllowStrikeOut after recognition has started");

        optionAllowStrikeOut = option;
    }

    /**
     * This sets whether a word may be struck out.
     * Calling this method must be done before any stroke is added.
     *
     * @param option true to allow the strike out of a word
     */
    public void setOptionAllowWordStrikeOut(boolean option) {
        if (S_INITIALIZED != state)
            throw new IllegalStateException("Cannot setOptionAllowStrikeOut after recognition has started");

        optionAllowWordStrikeOut = option;
    }

    /**
     * This sets whether keyboard entry is allowed.
     * Calling this method must be done before any stroke is added.
     *
     * @param option true to allow the keyboard entry
     */
    public void setOptionAllowKeyboardEntry(boolean option) {
        if (S_INITIALIZED != state)
            throw new IllegalStateException("Cannot setOptionAllowKeyboardEntry after recognition has started");

        optionAllowKeyboardEntry = option;
    }

    /**
     * This sets whether keyboard edition is allowed.
     * Calling this method must be done before any stroke is added.
     *
     * @param option true to allow the keyboard edition
     */
    public void setOptionAllowKeyboardEdition(boolean option) {
        if (S_INITIALIZED != state)
            throw new IllegalStateException("Cannot setOptionAllowKeyboardEdition after recognition has started");

        optionAllowKeyboardEdition = option;
    }

    /**
     * This sets whether the length of the result is unlimited.
     * Calling this method must be done before any stroke is added.
     *
     * @param option true to allow an unlimited result length
     */
    public void setOptionUseUnlimitedResult(boolean option) {
        if (S_INITIALIZED != state)
            throw new IllegalStateException("Cannot setOptionUseUnlimitedResult after recognition has started");

        optionAllowUnlimitedResult = option;

        // These two options are also pushed to the native context at once, while the other setters
        // only store the flag.
        int result = ICRNative.allowUnlimitedResult(hwrHandle, option);
        if (result == 1) { // context invalid
            invalidContext();
        } else if (result == 2) { // error
            ICRNative.sendMsg(hwrHandle, 2, "Could not setOptionUseUnlimitedResult to " + option);
        }
    }

    /**
     * This should be called to enable multi-line mode.
     *
     * @param option true to enable the multi-line mode
     */
    public void setOptionUseMultiLineResult(boolean option) {
        if (S_INITIALIZED != state)
            throw new IllegalStateException("Cannot setOptionUseMultiLineResult after recognition has started");

        optionMultiLineResult = option;

        int result = ICRNative.allowMultiLineResult(hwrHandle, option);
        if (result == 1) { // context invalid
            invalidContext();
        } else if (result == 2) { // error
            ICRNative.sendMsg(hwrHandle, 2, "Could not setOptionUseMultiLineResult to " + option);
        }
    }

    /**
     * Returns true when the stroke crossed out the ink; the crossing stroke itself is then not
     * buffered. The first stroke only seeds textBBox, and a cross-out is considered only once more
     * than two strokes have been counted.
     */
    private boolean handleCrossout(Rectangle strokeBBox) {
        if (textBBox == null) {
            textBBox = strokeBBox;
        } else if (strokecount > 2 && isCrossOut(strokeBBox)) {
            clearStrokes();
            textBBox = null;

            if (IsolateCommon.isRuntimeStarted()) {
                //Do Nothing
            }
            return true;
        }

        return false;
    }

    /**
     * Stops the pause timer so no pause fires while a stroke is being written.
     */
    public void notifyPenDown(long time) {
        penDownTime = time;
        if (TETimer != null) TETimer.stopTimer();
    }

    boolean doubleTapFilter = true;

    public void enableDoubleTapFilter(boolean enable) {
        doubleTapFilter = enable;
    }

    /**
     * Halves with a shift, e.g. x 10, width 21 gives center x 20.
     */
    static Point getCenter(Rectangle rect) {
        return new Point(rect.getX() + (rect.getWidth() >> 1), rect.getY() + (rect.getHeight() >> 1));
    }

    static int getDistance(Point p1, Point p2) {
        LineSegment line = new LineSegment();
        line.setXY(0, p1.getX(), p1.getY());
        line.setXY(1, p2.getX(), p2.getY());
        return line.getSize();
    }

    public void run() {
        while (!exit) {
            synchronized (strokeMutex) {
                // Waits only when the buffer is empty; strokes added before the wait start are
                // picked up on the next pass.
                if (strokes.size() == 0) {
                    try {
                        strokeMutex.wait();
                    } catch (InterruptedException ex) {
                        // Thread Interrupted
                        return;
                    }
                }


            }
            // Lock order is recognitionMutex, then strokeMutex, the same order hwrUserPause uses.
            // The buffer is handed to the native context and emptied in one step, so a pause
            // request cannot run between the strokes being fed and recognize being called.
            synchronized (recognitionMutex) {
                boolean strokesAdded;
                synchronized (strokeMutex) {
                    strokesAdded = strokes.size() != 0;
                    for (int i = 0; i < strokes.size(); i++) {
                        Object o = strokes.elementAt(i);
                        int result = 0;
                        if (o instanceof Long) {
                            result = ICRNative.addStrokeTime0(hwrHandle, (Long) o);
                        } else if (o instanceof Stroke) {
                            result = ICRNative.addStroke0(hwrHandle, (Stroke) o);
                        } else {
                            System.out.println("HWR0 Programmer");
                        }

                        if (result == 1) { // context invalid
                            invalidContext();
                        } else if (result == 2) { // error
                            ICRNative.sendMsg(hwrHandle, 2, "Could not add stroke");
                        }

                    }
                    // Strokes that failed to add are dropped too; the failure is reported through
                    // sendMsg or invalidContext.
                    strokes.removeAllElements();
                }

                if (strokesAdded) {
                    // A result is now expected, so hwrUserPause holds back the pause until
                    // hwrResult sets this back to true.
                    canSendPause = false;
                    ICRNative.recognize(hwrHandle);
                    recognitionMutex.notifyAll();
                }
            }
        }
    }

    private long lastDoubleTap = 0;
    private long lastSingleTap = 0;
    private HWRStroke lastTap;

    public void onDoubleTap(long time) {
        lastDoubleTap = time;
    }

    public void onSingleTap(long time) {
        lastSingleTap = time;
    }

    /**
     * A tap held back until it is known not to be the first of a double tap.
     */
    class HWRStroke {
        public HWRStroke(Stroke stroke, long time, Rectangle bb) {
            singleTapTimer = new InactivityTimer() {
                protected void notifyNoActivity() {
                    send();
                }
            };
            singleTapTimer.startTimer(DOUBLE_TAP_INTERVAL);
            this.strokeTime = time;
            this.stroke = stroke;
            this.bb = bb;
            // Creation time on the internal clock, used by isDoubleTap; strokeTime is the stroke's
            // own time passed on to the recognizer.
            this.time = SystemConfig.getInternalTime();
        }

        public Stroke stroke = null;
        public long time = 0;
        public InactivityTimer singleTapTimer = null;
        public Rectangle bb;
        public long strokeTime = 0;
        public boolean sent = false;

        public void stopTimer() {
            if (singleTapTimer != null) {
                singleTapTimer.stopTimer();
                singleTapTimer = null;
            }
        }

        /**
         * Runs on the timer's thread as well as from filterTap; the sent flag keeps the tap from
         * being buffered twice.
         */
        public void send() {
            synchronized (strokeMutex) {
                if (!sent) {
                    stopTimer();
                    IsolateCommon.log.info("HWR sending singletap: delayed " + (SystemConfig.getInternalTime() - time) + "ms");
                    internalAddStroke(stroke, strokeTime, bb);
                    sent = true;
                    strokeMutex.notify();
                    lastTap = null;
                }
            }
        }
    }

    final static int TAP_AREA = 12 * 12;
    final static int DTAP_DISTANCE = 80;
    final static long DOUBLE_TAP_INTERVAL = 1000; // one second

    private final Object strokeMutex = new Object();

    /**
     * Strokes from a page (time > 0) count as taps only when their time equals the one last
     * reported by onSingleTap. Ink strokes (time 0) count as taps when the bounding box size is
     * below TAP_AREA, 12 * 12 = 144.
     */
    boolean isTap(Rectangle bb, long time) {
        boolean result;
        if (time > 0) {
            result = (time == lastSingleTap);
        } else {
            result = bb.getSize() < TAP_AREA;
        }

        if (result)
            IsolateCommon.log.info("HWR Single Tap Detected");
        return result;
    }

    /**
     * For ink strokes a double tap needs a held-back tap made less than DOUBLE_TAP_INTERVAL (1000
     * ms) ago, with centers less than DTAP_DISTANCE (80) apart. Page strokes match only the time
     * last reported by onDoubleTap.
     */
    boolean isDoubleTap(Rectangle bb, long time) {
        boolean result;
        if (time > 0) {
            result = (time == lastDoubleTap);
        } else {
            result = lastTap != null
                    && (SystemConfig.getInternalTime() - lastTap.time < DOUBLE_TAP_INTERVAL)
                    && getDistance(getCenter(lastTap.bb), getCenter(bb)) < DTAP_DISTANCE;
        }

        if (result)
            IsolateCommon.log.info("HWR Double Tap Detected");
        return result;
    }

    /**
     * Returns true when the stroke was taken by the filter and must not be added now. A held-back
     * single tap is released when its timer runs out, when a non-tap stroke arrives, or when a tap
     * arrives that does not pair with it.
     */
    boolean filterTap(Stroke stroke, long time, Rectangle bb) {
        if (!isTap(bb, time)) {
            //If a tap is followed by a stroke delivered before the tap's
            //inactivitytimer timed-out, then the tap becomes a single tap.
            if (lastTap != null) {
                lastTap.send();
                lastTap = null;
            }

            //This stroke is not a tap, so let this stroke pass.
            return false;
        }

        // Both taps of a double tap are dropped: the first tap's timer is stopped without sending
        // it, and the second is never buffered.
        if (isDoubleTap(bb, time)) {
            if (lastTap != null) lastTap.stopTimer();
            lastTap = null;
            // want to prevent this from triggering cross-out
            // logic.
            // changing this variable is safe because
            // logically there was no pen down for the
            // 2nd tap
            penDownTime = 0;
            IsolateCommon.log.info("HWR ate double tap");
        } else {
            //This is a tap, but we don't know yet if it is a single or double tap.
            //This timer is alive to send the tap to the recognizer as a single tap.

            // If a tap is followed by another tap before the previous tap's
            // timer timed-out, then the previous tap becomes a single tap.
            if (lastTap != null) lastTap.send();

            // Holds the tap back for up to DOUBLE_TAP_INTERVAL so a second tap can still turn it
            // into a double tap.
            lastTap = new HWRStroke(stroke, time, bb);
        }
        return true;
    }

    public void addStroke(Stroke stroke) {
        synchronized (strokeMutex) {

            Rectangle bb = stroke.getBoundingBox();
            if (!doubleTapFilter || !filterTap(stroke, 0, bb)) {
                internalAddStroke(stroke, 0, bb);
                strokeMutex.notify();
            }
            recordTimerActivity();
        }
    }

    private void sendPause() {
        synchronized (recognitionMutex) {
            int result = ICRNative.sendResult(hwrHandle, 1); // request a user pause
            if (result == 1) invalidContext(); // context invalid
        }
    }

    /**
     * A TEtimeout of 0 or less turns off the pause timer entirely, so sendPause is never triggered
     * from here.
     */
    private void recordTimerActivity() {
        if (TEtimeout > 0) {
            if (TETimer == null) {
                if (TETimer == null)
                    TETimer = new InactivityTimer() {
                        protected void notifyNoActivity() {
                            sendPause();
                        }
                    };
            }
            if (TETimer.isStopped()) {
                TETimer.startTimer(TEtimeout);
            } else {
                // Restarts the timer if recording activity left it stopped, so every added stroke
                // leaves a running timer.
                TETimer.recordActivity();
                if (TETimer.isStopped())
                    TETimer.startTimer(TEtimeout);
            }
        }
    }

    /**
     * A null stroke means a page stroke; its time is buffered as a Long, and the worker passes it
     * to addStrokeTime0.
     */
    private void internalAddStroke(Stroke stroke, long time, Rectangle bb) {
        if (state != S_UNINITIALIZED) {
            // handle strike out option
            if (!optionAllowStrikeOut || !handleCrossout(bb)) {
                // add it to the strokes buffer
                if (stroke == null)
                    strokes.addElement(new Long(time));
                else
                    strokes.addElement(stroke);

                strokecount++;
                penDownTime = 0;
                // Leaving S_INITIALIZED blocks further option setters and resource loading.
                state = S_REC_BEGIN;
                if (null == textBBox) {
                    textBBox = bb;
                } else {
                    // textBBox grows to cover all buffered ink and is what isCrossOut compares
                    // against.
                    textBBox = textBBox.union(bb);
                }


            }
        } else
            throw new IllegalStateException("Cannot add strokes unless initialized");
    }

    private StrokeStorage ss = null;

    public void addStroke(PageInstance pageInstance, long time) {
        synchronized (strokeMutex) {
            if (state == S_UNINITIALIZED)
                throw new IllegalStateException("Cannot add strokes unless initialized");
            // The StrokeStorage is built from the first PageInstance passed in and reused for all
            // later calls.
            if (null == ss)
                ss = new StrokeStorage(pageInstance);

            Rectangle bb = ss.getStrokeBoundingBox(time);

            // A stroke not found in storage is reported and dropped, without counting as timer
            // activity.
            if (null == bb) {
                hwrError(time, HWREngine.ERROR_STROKE_NOT_IN_BUFFER);
            } else {
                if (!doubleTapFilter || !filterTap(null, time, bb)) {
                    internalAddStroke(null, time, bb);
                    strokeMutex.notify();
                }
                recordTimerActivity();
            }
        }
    }

    private boolean spanishDictionV1 = false;

    public void clearStrokes() {

        synchronized (strokeMutex) {
            if (lastTap != null) {
                // With a dictionary penlet client and an empty buffer, the held-back tap is sent
                // instead of clearing. The flag makes the next hwrResult send a pause and clear
                // the ink.
                if (client.toString().startsWith("com.belravan.dictionary.DictionaryPenlet") && strokes.size() == 0) {
                    //This timer is still alive, meaning that a single tap is still considered as it is.
                    IsolateCommon.log.info("HWR Spanish Dictionary detected");
                    lastTap.send();
                    spanishDictionV1 = true;
                    return;
                } else {
                    //Stop the timer.
                    lastTap.stopTimer();
                    lastTap = null;
                }
            }
        }

        // Native ink is cleared under strokeMutex, so it does not run while the worker is
        // feeding strokes; callers adding a stroke may already hold strokeMutex.
        int result;
        synchronized (strokeMutex) {
            strokes.removeAllElements();
            result = ICRNative.clearInk0(hwrHandle);
        }


        if (result == 1) invalidContext(); // context invalid

        // Clearing the ink also discards committed text and the running pause timer.
        clearStableResult();
        strokecount = 0;
        textBBox = null;
        if (TETimer != null) TETimer.stopTimer();
    }

    public void addResource(String resourceFilename) {
        addResourceSet(new String[]{resourceFilename});
    }

    private void invalidContext() {
        long time = System.currentTimeMillis();
        hwrError(time, "HWR Context has been replaced");
    }

    public void addResourceSet(String[] resourceSet) {
        long startt = SystemConfig.getInternalTime();
        // Resources can only be attached before the first stroke; once a stroke has been added the
        // state is S_REC_BEGIN and this throws.
        if (state == S_INITIALIZED) {

            for (int i = 0; i < resourceSet.length; i++) {
                String s = resourceSet[i];
                if (resources.get(s) != null) {
                    IsolateCommon.log.warn("HWR: resource already added: " + s);
                    // not fatal just skip to next resource
                    continue;
                }

                // A dynamic lexicon is a '|'-separated word list after the prefix, for example
                // "dynamic:lexicon:cat|dog|".
                if (s.startsWith("dynamic:lexicon:")) {
                    Tokenizer t = new Tokenizer(s.substring("dynamic:lexicon:".length()), '|');
                    while (t.hasMoreTokens()) {
                        String word = t.nextToken();
                        int result = ICRNative.addDynamicLexiconWord(hwrHandle, word);
                        // Code 2 stops adding this lexicon's remaining words; code 1 reports the
                        // invalid context and goes on.
                        if (result == 2) { // error: skip the rest of this lexicon
                            ICRNative.sendMsg(hwrHandle, 2, "Unable to add word to dynamic lexicon: " + word);
                            break;
                        } else if (result == 1) { // context invalid
                            invalidContext();
                        }
                    }
                } else if (s.startsWith("dynamic:subset")) {
                    // skip
                } else {

                    int pos = s.indexOf(':');

                    //without a jar prefix, it is an icr resource, not an app resource
                    String file = IsolateCommon.getLocaleJar(locale);
                    // "jar:path" loads path from "/penlets/jar"; a name without ':' loads "icr/" +
                    // name from the locale jar. Example: "app:res/x" reads "res/x" from
                    // "/penlets/app".
                    if (pos >= 0) {
                        file = new StringBuffer("/penlets/").append(s.substring(0, pos)).toString();
                        s = s.substring(pos + 1);
                    } else {
                        s = new StringBuffer("icr/").append(s).toString();
                    }

                    System.out.print("HWR(" + hwrHandle + ") Attaching Resource: " + file + ":" + s);

                    long start = SystemConfig.getInternalTime();
                    Object decoder = RuntimeNative.getResource(file, s);
                    if (decoder == null) {
                        System.out.println();
                        ICRNative.sendMsg(hwrHandle, 2, "Could not find resource: " + file + ":" + s);
                        continue;
                    }
                    int result = ICRNative.attachResource0(hwrHandle, decoder);
                    System.out.println(" in " + (SystemConfig.getInternalTime() - start) + " ms");

                    // Only a successful attach is recorded; failures are reported through sendMsg
                    // and the next resource is tried.
                    if (result == 0) { // success
                        resources.put(resourceSet[i], s);
                    } else if (result == 1) { // context invalid
                        invalidContext();
                    } else if (result == 3) { // out of memory
                        ICRNative.sendMsg(hwrHandle, 2, "Too much resources in context: " + resourceSet[i]);
                    } else {
                        ICRNative.sendMsg(hwrHandle, 2, "Unable to attach resource: " + resourceSet[i]);
                    }
                }
            }
            System.out.println("Attached all resources in " + (SystemConfig.getInternalTime() - startt) + " ms");
        } else
            throw new IllegalStateException("Cannot add resources unless freshly initialized");

    }

    // returns true if lineBox is a cross out of Text.
    private boolean isCrossOut(Rectangle lineBox) {
        // The line must reach strictly past both the left and right edges of the text and be at
        // most LINE_HEIGHT (120) tall. Example: text x 100..300 and a line x 90..310, 40 high,
        // qualifies if intersectsWith also returns 3.
        int intersect = lineBox.intersectsWith(textBBox);
        // line box intersects text box
        int lx1 = lineBox.getX();
        int lx2 = lx1 + lineBox.getWidth();
        int tx1 = textBBox.getX();
        int tx2 = tx1 + textBBox.getWidth();

        return ((intersect == 3)
                && (lx1 < tx1) && (lx2 > tx2) // line extends past right and left of text
                && (lineBox.getHeight() <= LINE_HEIGHT));  // line height within LINE_HEIGHT
    }

    /**
     * Returns the bounding box of the current ink in the engine.
     *
     * @return the Rectangle bounding box of the current ink
     */
    public Rectangle getTextBoundingBox() {
        return textBBox;
    }

    /**
     * In-Memory implementation of subset knowledge.
     */
    public static class SubsetKnowledgeResourceImpl extends SKDynamicResource {
        static class SubsetKnowledgeResourceImplCmd {
            boolean isEnableCmd;
            String characters;

            SubsetKnowledgeResourceImplCmd(boolean _isEnableCmd, String _characters) {
                isEnableCmd = _isEnableCmd;
                characters = _characters;
            }
        }

        Vector commands = new Vector();

        /**
         * Replacing the command list makes this the base state; later enable or disable calls
         * apply on top of it.
         */
        public void disableAllCharacters() {
            commands.removeAllElements();
            commands.addElement(new SubsetKnowledgeResourceImplCmd(false, null));
        }

        public void enableAllCharacters() {
            commands.removeAllElements();
            commands.addElement(new SubsetKnowledgeResourceImplCmd(true, null));
        }

        public void disableCharacters(String characters) {
            commands.addElement(new SubsetKnowledgeResourceImplCmd(false, characters));
        }

        public void enableCharacters(String characters) {
            commands.addElement(new SubsetKnowledgeResourceImplCmd(true, characters));
        }

        public String getURI() {
            return "dynamic:subset";
        }
    }

    /**
     * In-Memory implementation of lexicon knowledge.
     */
    public static class LexiconKnowledgeResourceImpl extends LKDynamicResource {
        Vector words = new Vector();

        /**
         * Duplicates, compared with equals, are rejected and return false.
         */
        public boolean addWord(String word) {
            if (words.contains(word))
                return false;
            else {
                words.addElement(word);
                return true;
            }
        }

        public boolean removeWord(String word) {
            if (words.contains(word)) {
                words.removeElement(word);
                return true;
            } else
                return false;
        }

        /**
         * Every word is followed by '|', e.g. "cat", "dog" gives "dynamic:lexicon:cat|dog|". A
         * word containing '|' would be split into two words when addResourceSet parses it.
         */
        public String getURI() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("dynamic:lexicon:");
            for (int i = 0; i < words.size(); i++) {
                buffer.append((String) words.elementAt(i));
                buffer.append("|");
            }
            return buffer.toString();
        }
    }

    // no-ops
    public void setGuidelines(long baseline, long midline) {
    }

    public void startNewIsolatedCharacter(short characterType) throws IllegalArgumentException {
    }

    public LKDynamicResource createLKDynamicResource() {
        return new LexiconKnowledgeResourceImpl();
    }

    public SKDynamicResource createSKDynamicResource() {
        return new SubsetKnowledgeResourceImpl();
    }

    public void hwrCrossingOut(long time, String hwrAtCrossingOut) {
        if (null != client) client.hwrCrossingOut(time, hwrAtCrossingOut);
    }

    /**
     * If the Listener is not null, the Listener's HWRListener.hwrResult method will be called
     */
    public void hwrResult(long time, String hwrText) {
        // Text committed through addStableResult is put before every result and pause until
        // clearStrokes resets it.
        hwrText = stableResult + hwrText;
        System.out.println("hwrResult = " + hwrText + " client=" + client);
        canSendPause = true;
        if ((null != client) && (strokecount > 0)) {
            client.hwrResult(time, hwrText);
            // Sends the pause right after the result, then clears the ink held back by
            // clearStrokes.
            if (spanishDictionV1) {
                spanishDictionV1 = false;
                client.hwrUserPause(time, hwrText);
                clearStrokes();
            }
        }
    }

    /**
     * If the Listener is not null, the Listener's HWRListener.hwrUserPause method will be called
     */
    public void hwrUserPause(long time, String hwrText) {
        hwrText = stableResult + hwrText;
        System.out.println("hwrUserPause = " + hwrText + " client=" + client);
        boolean callClient = false;
        synchronized (recognitionMutex) {
            synchronized (strokeMutex) {
                // The pause goes to the client only when no pen is down, nothing is buffered or
                // held back as a tap, the engine is running, ink exists and no result is pending.
                if ((penDownTime == 0) && strokes.size() == 0
                        && TETimer.isStopped() && lastTap == null
                        && !exit && strokecount > 0
                        && canSendPause) {
                    callClient = true;
                } else {
                    if (penDownTime != 0) System.out.println("HWREngine.hwrUserPause penDownTime>0");
                    if (strokes.size() != 0) System.out.println("HWREngine.hwrUserPause strokes.size()>0");
                    if (!TETimer.isStopped()) System.out.println("HWREngine.hwrUserPause TETimer is not stopped");
                    if (lastTap != null) System.out.println("HWREngine.hwrUserPause lastTap is not null");
                    if (exit) System.out.println("HWREngine.hwrUserPause exit");
                    if (strokecount == 0) System.out.println("HWREngine.hwrUserPause strokecount=0");
                    if (!canSendPause) System.out.println("HWREngine.hwrUserPause result en route");
                    // The pause is refused, so the timer is re-armed to try again. Example:
                    // TEtimeout 2000 gives startTimer(1500, 2000); at 500 or below the plain
                    // timeout is used.
                    if (TETimer.isStopped()) {
                        if (TEtimeout > 500)
                            TETimer.startTimer(TEtimeout - 500, TEtimeout);
                        else
                            TETimer.startTimer(TEtimeout);


                    }
                }
            }
        }

        if (callClient && (null != client)) client.hwrUserPause(time, hwrText);
    }

    /**
     * If the handler is not null, the Listener's HWRListener.hwrError method will be called
     */
    public void hwrError(long time, String error) {
        if (null != client) client.hwrError(time, error);
    }

    /**
     * add a resource using a bundle of HWRResource
     *
     * @param resources resources
     */
    public void addResourceSet(Resource[] resources) {
        String[] uris = new String[resources.length];
        for (int i = 0; i < resources.length; i++)
            uris[i] = resources[i].getURI();
        addResourceSet(uris);
    }

    /**
     * Creates a resource handle for a given resource name.
     *
     * @param resourceName the name of the resource
     * @return the handle for the resource or null if the name is null or empty.
     */
    public Resource createAppResource(String resourceName) {
        if (resourceName == null || resourceName.length() == 0) {
            return null;
        }
        return new AppResource(locale, resourceName, clientPenletInstance.getId());
    }

    String stableResult = "";

    public void addStableResult(String result) {
        System.out.println("hwrStableResult: " + stableResult + " + " + result);
        stableResult = stableResult + result;
    }

    private void clearStableResult() {
        stableResult = "";
    }

    public Locale getLocale() {
        return (locale);
    }
}

package com.belravan.buttons;

import com.belravan.afp.PageInstance;
import com.belravan.display.Displayable;
import com.belravan.event.DocumentEvent;
import com.belravan.event.MenuEvent;
import com.belravan.event.PenTipEvent;
import com.belravan.event.StrokeEvent;
import com.belravan.geom.Shape;
import com.belravan.geom.Stroke;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.AbstractPenletPlugin;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.Region;
import com.belravan.penlet.RegionCollection;
import com.belravan.storage.StrokeStorage;
import com.belravan.ui.MediaPlayer;
import com.belravan.util.InactivityTimer;

import java.io.InputStream;

/**
 * This plugin implements the action of the user drawing a button on the
 * paper.
 * 
 * <br>
 * A <code>DrawnButtonController</code> is a plugin that provides the
 * core capabilities for a Penlet to present one or more buttons on the
 * paper for the user to press, get input from the buttons and perform some
 * actions, and then let the user leave the buttons on the page, which are
 * now "active and live".
 * 
 * <p>
 * Essentially, the controller takes care of interacting with the user to
 * get the buttons and letting a subclass of this automatically take care
 * of presenting the user with the current button instructions and 
 * processing the shapes and button actions.
 * 
 */
public class DrawnButtonController extends AbstractPenletPlugin
{
  /**
   * Each controller gets its own media player. A null strategy selects RectangleBounds.
   */
  public DrawnButtonController(Penlet penlet)
  {
    super(penlet, true);
    mediaPlayer = MediaPlayer.newInstance(penlet);
    setBoundsStrategy(null);
  }

  public boolean onStrokeEvent(StrokeEvent ev)
  {
    // After the last button, events are swallowed until the plugin leaves FINISHED_STATE.
    if(FINISHED_STATE == state) return true;

    // With multi-processing, we anticipate getting stroke/event animations and other events,
    // like taps or other button clicks before the transition to the GET_INPUT state.  
    // So these early events are ignored until the control state has been reached.
    if(WAITING_TO_START_STATE == state) return true;
    
    switch(ev.getId())
    {
    case StrokeEvent.STROKE_CREATED:
      
      // A double tap stroke event comes after a 103 pentip event in a double tap,
      // so, filter it out here.
      if(filterDoubleTapStroke)
      {
        filterDoubleTapStroke = false;
        return true;
      }
      
      if(state == GETTING_INPUT_STATE)
      {
        // Guarded because processButton, possibly on the inactivity timer thread, reads and resets
        // the same bounds.
        synchronized(boundsLock)
        {
          // Add shape to button under construction.
          long strokeId = ev.getTime();
          addButtonStroke(currentPage, strokeId);
        }

        // Start or restart inactivity timer if we're a non-zero, positive timeout.
        if(inputTimeout > 0)
        {
          if(inactivityTimer == null)
          {
            inactivityTimer = new InactivityTimer()
            {
              protected void notifyNoActivity()
              {
                IsolateCommon.log.debug("DrawnButtonController: Inactivity after " + inputTimeout + "ms");
                processButton();
              }
            };
          }

          if(inactivityTimer.isStopped())
          {
            inactivityTimer.startTimer(inputTimeout);
          }

          inactivityTimer.recordActivity();
        }
      }
    }

    // We've intercepted the stroke, so don't let any other penlets see it.
    return true;
  }

  private void setBoundsStrategy(BoundsStrategy boundsStrategy)
  {
    if(boundsStrategy == null) boundsStrategy = new RectangleBounds(); 
    
    currentBounds = boundsStrategy;
  }
  
  private void addButtonStroke(PageInstance page, long time)
  {
    Stroke stroke = StrokeStorage.getStroke(page, time);

    // A stroke missing from storage is ignored.
    if(stroke != null) currentBounds.addShape(stroke);
  }

  private Shape getButtonBounds()
  {
    Shape bounds = currentBounds.getBounds();

    // Reset straight after reading, so the next button starts empty. Callers hold boundsLock.
    currentBounds.resetBounds();

    return bounds;
  }

  private void stopInactivityTimer()
  {
    if(inactivityTimer != null) inactivityTimer.stopTimer();
  }

  private void processButton()
  {
    // Prevent re-entrancy of this section of the code.
    synchronized(this)
    {
      // A double tap and the inactivity timer can both reach here. The second caller returns, and
      // the finally block clears the latch on every exit.
      if(processButtonLatch) return;
      processButtonLatch = true;
    }
    
    try
    {
      Shape bounds;
  
      synchronized(boundsLock)
      {
        bounds = getButtonBounds();
      }
      
      // Without bounds no region is made and the current button stays in progress.
      if(bounds == null) return;
      
      // Stop the inactivity timer here so it doesn't go off again after processing a Button
      stopInactivityTimer();
  
      // Tell the collection about the new region defined, which is
      // the area defined by the user, and let the collection add it
      // to the collection and handle any callbacks.
      RegionCollection rc = getPenlet().getContext().getRegionCollection(currentPage);
      
      // Get the original region and its attributes but then create
      // a new region with the drawn area or bounds.
      Bookmarkable b = buttons[currButtonIndex]; // Get/Use originally defined region
      Region r = rc.addRegion(bounds, 
          new Region(b.getBookmarkAreaId(),
                     b.getBookmarkZOrder(), 
                     true, 
                     false));
  
      IsolateCommon.log.debug("DrawnButtonController: region=" + r);
  
      finish();
    }
    finally
    {
      processButtonLatch = false;
    }
  }

  public boolean onPenTipEvent(PenTipEvent ev)
  {
    if(FINISHED_STATE == state) return true;

    // With multi-processing, we anticipate getting stroke/event animations and other events,
    // like taps or other button clicks before the transition to the GET_INPUT state.  
    // So these early events are ignored until the control state has been reached.
    if(WAITING_TO_START_STATE == state)
    {
      // Only a pen down starts the input.
      if(PenTipEvent.PEN_TIP_PEN_DOWN == ev.getId())
      {
        // Falls through to the switch, so the same pen-down also counts as the first input event.
        changeState(GETTING_INPUT_STATE);
      }
      else return true;
    }

    switch(ev.getId())
    {
    case PenTipEvent.PEN_TIP_PEN_DOWN:
      // Strokes are later looked up on the page recorded at the last pen-down.
      currentPage = ev.getPageInstance();
      // Show the current button's own displayable if it differs from
      // the one currently shown.
      Bookmarkable b = buttons[currButtonIndex];
      Displayable d = b.getBookmarkDisplayable();
      if(getDisplay().getCurrent() != d)
      {
        getDisplay().setCurrent(d);
      }

      // Since the user has done something on the paper, stop inactivity timer, if running.
      stopInactivityTimer();

      break;

    case PenTipEvent.PEN_TIP_DOUBLE_TAP:
      
      // Ends the current button at once instead of waiting for the timeout.
      if(state == GETTING_INPUT_STATE)
      {
        processButton();
      }
      
      // There may be a stroke event for the double tap that we'll
      // eventually get, so we ignore *1* stroke event pertaining
      // to a double tap.
      filterDoubleTapStroke = true;
      
      break;

    }

    // We've intercepted the pentip, so don't let any other penlets see it.
    return true;
  }

  public boolean onMenuEvent(MenuEvent ev)
  {
    if(FINISHED_STATE == state) return true;

    // False leaves the event to other handlers. MenuBookmarkController treats it as a cue to
    // deactivate.
    return false;
  }

  public boolean onDocumentEvent(DocumentEvent ev)
  {
    if(FINISHED_STATE == state) return true;

    return false;
  }
  
  /**
   * Play a resource clip.
   */
  void play(String clip)
  {
    InputStream res = IsolateCommon.getSystemResource(clip);
    // A missing resource is skipped silently.
    if(res != null) mediaPlayer.play(res, MediaPlayer.getMimeType(clip));
  }

  private void finish()
  {
    // Called before the index advances, so the hook receives the button just completed.
    buttonDone(buttons[currButtonIndex]); // Utilize existing button defn

    ++currButtonIndex;

    // The state stays GETTING_INPUT_STATE, and the next button's instructions are shown.
    if(currButtonIndex < buttons.length)
    {
      // We have another button to get from the user, so reset things
      // to start making that button.
      resetSetup();
    }
    else
      // We've got all the buttons we need, so perform the done action
      // for all of them.
    {
      // The state is set first, so events stay swallowed if allButtonsDone delays deactivation.
      changeState(FINISHED_STATE);
      allButtonsDone();
    }
  }

  /* (non-Javadoc)
   * @see com.belravan.penlet.AbstractPenletPlugin#activate()
   */
  public boolean activate()
  {
    // Needs a non-empty button array from setButtons. Returns false if already active.
    if(active || buttons == null) return false;

    // Saved before changeState replaces the current displayable. deactivate restores it.
    saveDisplay();

    // Every activation starts again from the first button.
    currButtonIndex = 0;
    changeState(WAITING_TO_START_STATE);
    active = true;
    fireActivated();

    return true;
  }

  /* (non-Javadoc)
   * @see com.belravan.penlet.AbstractPenletPlugin#deactivate()
   */
  public void deactivate()
  {
    if(!active) return;

    active = false;
    restoreDisplay();
    changeState(IDLE_STATE);
    fireDeactivated();
  }

  private void resetSetup()
  {
    Bookmarkable b = buttons[currButtonIndex];

    Displayable d = b.getBookmarkDisplayable();

    if(d == null)
    {
      String name = b.getBookmarkDisplayName();
      // Falls back to the localized "button" text.
      if(name == null) name = TEXT_BUTTON;
      d = new ButtonPABDisplay(name);
    }

    getDisplay().setCurrent(d);
  }

  private void changeState(int state)
  {
    switch(state)
    {
    case WAITING_TO_START_STATE:
      // Entering WAITING_TO_START_STATE shows the instructions for the current button.
      resetSetup();
      break;
    }

    this.state = state;
  }

  public final void setButton(Bookmarkable button)
  {
    setButtons(new Bookmarkable[] { button });
  }

  public final void setButtons(Bookmarkable[] buttons)
  {
    // The array is indexed by currButtonIndex, so it cannot change while active.
    if(isActive()) throw new IllegalStateException();

    // An empty array is stored as null, so activate refuses it.
    if(buttons == null || buttons.length == 0) this.buttons = null;
    else this.buttons = buttons;
  }

  protected void buttonDone(Bookmarkable button)
  {
    play(ACKNOWLEDGE_SOUND);
  }

  protected void allButtonsDone()
  {
    // The default ends at once. Subclasses may override to keep FINISHED_STATE longer.
    deactivate();
  }

  /**
   * Sets the time, in milliseconds, that the plugin waits for further input
   * before processing the button.  A value of zero or less disables the timeout.
   */
  public final void setInputTimeout(long time)
  {
    inputTimeout = time;
  }
  
  private static final String TEXT_BUTTON;
  static
  {
    ResourceBundle bundle = IsolateCommon.getResourceBundle();
    TextResource tr = bundle.getTextResource("mb.text.button");
    // Used when the bundle lacks the key.
    TEXT_BUTTON = tr != null ? tr.getText() : "BUTTON";
  }

  private static final String ACKNOWLEDGE_SOUND = "/audio/SL_Ack.wav";

  public static final long DEFAULT_INPUT_TIMEOUT = 1000; // msec
  
  /**
   * IDLE goes to WAITING_TO_START on activate, then to GETTING_INPUT on the first pen-down, then
   * to FINISHED after the last button. deactivate returns to IDLE.
   */
  private static final int IDLE_STATE = 0;
  private static final int WAITING_TO_START_STATE = 1;
  private static final int GETTING_INPUT_STATE = 2;
  private static final int FINISHED_STATE = 3;
  
  private int state = IDLE_STATE;
  protected MediaPlayer mediaPlayer;
  private PageInstance currentPage;
  private BoundsStrategy currentBounds;
  private boolean filterDoubleTapStroke;
  private long inputTimeout = DEFAULT_INPUT_TIMEOUT;
  private InactivityTimer inactivityTimer;
  private boolean processButtonLatch;
  
  private Bookmarkable[] buttons;
  private int currButtonIndex;
  private final Object boundsLock = new Object();
}

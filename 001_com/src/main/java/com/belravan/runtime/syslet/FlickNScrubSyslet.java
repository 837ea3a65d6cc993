/*
 * Turns pen movement on paper scrollbar areas into scrub and flick calls on the current display. A
 * pen-down inside a horizontal or vertical scrub area starts scrubbing at once. A pen-down in open
 * paper (area 0) arms a tap-and-hold gesture instead, and scrubbing starts only if the pen stays
 * within a small tremor box for the hold time. While scrubbing, a timer-driven poller reads the
 * latest pen coordinate, settles the direction if it is not yet known, and passes the movement
 * since its previous poll to scrub. A finished stroke, or entering another area, ends the scrub
 * with a flick and registers or grows a scrollbar region around the movement. handlePenDown sets
 * the stroke storage, pen-down point, region and region collection, and the gesture, poller and
 * stroke handling all read them afterwards, so they rely on a pen-down having come first.
 */
package com.belravan.runtime.syslet;

import com.belravan.afp.PageInstance;
import com.belravan.display.Displayable;
import com.belravan.display.HorizontalFlickScrub;
import com.belravan.display.VerticalFlickScrub;
import com.belravan.event.PaperEvent;
import com.belravan.event.PenletEvent;
import com.belravan.geom.Point;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;
import com.belravan.geom.Stroke;
import com.belravan.hardware.IsolateNative;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Region;
import com.belravan.penlet.RegionCollection;
import com.belravan.penlet.RegionUtil;
import com.belravan.runtime.Job;
import com.belravan.runtime.SystemPenletInstance;
import com.belravan.storage.StrokeStorage;
import com.belravan.util.TapAndHoldGesture;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

public class FlickNScrubSyslet extends Syslet {
   
   /**
    * The pen may drift less than this many units on each axis during the hold and still count as
    * held still.
    */
   private static int MAX_HAND_TREMOR = 10;
   /**
    * While the direction is undecided, the pen must move more than this from the pen-down point on
    * an axis before the poller takes that axis as the scrub direction.
    */
   private static int MIN_DIRECTION_DETERMINATE = 100;
   /**
    * Area ids of scrollbar regions; registerRegion creates regions with these ids, and later
    * pen-downs in them start scrubbing directly.
    */
   public static final int AID_HORIZONTAL_SCRUB = 501;
   public static final int AID_VERTICAL_SCRUB = 502;
   /**
    * Hold time in milliseconds passed to tapAndHold.activate for a pen-down in open paper.
    */
   private static final long HOLD_DOWN_TIME = 750;
   /**
    * Period in milliseconds of the poller's timer.
    */
   private static final long POLL_FREQUENCY = 50;
   private static String FLICK_N_SCRUB_ON = "/audio/SL_Forward.wav";
   
   private TapAndHoldGesture tapAndHold;
   private StrokeStorage sStorage;
   
   private int penDownX;
   private int penDownY;
   
   private RegionCollection regions;
   private boolean currentlyScrubbbing;
   private TimerTask poller;
   private Timer timer;
   /**
    * Last position the poller saw on the scrub axis; 0 means there is no earlier sample, so that
    * poll only records a position.
    */
   private int last;
   /**
    * True while the scrub direction is still undecided and the poller must pick one from the pen's
    * travel.
    */
   private boolean newArea;
   /**
    * Chooses whether scrub and flick drive the horizontal or the vertical interface of the
    * display.
    */
   private int currentRegionType;
   private int systemInstanceId;
   private long penDownTime;
   /**
    * Job given with an open-paper pen-down; it is run once and cleared when the press turns out
    * not to be a hold.
    */
   private Job cancelTapJob;
   private Region penDownRegion;
   /**
    * Captured at pen-down so that a pen-up decides on app deactivation by the state at pen-down
    * time.
    */
   private boolean tapAndHoldCanProcessOpenPaperEvents;
   /**
    * Pen position when polling started; deactivateScrub builds the scrollbar region from it and
    * the last position.
    */
   private Point startCoord;
   
   public boolean isScrubbing()
   {
      return currentlyScrubbbing;
   }
   
   /**
    * Native flick-n-scrub is enabled only when the new displayable implements a scrub interface
    * with that direction enabled, and never in isolate 0.
    */
   public static void displayChanged(Displayable to){
       boolean enableFlickNScrub = (to instanceof HorizontalFlickScrub && ((HorizontalFlickScrub)to).isHorizontalFlickScrubEnabled()) ||
                               (to instanceof VerticalFlickScrub && ((VerticalFlickScrub)to).isVerticalFlickScrubEnabled());
       if (IsolateCommon.getInstanceId() == 0) {
          //disable Flick N Scrub in the main isolate
          enableFlickNScrub = false;
       }
       IsolateNative.enableFlickNScrub(enableFlickNScrub);
   }
   
   public FlickNScrubSyslet(SystemPenletInstance sysInstance) {
      this(sysInstance.getId());
   }
   
   public FlickNScrubSyslet(int systemInstanceId) {
       super(null);
       this.systemInstanceId = systemInstanceId;
       tapAndHold = new TapAndHoldGesture() 
       {
            public boolean handleTick(long ticksElapsed) 
            {
               //check to see if the pointer has moved a bit
               if (Math.abs(sStorage.getLastCoord().getX() - penDownX) < MAX_HAND_TREMOR && Math.abs(sStorage.getLastCoord().getY() - penDownY) < MAX_HAND_TREMOR)
               {
                  //user has not lifted pen up yet, so we don't know what mode to scrub in yet
                  playSystemResource(FLICK_N_SCRUB_ON);
                  // Pen stayed within MAX_HAND_TREMOR of the pen-down point on both axes, so
                  // scrubbing starts with newArea set and the poller picks the direction from the
                  // coming movement.
                  currentlyScrubbbing = true;
                  newArea = true;
                  pollerStart();
                  deactivate();
                  return true;        //we are done
               }
               else
               {
                  //pen moved - not a tap and hold
                  deactivate();
                  // Pen moved before the hold completed: an app that can't take open-paper events
                  // is deactivated; otherwise the caller's cancel job runs once.
                  if (!IsolateCommon.canProcessOpenPaperEvents()) IsolateCommon.deactivateActiveApp();
                  else if (cancelTapJob != null) {
                     cancelTapJob.doJob();
                     cancelTapJob = null;
                  }
                  return false;
               }
            }
         };
   }
   
   protected void playAppResource(String resource) {};
   
   public boolean canProcess(PenletEvent event) {
       if (!(event instanceof PaperEvent)) return false;
       PaperEvent paperEvent = (PaperEvent)event;
       return canProcessPaperEvent(event.eventId,paperEvent.areaId.getAreaId());
   }
   
   private boolean isvenabled() {
      return IsolateCommon.getDisplay().getCurrent() instanceof VerticalFlickScrub && ((VerticalFlickScrub)IsolateCommon.getDisplay().getCurrent()).isVerticalFlickScrubEnabled();
   }
   
   private boolean ishenabled() {
      return IsolateCommon.getDisplay().getCurrent() instanceof HorizontalFlickScrub && ((HorizontalFlickScrub)IsolateCommon.getDisplay().getCurrent()).isHorizontalFlickScrubEnabled();
   }
   
   /**
    * Events in a scrub area are always accepted. When either direction is enabled on the display,
    * pen-down, area-enter and pen-up are also accepted in area 0, and strokes are accepted while
    * scrubbing. For example, a pen-down in area 0 with horizontal scrubbing enabled reaches the
    * area-0 branch and returns true.
    */
   public boolean canProcessPaperEvent(int eventId,int areaId) {
       if (eventId == PaperEvent.PE_AREAENTER)
       {
          if ((areaId != AID_HORIZONTAL_SCRUB) && (areaId != AID_VERTICAL_SCRUB))
          {
             deactivateScrub();        //its important to reset the poller here.
             return false;        //ignore events that are not on the scrollbar
          }
       }
       
       boolean hresult=false;
       boolean vresult=false;
       boolean result=false;
       
       if (ishenabled()) hresult=true;
       if (isvenabled()) vresult=true;
       
       if ((areaId == AID_HORIZONTAL_SCRUB)||(areaId == AID_VERTICAL_SCRUB)) result=true;
       
       if (vresult||hresult) 
       {
           if ((eventId != PaperEvent.PE_PENDOWN)&&(eventId != PaperEvent.PE_AREAENTER)&&(eventId != PaperEvent.PE_PENUP))
           {
              if ((eventId == PaperEvent.PE_STROKE)&&(currentlyScrubbbing)) result=true;
           }
           else
              if ((areaId == AID_HORIZONTAL_SCRUB)&&hresult) result = true;
              else if ((areaId == AID_VERTICAL_SCRUB)&&vresult) result = true;
              else if (areaId == 0) result =  true;
       }
       // A rejected event means the pending press is not handled here, so the cancel job is run
       // once now.
       if (!result && cancelTapJob != null) {
           cancelTapJob.doJob();
           cancelTapJob = null;
       }
       return result;
   }
    
   public boolean processPaperEvent(PaperEvent event)
   {
       return processPaperEvent(event.eventId,event.time,event.areaId,event.pageInstance,null);
   }
   
   public boolean processPaperEvent(int id, long time, Region areaId, PageInstance pageInstance, Job cancelTapJob)
   {
       boolean result = false;
       if ((areaId.getAreaId() == AID_HORIZONTAL_SCRUB))
       {
          result = true;
       }
       if ((areaId.getAreaId() == AID_VERTICAL_SCRUB))
       {
          result = true;
       }
       // Area-0 events are handled if either direction is enabled, and scrub-area events only if
       // that area's direction is enabled. Scrub-area events still return true when disabled, so
       // they are reported as consumed.
       if (((areaId.getAreaId() == AID_HORIZONTAL_SCRUB)||(areaId.getAreaId() == 0))&&ishenabled()||
               ((areaId.getAreaId() == AID_VERTICAL_SCRUB)||(areaId.getAreaId() == 0))&&isvenabled())
       {
          switch(id)
          {
             case PaperEvent.PE_PENDOWN:
                handlePenDown(time,areaId, pageInstance, RegionUtil.getRegionCollection(IsolateCommon.getCurrentPageInstance(),systemInstanceId),cancelTapJob);
                result = true;
                break;
             case PaperEvent.PE_STROKE:
                if (handlePenStroke(time)) result=true;
                break;
             case PaperEvent.PE_PENUP:
                // The pen lifted in open paper before the hold time. The gesture stops, the cancel
                // job runs, and the app is deactivated if it could not take open-paper events at
                // pen-down; result stays false so the pen-up passes on.
                if ((areaId.getAreaId() == 0)&&tapAndHold.isActive())
                {
                   tapAndHold.deactivate();
                   if( this.cancelTapJob != null ) {
                       this.cancelTapJob.doJob(); 
                       this.cancelTapJob = null;
                   }
                   if (!tapAndHoldCanProcessOpenPaperEvents) IsolateCommon.deactivateActiveApp();
                } 
                else
                {
                   result = true;        //consume, so that it does not go to the application.  The application will not expect it if it has not seen the penDown
                }
                break;
          }
       }
       return result;
   }
   
   /**
    * Ends an active scrub. It grows the scrollbar region from startCoord to the last point, after
    * pulling that point ADJUST units back toward the start on the scrub axis. Then it stops the
    * poller and flicks with zero velocity. For example, horizontal with start x 1000 and last x
    * 1300 gives a last x of 1250, so the region spans 1000 to 1250 before padding.
    */
   public void deactivateScrub()
   {
      if (currentlyScrubbbing)
      {
         if (startCoord != null)
         {
            final int ADJUST = 50;        //must not grow startRegion by bigger than this
            Point lastCoord = sStorage.getLastCoord();
            if (currentRegionType == AID_HORIZONTAL_SCRUB)
            {
               if (lastCoord.getX() < startCoord.getX())
                  lastCoord.setX(lastCoord.getX()+ADJUST);
               else
                  lastCoord.setX(lastCoord.getX()-ADJUST);
            }
            else
            {
               if (lastCoord.getY() < startCoord.getY())
                  lastCoord.setY(lastCoord.getY()+ADJUST);
               else
                  lastCoord.setY(lastCoord.getY()-ADJUST);
            }
            Rectangle r = Shape.getUnion( startCoord, lastCoord);
            registerRegion(r);
         }
         IsolateCommon.log.debug("FlickNScrub: AreaEnter while scrubbing");
         // Cancel the poller thread
         resetPoller();
         currentlyScrubbbing = false;
         flick(currentRegionType,0,0);
      }
      
      // Native scrubbing is switched off here even when this syslet had no scrub running.
      if (IsolateNative.isScrubbing())
      {
         IsolateNative.enableScrubbing(false);
      }
   }
    
   public boolean processTapEvent(int tapEventId, int x, int y, long time){return false;}
   
   private synchronized void setRegionType( int regionType ) {
      this.currentRegionType = regionType;
   }
   
   private void handlePenDown(long time, Region region, PageInstance page, RegionCollection regions, Job cancelTapJob) 
   {
      this.regions = regions;
      // A fresh StrokeStorage for the pen-down page; its last coordinate is taken as the pen-down
      // point.
      sStorage = new StrokeStorage(page);
      penDownX = sStorage.getLastCoord().getX();
      penDownY = sStorage.getLastCoord().getY();
      penDownTime = time;
      penDownRegion = region;
      int AID = region.getAreaId();
      if (AID == 0) 
      {
         //user has stepped outside of the scroll bar, defer region type until user does something interesting
         newArea = true;
         
         tapAndHoldCanProcessOpenPaperEvents = IsolateCommon.canProcessOpenPaperEvents();
         
         //holding the pen down long enough starts scrubbing
         this.cancelTapJob = cancelTapJob;
         tapAndHold.activate(HOLD_DOWN_TIME);
      } 
      else 
      {
         // In a scrub area the direction comes from the area itself, so scrubbing starts at once
         // with a zero scrub step and the poller.
         if (AID == AID_HORIZONTAL_SCRUB)
         {
            setRegionType(AID_HORIZONTAL_SCRUB);
         }
         if (AID == AID_VERTICAL_SCRUB)
         {
            setRegionType(AID_VERTICAL_SCRUB);
         }
         newArea = false;
         currentlyScrubbbing = true;
         scrub(currentRegionType, 0);
         pollerStart();   
      } 
   }
   
   private boolean handlePenStroke(long time) 
   {
      // A completed stroke ends polling, and last is reset so a later poller starts without a
      // stale sample.
      last = 0;
      resetPoller();
      cancelTapJob = null;
      if (tapAndHold.isActive()) 
      {
         tapAndHold.deactivate();
         if (!IsolateCommon.canProcessOpenPaperEvents()) IsolateCommon.deactivateActiveApp();
         //if we are still being called here, then user must have put the pen down for penDown event,
         //then lifted up and is in the middle of writing something, so we don't want to interfere with them.
         //So, exit now.
         return false;
      }
      if (currentlyScrubbbing) 
      {
         Stroke stroke = sStorage.getStroke(time);
         // getXY holds x,y pairs, so the point count is half its length.
         int numberOfPoints = stroke.getXY().length / 2;
         
         // if the user just touched the scollbar, stop without doing a "swipe"
         if (numberOfPoints < 6) {
            currentlyScrubbbing = false;
            return true;
         }

         // otherwise, flick using the movement over the last points of the stroke
         int xFinal = stroke.getX(numberOfPoints - 1);
         // Flick velocity is the displacement over the last four point intervals. For example, in
         // a 10-point stroke, x of 400 at index 5 and 520 at index 9 gives a deltaX of 120.
         int xFinalButFive = stroke.getX(numberOfPoints - 5);
         int yFinal = stroke.getY(numberOfPoints - 1);
         int yFinalButFive = stroke.getY(numberOfPoints - 5);
         
         // The stroke's box becomes, or grows, a scrollbar region, so the next pen-down there
         // scrubs directly.
         registerRegion(stroke.getBoundingBox());
         flick(currentRegionType, xFinal - xFinalButFive,yFinal - yFinalButFive);
         currentlyScrubbbing = false;
      }
      return true;
   }
   
   void registerRegion(Rectangle bb) {
      
      // Pads the box by 50 units on each side, so (100,200,30,40) becomes (50,150,130,140).
      Rectangle actualBB = new Rectangle(bb.getX() - 50, bb.getY() - 50, bb.getWidth() + 100, bb.getHeight() + 100);
      boolean bDelete = false;
      if (currentRegionType > 0 && penDownRegion.getAreaId() == currentRegionType )
      {
         //this is a scrollbar area we previously registered, so union with that previous area
         actualBB = actualBB.union(regions.getBoundingBox(penDownRegion));
         bDelete = true;
      }
      Region add = null;
      if (currentRegionType == AID_HORIZONTAL_SCRUB) {
         add = new Region(AID_HORIZONTAL_SCRUB, 0, true, false);
      } else if (currentRegionType == AID_VERTICAL_SCRUB) {
         add = new Region(AID_VERTICAL_SCRUB, 0, true, false);
      } else {
         // With no scrub type known, nothing is added, so the pen-down region is not removed
         // either.
         bDelete = false;
      }
      if (bDelete)
      {
         regions.removeRegion(penDownRegion);
      }
      if (add != null) {
         // The new region carries the scrub area id, which handlePenDown reads to pick the
         // direction without waiting.
         regions.addRegion(actualBB, add, false);
      }
   }
   
   /**
    * Calls the display only when it implements the interface for the given mode; any other mode or
    * display does nothing.
    */
   private synchronized void scrub(int mode, int value)
   {
       if (mode == AID_HORIZONTAL_SCRUB && IsolateCommon.getDisplay().getCurrent() instanceof HorizontalFlickScrub) {
           ((HorizontalFlickScrub)IsolateCommon.getDisplay().getCurrent()).scrubHorizontally(value);
       }
       if (mode == AID_VERTICAL_SCRUB && IsolateCommon.getDisplay().getCurrent() instanceof VerticalFlickScrub) {
           ((VerticalFlickScrub)IsolateCommon.getDisplay().getCurrent()).scrubVertically(value);
       }
   }
   
   /**
    * flick uses deltaX for horizontal mode and deltaY for vertical mode; the other delta is
    * ignored.
    */
   private synchronized void flick(int mode, int deltaX, int deltaY)
   {
       if (mode == AID_HORIZONTAL_SCRUB && IsolateCommon.getDisplay().getCurrent() instanceof HorizontalFlickScrub) {
           ((HorizontalFlickScrub)IsolateCommon.getDisplay().getCurrent()).flickHorizontally(deltaX);
       }
       if (mode == AID_VERTICAL_SCRUB && IsolateCommon.getDisplay().getCurrent() instanceof VerticalFlickScrub) {
           ((VerticalFlickScrub)IsolateCommon.getDisplay().getCurrent()).flickVertically(deltaY);
       }
   }
   
   /**
    * Timer task that runs every POLL_FREQUENCY ms while scrubbing and turns pen position changes
    * into scrub steps.
    */
   private class Poller extends TimerTask 
   {
      public Poller() 
      {
         // Each new poller starts with no earlier sample.
         last = 0;
      }
      
      public void run() 
      {
         
         // Check if this poller thread has been canceled
         if (!IsolateNative.isScrubbing())
         {
            IsolateCommon.log.info("Flick N Scrub: cancelling scrub");
            deactivateScrub();
            return;
         }
                  
         if( newArea ) 
         {
            //direction not known yet, decide it once the pen has moved far enough
            int x1 = sStorage.getLastCoord().getX(0);
            int y1 = sStorage.getLastCoord().getY(0);
            // Both axes are checked in turn, so if both pass the threshold in one poll, the
            // vertical direction wins.
            if (Math.abs(x1 - penDownX) > MIN_DIRECTION_DETERMINATE)
            {
               setRegionType(AID_HORIZONTAL_SCRUB);
               // If the chosen direction is disabled, polling stops and native scrubbing is
               // switched off; newArea is still cleared.
               if (!ishenabled())
               {
                  resetPoller();
               }
               newArea = false;
            } 
            if (Math.abs(y1 - penDownY) > MIN_DIRECTION_DETERMINATE)
            {
               setRegionType(AID_VERTICAL_SCRUB);
               if (!isvenabled())
               {
                  resetPoller();
               }
               newArea = false;
            }
         } 
         else if (currentRegionType == AID_HORIZONTAL_SCRUB) 
         {
            int x1 = sStorage.getLastCoord().getX(0);
            // The scrub step is the previous position minus the current one; for example, 800 then
            // 760 gives +40.
            if ((last != 0) && (last != x1)) 
            {
               scrub(currentRegionType, (last - x1));
            }
            last = x1;
         }
         else 
         {
            int y1 = sStorage.getLastCoord().getY(0);
            if ((last != 0)&& (last != y1)) 
            {
               scrub(currentRegionType, (last - y1));
            }
            last = y1;
         }
         try 
         {
            Thread.sleep(10);
         } 
         catch (InterruptedException ir) 
         {
         }
      }
   }
   
   /**
    * Cancels the task and timer, switches native scrubbing off and forgets startCoord; each part
    * is null-checked, so it also runs when nothing is active.
    */
   private void resetPoller()
   {
      if (poller != null) 
      {
         poller.cancel();
         poller = null;
      }
      
      if (timer != null) 
      {
         timer.cancel();
         timer = null;
      }
      IsolateNative.enableScrubbing(false);
      startCoord = null;

   }
   
   /**
    * Starts from a reset state and records startCoord from the current pen position. Native
    * scrubbing is enabled before scheduling, because the poller cancels itself whenever
    * isScrubbing is false. The task is scheduled with no delay.
    */
   private void pollerStart()
   {
      resetPoller();
      startCoord = sStorage.getLastCoord();
      timer = new Timer();
      poller = new Poller();
      IsolateNative.enableScrubbing(true);
      timer.schedule(new Poller(), 0, POLL_FREQUENCY );         
   }
   
}

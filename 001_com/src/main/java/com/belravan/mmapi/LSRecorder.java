/*
 * Implements an MMAPI Player that records from a DataSource. It moves through the states -1 (never
 * realized), REALIZED, PREFETCHED, STARTED and CLOSED. realize gets an engine handle and registers
 * the recorder in the proxy's handle table, prefetch claims the single recorder slot, and start
 * and stop drive the LSRecordControl last returned by getControl. State changes post events
 * through the proxy's event thread. The proxy's "closed" handling balances the count that realize,
 * or close on a never-realized recorder, adds.
 */
package com.belravan.mmapi;

import com.belravan.configuration.SystemConfig;
import com.belravan.hardware.MMAPINative;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.TimeBase;
import javax.microedition.media.protocol.DataSource;

public class LSRecorder implements Player {
	
  // -1: never realized and not yet counted by the proxy
  protected int state = -1;
  /**
   * Engine handle from EAS_AllocHandle, also used as this recorder's index in the proxy's players
   * table.
   */
  protected int easHandle = -1;
  /**
   * Set by the proxy when the native side ends the recording, so the control does not post a
   * second RECORD_STOPPED.
   */
  protected boolean recordLimitReached;
  protected DataSource source;
  /**
   * Set by getControl, and only once a record control has been requested.
   */
  private LSRecordControl recControl = null;
  
  /**
   * Holds the internal system time at the last start or stop, not a position in the media.
   */
  long currentMediaTime = 0;
  TimeBase playerTimeBase = null;
	
  public LSRecorder(DataSource source) {
    Log.println(1, "new LSRecorder("+source.getLocator()+"): "+this);
    this.source = source;
  }
	
  // @see javax.microedition.media.Player#realize
  public synchronized void realize() throws MediaException {
    Log.println(1, "rec realize called, state "+state);
    
    if (state == CLOSED) {
      throw new IllegalStateException();
    }
    
    // This covers both -1 and UNREALIZED, so calling realize again after deallocate gets a new
    // handle.
    if (!(state >= REALIZED)) {
      easHandle = MMAPINative.EAS_AllocHandle();
			
      // The check happens before registration, so a failed allocation leaves the recorder
      // unrealized.
      if (easHandle == -1) {
        throw new MediaException("Out of eas handles");
      }
			
      LSPlayerProxy.getProxy().addPlayer(this, easHandle);

      // Counted only on the first realize, so a later realize after deallocate does not count it
      // twice.
      if (state == -1)
        LSPlayerProxy.getProxy().playerCreated();
      state = REALIZED;
    }
  }
	
  // @see javax.microedition.media.Player#prefetch
  public synchronized void prefetch() throws MediaException {
    Log.println(1, "rec prefetch called, state "+state);
    if (state == CLOSED) {
      throw new IllegalStateException();
    }
    
    if (!(state >= REALIZED)) {
      realize();
    }
    
    // realizeRecorder throws an Error if another recorder holds the slot, leaving the state at
    // REALIZED.
    if (!(state >= PREFETCHED)) {
      LSPlayerProxy.getProxy().realizeRecorder();
      state = PREFETCHED;
    }
  }
	
  // @see javax.microedition.media.Player#start
  public synchronized void start() throws MediaException {
    Log.println(1, "rec start called, state "+state);
    
    if (state == CLOSED) {
      throw new IllegalStateException();
    }
    
    // Starting an already started recorder posts no second STARTED event.
    if (state == STARTED) {
      return;
    }
    
    if (!(state >= PREFETCHED)) {
      prefetch();
    }
    
    if (state == PREFETCHED) {
      state = STARTED;
      currentMediaTime = SystemConfig.getInternalTime();      
			LSPlayerProxy.getProxy().postEvent(this, PlayerListener.STARTED, new Long(currentMediaTime));
      
      // Without a record control nothing is recorded, so END_OF_MEDIA follows STARTED right away.
      if (recControl != null) {
        recControl.startRecordFromPlayer();
      } else {
        // issue endOfMedia event because no control has started recording yet
        currentMediaTime = SystemConfig.getInternalTime();      
        LSPlayerProxy.getProxy().postEvent(this, PlayerListener.END_OF_MEDIA, new Long(currentMediaTime));
      }
    }
  }
		
  // @see javax.microedition.media.Player#stop
  public synchronized void stop() {
    Log.println(1, "rec stop called, state "+state);
    
    if (state == CLOSED) {
      throw new IllegalStateException("Player in closed state");
    }
    
    // Outside STARTED, stop does nothing and posts no event.
    if (state == STARTED) {
      state = PREFETCHED;
      
      if (recControl != null) {
        recControl.stopRecordFromPlayer();
      }
      
      currentMediaTime = SystemConfig.getInternalTime();
      LSPlayerProxy.getProxy().postEvent(this, PlayerListener.STOPPED, new Long(currentMediaTime));
    }
  }
	
  // @see javax.microedition.media.Player#deallocate
  public synchronized void deallocate() {
    Log.println(1, "rec deallocate called, state: " + state);
    if (state == CLOSED) {
      throw new IllegalStateException();
    }
    // Covers -1 and UNREALIZED, neither of which holds a handle or the recorder slot.
    if (state <= UNREALIZED) {
      return;
    }
    
    if (state >= PREFETCHED) {
      stop();
    }
    
    // stop has moved a started recorder back to PREFETCHED, so every prefetched or started
    // recorder gives up the slot here.
    if (state >= PREFETCHED) {
      LSPlayerProxy.getProxy().unrealizeRecorder();
    }
    
    // The engine handle is released below, so a later realize allocates a new one.
    state = UNREALIZED;
    
    LSPlayerProxy.getProxy().removePlayerControl(this);
    
    MMAPINative.EAS_ReleaseHandle(easHandle);
  }
	
  // @see javax.microedition.media.Player#close
  public synchronized void close() {
    Log.println(1, "rec close called, state: " + state);
    if (state == CLOSED) {
      return;
    }

    // The count is raised here because the proxy lowers it when it handles this recorder's
    // "closed" event.
    if (state == -1) {
      // if we are unrealized, the recorder was never included in the count
      LSPlayerProxy.getProxy().playerCreated();
    } else {
      if (state >= REALIZED) {
        deallocate();
      }
    }
    
    state = CLOSED;
    
    // Posted after the state is CLOSED, so listeners get the event and are then removed by the
    // proxy.
    LSPlayerProxy.getProxy().postEvent(this, PlayerListener.CLOSED, null);
  }
	
  // @see javax.microedition.media.Player#addPlayerListener
  public synchronized void addPlayerListener(PlayerListener playerListener) throws IllegalStateException {
    Log.println(1, "rec addPlayerListener called");
    if (state == CLOSED) {
      throw new IllegalStateException("Cannot add listener to closed player");
    }
		
    LSPlayerProxy.getProxy().addPlayerListener(this, playerListener);
  }
	
  // @see javax.microedition.media.Player#removePlayerListener
  public synchronized void removePlayerListener(PlayerListener playerListener) throws IllegalStateException {
    if (state == CLOSED) {
      throw new IllegalStateException("Cannot remove listener to closed player");
    }
    if (!LSPlayerProxy.getProxy().removePlayerListener(this, playerListener)) {
    }
  }

  // @see javax.microedition.media.Player#getContentType
  public String getContentType() {
    // Throws while the state is -1 or UNREALIZED, i.e. while not realized.
    if (state == CLOSED || state <= UNREALIZED) {
      throw new IllegalStateException();
    }
    
    if (source instanceof StreamSource) {
      return source.getContentType();
    }
    
    return "unknown/unknown";
  }
	
  // @see javax.microedition.media.Player#getDuration
  public long getDuration() {
    if (state == CLOSED) {
      throw new IllegalStateException();
    }
		
    return TIME_UNKNOWN;
  }
	
  // @see javax.microedition.media.Player#getMediaTime
  public long getMediaTime() {
    if (state == CLOSED) {
      throw new IllegalStateException();
    }
    
    return currentMediaTime;
  }
	
  // @see javax.microedition.media.Player#getState
  public int getState() {
    // Callers never see -1; a recorder that was never realized reports UNREALIZED.
    return state == -1 ? UNREALIZED : state;
  }
	
  // @see javax.microedition.media.Player#getTimeBase
  public TimeBase getTimeBase() {
    if (state == CLOSED || state <= UNREALIZED) {
      throw new IllegalStateException();
    }
    
    // Falls back to the proxy's shared default time base until one is set.
    if (playerTimeBase != null) {
      return playerTimeBase;
    } else {
      return LSPlayerProxy.getTimeBase();
    }
  }
	
  // @see javax.microedition.media.Player#setLoopCount
  public void setLoopCount(int count) {
    if (state == CLOSED || state == STARTED) {
      throw new IllegalStateException();
    }
    
    // A count of 0 is rejected; other values are accepted and have no further effect.
    if (count == 0) {
      throw new IllegalArgumentException();
    }
  }
		
  // @see javax.microedition.media.Player#setMediaTime
  public long setMediaTime(long now) throws MediaException {
    if (state == CLOSED || state <= UNREALIZED) {
      throw new IllegalStateException();
    }
    
    return 0;
  }	  
	
  // @see javax.microedition.media.Player#setTimeBase
  public void setTimeBase(TimeBase master) throws MediaException {
    if (state == CLOSED || state <= UNREALIZED || state == STARTED) {
      throw new IllegalStateException();
    }
		
    playerTimeBase = master;
  }
	
  // @see javax.microedition.media.Controllable#getControl
  public Control getControl(String controlType) {
    // The proxy builds a new control on each call. Only a record control is kept, and the most
    // recent one is the one that start and stop drive.
    if (state == CLOSED || state <= UNREALIZED) {
      throw new IllegalStateException();
    }
		
    Log.println(1, "rec getControl: " + controlType);
    Control c = LSPlayerProxy.getProxy().getControl(this, controlType);
    
    if (c instanceof LSRecordControl) {
      recControl = (LSRecordControl)c;
    }
    
    return c;
  }
	
  // @see javax.microedition.media.Controllable#getControls
  public Control[] getControls() {
    if (state == CLOSED || state <= UNREALIZED) {
      throw new IllegalStateException();
    }
    
    return new Control[0];
  }

  // Notified by the proxy when record limit is reached
  protected void recordLimitReached() {
    recordLimitReached = true;
  }
}

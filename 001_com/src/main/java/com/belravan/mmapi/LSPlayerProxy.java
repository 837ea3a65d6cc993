/*
 * Coordinates MMAPI players with the native audio engine through one shared instance. It holds a
 * table of players indexed by engine handle, each player's listeners, counts of created and
 * realized players, and a queue of player events. Players and recorders call playerCreated,
 * realize, realizeRecorder and addPlayer as they change state, and post events for listeners. A
 * single background thread waits on the native engine, turns native event words into END_OF_MEDIA
 * or RECORD_STOPPED events, delivers the queue, and exits once no players are left. Static helpers
 * answer protocol, content-type and time-base queries.
 */
package com.belravan.mmapi;

import com.belravan.hardware.MMAPINative;
import com.belravan.isolate.IsolateCommon;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.TimeBase;

public class LSPlayerProxy implements Runnable {
	
  /**
   * Maps a player to either one PlayerListener or a Vector of them; addPlayerListener switches to
   * a Vector when a second listener arrives.
   */
  Hashtable playerListeners = new Hashtable(10);
  Hashtable playerControls = new Hashtable(10);
  
  /**
   * Guards playerListeners and eventQueue when they are changed.
   */
  Object listnerEventLock = new Object();
  Vector eventQueue = new Vector(5);
  /**
   * Keeps the run loop alive; run clears it when the last player is gone and the engine reports a
   * single thread.
   */
  boolean keepRunning = false;
  
  static LSPlayerProxy proxy = new LSPlayerProxy();
  static TimeBase defaultTimeBase = new DefaultTimeBase();
	
	/**
	 * Counts realized players; realize and unrealize change it, and run only lets the thread exit
	 * while it is 0.
	 */
	int realizedPlayers;
	Thread eventThread;
	
  Object threadExitObject = new Object();
	
	private LSPlayerProxy() {
	}
	
	/**
	 * Indexed by engine handle, so a handle must be below 32 for run to dispatch its native
	 * events.
	 */
	Player[] players = new Player[32];
	/**
	 * Counts players that are not yet closed; playerCreated raises it and processEvents lowers it
	 * when it handles a "closed" event.
	 */
	int playersCnt;
	
	/**
	 * Calls close on every registered player, which posts each player's CLOSED event through this
	 * proxy.
	 */
	public static void shutdown() {
		System.out.println("Checking for Running Players");
		for (int i = 0; i < proxy.players.length; i++) {
			if (proxy.players[i] != null) {
				System.out.println("Forced close Player");
				proxy.players[i].close();
			}
		}
	}
	
  /**
   * A recording instance id of 0 or more means some instance holds the single recorder slot.
   */
  public static boolean isRecordingInProgress() {
    return MMAPINative.getRecordingInstanceId() >= 0;
  }
  
  /**
   * Claims the slot with this isolate's id, or releases it with -1; realizeRecorder treats a false
   * return as a failed claim.
   */
  static boolean setRecordingInprogress(boolean value) {
    int instanceId = -1;
    if (value) {
      instanceId = IsolateCommon.getInstanceId();
    }
    return MMAPINative.setRecordingInstanceId(instanceId);
  }
  
	static LSPlayerProxy getProxy() {
		return proxy;
	}

	static int playerID = 1;
	
	/**
	 * Synchronized on the class so that callers racing for an ID each get a different value,
	 * starting from 1.
	 */
	static synchronized int getUniquePlayerID() {
		return playerID++;
	}
	
	/**
	 * notifyAll wakes the event thread if it is in run's wait(500) loop, so it sees the new count.
	 */
	protected synchronized void playerCreated() {
		playersCnt++;
		notifyAll();
	}
	
	/**
	 * The first realized player creates the native engine. It starts the event thread only when no
	 * recording holds the slot, because realizeRecorder starts the thread in that case.
	 */
	protected synchronized void realize() {
		realizedPlayers++;
		
		if (realizedPlayers == 1) {
			//first player we need to start the thread that will process events
			MMAPINative.EAS_Create();
      if (!isRecordingInProgress()) {
        keepRunning = true; // only keep thread running if not recording
        if (eventThread == null) {
          eventThread = new Thread(this);
          eventThread.start();
        }
      }
		}
	}
	
	/**
	 * Only one recorder can hold the native slot. A local check and a refused native claim both
	 * raise the same Error.
	 */
	protected synchronized void realizeRecorder() {
		if (isRecordingInProgress()) {
			throw new Error("Cannot have more than recorder");
		}
		if (!setRecordingInprogress(true)) {
			throw new Error("Cannot have more than recorder");
		}
		// If a player is already realized, the thread is already running, so it is only started
		// here when none is.
		if (realizedPlayers == 0) {
      keepRunning = true;
			if (eventThread == null) {
				eventThread = new Thread(this);
				eventThread.start();
			}
		}
	}
		
	private void stopThread() {
		//signal thread to exit
		keepRunning = false;
		//wake up event thread
		MMAPINative.EAS_TickEvents();
	}
	
	/**
	 * Stops at zero, so extra calls after the count reaches zero have no effect.
	 */
	protected synchronized void unrealize() {
		if (realizedPlayers > 0)
			realizedPlayers--;
		
		if (realizedPlayers < 0) {
			throw new Error("realizedPlayers has become negative");
		}
	}

	protected synchronized void unrealizeRecorder() {
		if (!isRecordingInProgress()) {
			throw new Error("Unrealize recorder with no recorder allocated");
		}
		setRecordingInprogress(false);
	}
	
	/**
	 * The engine starts at the current level of the shared internal volume player.
	 */
	protected void start() {
		int volume = LSInternalVolumePlayer.getStaticLevel();

		MMAPINative.EAS_Start(volume);
	}
	
	protected void stop() {
		MMAPINative.EAS_Stop();
	}
	
	/**
	 * A null listener is ignored. Adding the same listener twice stores it twice, so it is called
	 * twice for each event.
	 */
	protected void addPlayerListener(Player lsPlayer, PlayerListener playerListener) {
		synchronized (listnerEventLock) {
			if (playerListener != null) {
				if (playerListeners.containsKey(lsPlayer)) {
					Object o = playerListeners.get(lsPlayer);
					Vector v;
					
					if (o instanceof Vector) {
						v = (Vector)o;
					} else {
						v = new Vector(5);
						v.addElement(o);
						playerListeners.put(lsPlayer, v);
					}
					v.addElement(playerListener);
				} else {
					playerListeners.put(lsPlayer, playerListener);
				}
			}
		}
	}
	
	/**
	 * Returns true only while a Vector of listeners still has entries. It returns false when a
	 * single listener is removed, or when the listener was never registered.
	 */
	protected boolean removePlayerListener(Player player, PlayerListener playerListener) {
		synchronized (listnerEventLock) {
			Object o = playerListeners.get(player);
			
			if (o instanceof Vector) {
				Vector v = (Vector)o;
				v.removeElement(playerListener);
				return (v.size() != 0);
			} else if (o == playerListener) {
				playerListeners.remove(player);
			}
			return false;
		}
	}
	
	/**
	 * Drops every listener of the player; processEvents calls it while handling "closed".
	 */
	protected void removePlayerListener(Player player) {
		synchronized (listnerEventLock) {
			playerListeners.remove(player);
		}
	}
	
	/**
	 * Queues the event without waking the native wait. run uses this because it is already on the
	 * event thread.
	 */
	protected void postEventNS(Player player, String event, Object eventData) {
		LSPlayerEvent playerEvent = new LSPlayerEvent(player, event, eventData);
		synchronized (listnerEventLock) {
			eventQueue.addElement(playerEvent);
		}
	}
	
	/**
	 * Also ticks the native engine, so that run's EAS_WaitEvents returns and delivers the event.
	 */
	protected void postEvent(Player player, String event, Object eventData) {
		postEventNS(player, event, eventData);
		MMAPINative.EAS_TickEvents();
	}
	
	/**
	 * Delivers the events present when it starts and returns true if more arrived meanwhile. run
	 * then loops again without waiting.
	 */
	private boolean processEvents() {
		int size = eventQueue.size();
		for (int i = 0; i < size; i++) {
			LSPlayerEvent event = (LSPlayerEvent) eventQueue.elementAt(i);
			PlayerListener[] listeners = null;
			int listenerSize = 0;
			PlayerListener listener = null;

			// The listeners are copied under the player's monitor and called only after it is
			// released.
			synchronized (event.player) {
				Object o = playerListeners.get(event.player);
				if (o != null) {
					if (o instanceof Vector) {
						Vector v = (Vector)o;
						if (listeners == null || listeners.length < v.size()) {
							listeners = new PlayerListener[v.size()];
						}
						v.copyInto(listeners);
						listenerSize = v.size();
					} else {
						listener = (PlayerListener)o;
					}
				} else {
					listener = null;
					listenerSize = 0;
				}
			}

			// A listener that throws stops the remaining listeners for this event only; later
			// events are still delivered.
			try {
				if (listener != null) {
					listener.playerUpdate(event.player, event.event, event.eventData);
				} else if (listeners != null && listenerSize > 0) {
					for (int j = 0; j < listenerSize; j++) {
						listeners[j].playerUpdate(event.player, event.event, event.eventData);
					}
				}
			} catch (Throwable e) {
				System.out.println("Exception thrown in playerUpdate: " + e.getMessage());
			}

				synchronized (event.player) {			
					// Matches the CLOSED event posted by close(). It removes the player's
					// listeners and lowers playersCnt.
					if (event.event == "closed") {
						int state = -1;
						System.out.println("Closing: " + event.player);
						removePlayerListener(event.player);
						if (event.player instanceof LSPlayer) {
							state = ((LSPlayer)event.player).state;
						} else if (event.player instanceof LSRecorder) {
							state = ((LSRecorder)event.player).state;
						}
						// A recorder that was closed without being realized had its count raised
						// in close, so the decrement here balances it.
						if (state != -1) {
							synchronized (this) {
								playersCnt--;
							}
						}
					}
				}
		}

		//events posted while the queue was being processed
		//are moved to the front and kept for the next round
		synchronized (listnerEventLock) {
			// For example, if 3 events were queued at the start and 5 are queued now, elements 3
			// and 4 move to 0 and 1, the size becomes 2, and the method returns true.
			int newSize = eventQueue.size();
			if (newSize != size) {
				int j = 0;
				for (int i = size; i < newSize; i++, j++) {
					eventQueue.setElementAt(eventQueue.elementAt(i), j);
				}
				eventQueue.setSize(j);
				return true;
			}
			eventQueue.setSize(0);
		}
		return false;
	}
	
	/**
	 * The outer loop re-checks keepRunning under the lock. A realize that sets it just before the
	 * inner loop ends keeps the same thread running.
	 */
	public void run() {
		while (true) {
			boolean moreEvents = false;
			while (keepRunning || moreEvents) {
				int i = 0;
				if (!moreEvents) {
					// This only blocks when the last round left nothing queued.
					MMAPINative.EAS_WaitEvents();
				}

				// -1 means no native event. Otherwise the low 16 bits hold the first handle and
				// the next 16 bits the last one; for example 0x00030001 scans handles 1 to 3.
				if ((i = MMAPINative.EAS_GetEvents()) != -1) {
					int playerLow = (i & 0xFFFF);
					int playerHigh = ((i >> 16) & 0xFFFF);

					if (playerLow < 0 || playerLow >= players.length) {
						IsolateCommon.log.error("LSPlayerProxy.run: Invalid playerLow value of " + playerLow);
					} else if (playerHigh < 0 || playerHigh >= players.length) {
						IsolateCommon.log.error("LSPlayerProxy.run: Invalid playerHigh value of " + playerHigh);
					} else {
						for (i = playerLow; i <= playerHigh; i++) {
							if (players[i] != null) {
								if (players[i] instanceof LSPlayer) {
									int playerEvents = MMAPINative.EAS_GetPlayerEvents(i);
									// internalStop runs before the END_OF_MEDIA event is queued,
									// so getMediaTime reports the stopped position.
									if ((playerEvents & EVENTF_EOS) != 0) {
										((LSPlayer)players[i]).internalStop();
										postEventNS(players[i], PlayerListener.END_OF_MEDIA, new Long(players[i].getMediaTime()));
									}
								} else if (players[i] instanceof LSRecorder) {
									((LSRecorder)players[i]).recordLimitReached();
									postEventNS(players[i], PlayerListener.RECORD_STOPPED, new Long(System.currentTimeMillis()));
								}
							}
						}
					}
				}

				moreEvents = processEvents();

				synchronized (this) {
					// With no players and nothing queued, the thread polls every 500 ms while the
					// engine reports other threads. It leaves the loop as soon as a player is
					// created or an event is queued.
					if (playersCnt == 0 && !moreEvents) {
						while (MMAPINative.EAS_GetTotalThreadCount() > 1 && playersCnt == 0 && eventQueue.size() == 0) {
							try {
								wait(500);
							} catch (InterruptedException e) {
							}
						}
						// The thread stops only when the engine reports one thread and nothing is
						// realized. Otherwise it keeps looping without blocking, so it can see new
						// work.
						if ((MMAPINative.EAS_GetTotalThreadCount() == 1) && (realizedPlayers == 0)) {
							// we only want to stop the manager thread if realizedPlayers count is 0
							keepRunning = false;
						} else {
							moreEvents = true; //keep looping without waiting for events
						}
					}
				}
			}
			synchronized (this) {
				// if we are sure that we are going to exit, we end the
				// thread under the safety of a lock so if a new player
				// or recorder is allocated, one will spawn a new proxy
				if (!keepRunning) {
					eventThread = null;
					break;
				}
			}
		}
	}
	
	/**
	 * The handle comes from EAS_AllocHandle and is used directly as the index into players.
	 */
	protected void addPlayer(Player p, int handle) {
		players[handle] = p;
	}
	
	protected void removePlayer(int handle) {
		players[handle] = null;
	}
	
	/**
	 * Bit in EAS_GetPlayerEvents meaning the player reached the end of its media.
	 */
	private static final int EVENTF_EOS = 1;
	
	static String[] supportedPlaybackTypes = new String[] {"audio/wav", "audio/aac"};
	static String[] supportedRecordingTypes = new String[] {"audio/wav", "audio/aac", "unknown/unknown"};
	
	/**
	 * A null protocol is answered with the recording types; "file" and "capture" prefixes get
	 * playback and recording types, and any other protocol gets an empty array.
	 */
	public static String[] getSupportedContentTypes(String protocol) {
		if (protocol == null) {
			return supportedRecordingTypes;
		}
		
		if (protocol.startsWith("file")) {
			return supportedPlaybackTypes;
		} else if (protocol.startsWith("capture")) {
			return supportedRecordingTypes;
		} else {
			return new String[0];
		}
	}
	
	static String[] supportedProtocols = new String[] {"file", "capture"};
	
	/**
	 * For example, "audio/wav" gives both "file" and "capture", "unknown/unknown" gives only
	 * "capture", and an unlisted type gives an empty array.
	 */
	public static String[] getSupportedProtocols(String contentType) {
		if (contentType == null) {
			return supportedProtocols;
		}
		
		Vector v = new Vector();
		int i;
		
		for (i = 0; i < supportedPlaybackTypes.length; i++) {
			if (supportedPlaybackTypes[i].equals(contentType)) {
				v.addElement(supportedProtocols[0]);
				break;
			}
		}
		for (i = 0; i < supportedRecordingTypes.length; i++) {
			if (supportedRecordingTypes[i].equals(contentType)) {
				v.addElement(supportedProtocols[1]);
				break;
			}
		}
		
		String[] result = new String[v.size()];
		v.copyInto(result);
		
		return result;
	}
	
	/**
	 * This only checks the MIDI note range 0 to 127 and a positive duration.
	 */
	public static void playTone(int note, int duration, int volume) throws MediaException {
		if (note < 0 || note > 127 || duration <= 0) {
			throw new IllegalArgumentException("Tone out of range");
		}
	}
	
	public static TimeBase getTimeBase() {
		return defaultTimeBase;
	}	
	
	/**
	 * Builds a new control on each call when the name and player type match, and records it in
	 * playerControls; unmatched names return null.
	 */
	protected Control getControl(Player p, String control) {
		Control c = null;
		if (control.compareTo("MIDIControl") == 0 && p instanceof LSPlayer) {
			c = new LSMIDIControl((LSPlayer)p);
		}
		if (control.compareTo("RecordControl") == 0 && p instanceof LSRecorder) {
			c = new LSRecordControl((LSRecorder)p);
		} else 	if (control.compareTo("RateControl") == 0 && p instanceof LSPlayer) {
			c = new LSRateControl((LSPlayer)p);
		} else if (control.compareTo("VolumeControl") == 0 && p instanceof LSPlayer) {
			c = new LSVolumeControl((LSPlayer)p);
		}
		
		if (c != null) {
			playerControls.put(p, c);
		}
		
		return c;
	}

  /**
   * Called from deallocate to drop the player's entry.
   */
  protected void removePlayerControl(Player p) {
    playerControls.remove(p);
  }
}

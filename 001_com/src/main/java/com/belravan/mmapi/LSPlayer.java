/*
 * Plays audio through a native EAS handle opened from a stream or locator source, following the
 * MMAPI states UNREALIZED, REALIZED, PREFETCHED, STARTED and CLOSED. start calls prefetch and
 * prefetch calls realize when the player is behind, and deallocate closes the native handle so the
 * next realize opens a new one. The shared LSPlayerProxy is told about realize and unrealize,
 * start and stop, the registered handle, listeners and events. The flags field packs a two-bit
 * listener and end-event state, a media-time-set bit and a MIDI-locator bit.
 */
package com.belravan.mmapi;

import com.belravan.hardware.MMAPINative;
import com.belravan.runtime.AppResourceInputStream;
import com.sun.cldc.io.ResourceInputStream;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.TimeBase;
import javax.microedition.media.protocol.DataSource;

/**
 * This is a Player implementation trying to adhere to the MMAPI specification to the extent possible. Supports playing
 * from streams as well as from contents referenced by a locator.
 *
 */
public class LSPlayer implements Player, StreamPositioningControl {
    // -1 marks a newly created player that has never been realized
    protected int state = -1;
    private DataSource source;
    /**
     * -1 means no native handle is open; realize sets it and deallocate resets it after closing
     * the handle.
     */
    protected int easHandle = -1;
    /**
     * Low two bits of flags: 0 means no listener, 1 means a listener was added but no end event is
     * requested, 2 means an end event is requested on the native handle.
     */
    private static final int PF_Event_Mask = 0x3;
    /**
     * Set by setMediaTime and cleared by start; while it is set, getMediaTime returns
     * savedMediaTime instead of asking the native player.
     */
    private static final int PF_MediaTimeSet = 0x4;
    private static final int PF_MidiLocator = 0x8;
    private int flags;
    /**
     * Null until setTimeBase is called; getTimeBase then falls back to the proxy's time base.
     */
    TimeBase playerTimeBase = null;

    /**
     * The clamped value from the last setMediaTime, returned while PF_MediaTimeSet is on.
     */
    long savedMediaTime;

    /**
     * Passed as the length to EAS_OpenFileInResource; only a positive value from setBytesToPlay
     * replaces the -1 default.
     */
    private int bytesToPlay = -1;
    // The stream offset to start at, see StreamPositioningControl.setStartOffset
    private int startOffset = 0;

    /**
     * Basic constructor taking a data source.
     *
     * @param source
     * @throws MediaException
     *             if the data source is not supported.
     */

    public LSPlayer(DataSource source) throws MediaException {
        // Stream sources are checked here and must report exactly audio/wav, audio/aac or
        // audio/wv; locator sources are accepted now and can only fail later in realize.
        if (source instanceof StreamSource) {
            Log.println(1, "new LSPlayer(stream), " + source.getContentType());
            String type = source.getContentType();
            if (type == null) {
                throw new MediaException("Null content type");
            }
            if (!type.equals("audio/wav") && !type.equals("audio/aac") && !type.equals("audio/wv")) {
                throw new MediaException("Unsupported content type: " + type);
            }
        } else {
            Log.println(1, "new LSPlayer(" + source.getLocator() + ")" + source.getContentType());
        }
        this.source = source;
    }

    /**
     * Realizes, e.g. prepares for playback.
     */
    public synchronized void realize() throws MediaException, IllegalStateException {
        // Remembered so that playerCreated is sent to the proxy only when a player leaves the
        // never-realized -1 state.
        int originalState = state;
        MediaException exception = null;

        Log.println(1, "realize called, state: " + state + " handle: " + easHandle);
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        if (state >= REALIZED) {
            return;
        }

        // The proxy is realized before the source is opened; if nothing below reaches REALIZED,
        // unrealize undoes this before the exception is thrown.
        LSPlayerProxy.getProxy().realize(); // create native objects

        if (source instanceof StreamSource) {
            InputStream is = ((StreamSource) source).getStream();
            // A ResourceInputStream is opened in place with startOffset and bytesToPlay, while an
            // AppResourceInputStream is reopened by its URI, so the offset and length do not apply
            // to it.
            if (is instanceof ResourceInputStream) {
                try {
                    easHandle = MMAPINative.EAS_OpenFileInResource(is, source.getContentType(), startOffset, bytesToPlay);
                    state = REALIZED;
                } catch (IOException e) {
                    System.out.println("Unable to prefetch player from StreamSource");
                    exception = new MediaException("Unable to prefetch player from StreamSource");
                }
            } else if (is instanceof AppResourceInputStream) {
                try {
                    AppResourceInputStream inputStream = (AppResourceInputStream) is;
                    easHandle = MMAPINative.EAS_OpenFile(inputStream.getURI());
                    state = REALIZED;
                } catch (IOException e) {
                    System.out.println("Unable to prefetch player from StreamSource");
                    exception = new MediaException("Unable to prefetch player from StreamSource");
                }
            } else {
                Log.println(3, "Unsupported stream " + is);
                exception = new MediaException("Unsupported stream " + is);
            }
        } else if (source instanceof LocatorSource) {
            String locator = source.getLocator();
            // A MediaException from opening the MIDI stream is dropped here, so the state stays
            // below REALIZED and the generic exception below is thrown.
            if (locator.equals("device://midi")) {
                try {
                    easHandle = MMAPINative.EAS_OpenMidiStream();
                    state = REALIZED;
                    flags |= PF_MidiLocator;
                } catch (MediaException e) {
                }
            } else {
                try {
                    System.out.println("LSPlayer.realize: opening " + locator);
                    easHandle = MMAPINative.EAS_OpenFile(locator);
                    System.out.println("handle: " + easHandle);
                    state = REALIZED;
                } catch (IOException e) {
                    System.out.println("Unable to prefetch player from LocatorSource");
                    exception = new MediaException("Unable to prefetch player from LocatorSource");
                }
            }

        } else {
            System.out.println("Unknown DataSource");
            exception = new MediaException("Unknown DataSource");
        }

        if (state != REALIZED) {
            LSPlayerProxy.getProxy().unrealize(); // remove native objects

            if (exception != null) {
                throw exception;
            } else {
                throw new MediaException("Unknown problem during realize");
            }
        }

        // OK!
        LSPlayerProxy.getProxy().addPlayer(this, easHandle);
        if (originalState == -1) {
            // First realization of a newly created player
            LSPlayerProxy.getProxy().playerCreated();
        }

    }

    /**
     * Prefetches the player data and prepares for playback.
     */
    public synchronized void prefetch() throws MediaException, IllegalStateException {
        Log.println(1, "prefetch called, state: " + state + " handle: " + easHandle);
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        // Any exception from realize propagates and leaves the state as it was.
        if (state < REALIZED) {
            realize();
        }

        if (state == REALIZED) {
            // EAS_Prepare runs only on the REALIZED to PREFETCHED step; a player already
            // prefetched or started is left as it is.
            MMAPINative.EAS_Prepare(easHandle, true);
            state = PREFETCHED;
        }
    }

    /**
     * Starts playback.
     */
    public synchronized void start() throws MediaException, IllegalStateException {
        Log.println(1, "start called, state: " + state + " handle: " + easHandle);
        if (state == CLOSED) {
            throw new IllegalStateException();
        }

        if (state < PREFETCHED) {
            prefetch();
        }

        // Clearing PF_MediaTimeSet before the STARTED event makes getMediaTime report the native
        // position. With a listener, the end event is requested and the bits become 2, and
        // EAS_Resume runs last, after the event is posted.
        if (state == PREFETCHED) {
            state = STARTED;
            LSPlayerProxy.getProxy().start();
            flags &= ~PF_MediaTimeSet;
            if ((flags & PF_Event_Mask) != 0) {
                LSPlayerProxy.getProxy().postEvent(this, PlayerListener.STARTED, new Long(getMediaTime()));
                MMAPINative.EAS_RequestEndEvent(easHandle);
                flags = (flags & ~PF_Event_Mask) | 2;
            }
            MMAPINative.EAS_Resume(easHandle);

        }
    }

    /**
     * Pauses without posting an event; stop adds the STOPPED event when a listener is present.
     */
    protected synchronized void internalStop() {
        if (state == STARTED) {
            MMAPINative.EAS_Pause(easHandle);
            state = PREFETCHED;
            LSPlayerProxy.getProxy().stop();
        }
    }

    public synchronized void stop() throws IllegalStateException {
        Log.println(1, "stop called, state: " + state + " handle: " + easHandle);
        if (state == CLOSED) {
            throw new IllegalStateException();
        }

        if (state == STARTED) {
            internalStop();
            if ((flags & PF_Event_Mask) != 0) {
                LSPlayerProxy.getProxy().postEvent(this, PlayerListener.STOPPED, new Long(getMediaTime()));
            }
        }
    }

    public synchronized void deallocate() throws IllegalStateException {
        Log.println(1, "deallocate called, state: " + state + " handle: " + easHandle);
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        // A never-realized player has no handle and no proxy registration, so there is nothing to
        // release.
        if (state == -1) {
            // Player was never realized
            return;
        }

        // After stop, a started player is PREFETCHED, so every state from REALIZED up drops to
        // REALIZED and lower states drop to UNREALIZED; closing the handle below then leaves it
        // UNREALIZED.
        if (state >= PREFETCHED) {
            stop();
        }

        if (state < REALIZED) {
            state = UNREALIZED;
        } else {
            state = REALIZED;
        }

        // Dropping the bits from 2 to 1 keeps the listener known, so a later start requests the
        // end event again on the new handle.
        if ((flags & PF_Event_Mask) == 2) // End event has been requested
        {
            MMAPINative.EAS_IgnoreEndEvent(easHandle);
            flags = (flags & ~PF_Event_Mask) | 1;
        }
        // The handle's registration is removed from the proxy before the native handle is closed.
        if (easHandle != -1) {
            LSPlayerProxy.getProxy().removePlayer(easHandle);
        }
        LSPlayerProxy.getProxy().removePlayerControl(this);
        if (easHandle != -1) {
            if ((flags & PF_MidiLocator) != 0) {
                MMAPINative.EAS_CloseMidiStream(easHandle);
            } else {
                MMAPINative.EAS_CloseFile(easHandle);
            }
            // Reset so that later calls such as getDuration see no handle, and realize opens a
            // new one.
            easHandle = -1;
            state = UNREALIZED;
            LSPlayerProxy.getProxy().unrealize(); // remove native objects
        }

        // Only a ResourceInputStream is closed here; an IOException from closing is ignored.
        if (source instanceof StreamSource) {
            InputStream is = ((StreamSource) source).getStream();
            if (is instanceof ResourceInputStream) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

    }

    public synchronized void close() {
        Log.println(1, "close called, state: " + state + " handle: " + easHandle);
        if (state == CLOSED) {
            return;
        }

        // After deallocate, a state still above UNREALIZED means no handle was closed and
        // unrealize did not run, so it runs here. A never-realized player makes the playerCreated
        // call here instead, the same call realize makes on first realization.
        if (state != -1) {
            deallocate();
            if (state > UNREALIZED) {
                LSPlayerProxy.getProxy().unrealize();
            }
        } else {
            LSPlayerProxy.getProxy().playerCreated();
        }
        // Every close of a player that is not already closed ends with a CLOSED event that carries
        // null data.
        state = CLOSED;
        LSPlayerProxy.getProxy().postEvent(this, PlayerListener.CLOSED, null);
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#getContentType()
     */
    public String getContentType() {
        // Content type can be read only from REALIZED upward, since UNREALIZED is at or below that
        // bound and -1 is below it.
        if (state == CLOSED || state <= UNREALIZED) {
            throw new IllegalStateException();
        }

        return source.getContentType();
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#getDuration()
     */
    public synchronized long getDuration() throws IllegalStateException {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        // A native duration of zero or less, or a missing handle, is reported as TIME_UNKNOWN.
        if (easHandle != -1) {
            long duration = MMAPINative.EAS_GetDuration(easHandle);
            if (duration > 0) {
                return duration;
            }
        }
        return Player.TIME_UNKNOWN;

    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#getState()
     */
    public int getState() {
        // State is read once into a local so the -1 check and the returned value agree without
        // locking; -1 is reported as UNREALIZED.
        int localState = state;
        if (localState == -1) {
            return UNREALIZED;
        }
        return localState;
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#getTimeBase()
     */
    public TimeBase getTimeBase() {
        if (state == CLOSED || state <= UNREALIZED) {
            throw new IllegalStateException();
        }
        if (playerTimeBase != null) {
            return playerTimeBase;
        }
        return LSPlayerProxy.getTimeBase();
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#addPlayerListener(javax.microedition.media.PlayerListener)
     */
    public void addPlayerListener(PlayerListener playerListener) throws IllegalStateException {
        Log.println(1, "addPlayerListener called, handle: " + easHandle);
        if (state == CLOSED) {
            throw new IllegalStateException("Cannot add listener to closed player");
        }

        LSPlayerProxy.getProxy().addPlayerListener(this, playerListener);

        // With no handle yet, only bit value 1 is recorded; start then requests the end event once
        // the handle exists.
        if (easHandle != -1) {
            MMAPINative.EAS_RequestEndEvent(easHandle);
            flags = (flags & ~PF_Event_Mask) | 2;
        } else {
            flags = (flags & ~PF_Event_Mask) | 1;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#removePlayerListener(javax.microedition.media.PlayerListener)
     */
    public void removePlayerListener(PlayerListener playerListener) throws IllegalStateException {
        Log.println(1, "removePlayerListener called, handle: " + easHandle);
        if (state == CLOSED) {
            throw new IllegalStateException("Cannot remove listener to closed player");
        }

        // When the proxy returns false, a requested end event is cancelled and all event bits are
        // cleared, so start and stop no longer post events.
        if (!LSPlayerProxy.getProxy().removePlayerListener(this, playerListener)) {
            if ((flags & PF_Event_Mask) == 2) // End event has been requested
            {
                MMAPINative.EAS_IgnoreEndEvent(easHandle);
            }
            flags &= ~PF_Event_Mask;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#setLoopCount(int)
     */
    public void setLoopCount(int count) {
        if ((state == CLOSED) || (state == STARTED)) {
            throw new IllegalStateException("setLoopCount: Player in state: " + state);
        }

        // Only -1 or a positive count is accepted, so 0 or -2 throws; exceptions from the native
        // call are printed and swallowed.
        if ((count < -1) || (count == 0)) {
            throw new IllegalArgumentException();
        }
        try {
            MMAPINative.EAS_SetLoopCount(easHandle, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#setMediaTime(long)
     */
    public synchronized long setMediaTime(long now) throws MediaException {
        Log.println(1, "setMediaTime(" + now + ")");
        if ((state == CLOSED) || (state <= UNREALIZED)) {
            throw new IllegalStateException("setMediaTime: Player in state: " + state);
        }

        // The flag and savedMediaTime are set before the native call, so getMediaTime returns the
        // clamped value even if the call fails. With a 5000 duration, 8000 becomes 5000; -20
        // becomes 0, and with an unknown duration only negative values are clamped.
        flags |= PF_MediaTimeSet;
        long duration = getDuration();
        if (duration != Player.TIME_UNKNOWN && now > duration) {
            now = duration;
        } else if (now < 0) {
            now = 0;
        }
        savedMediaTime = now;
        if (MMAPINative.EAS_SetMediaTime(easHandle, now) != true) {
            throw new MediaException("Unable to set media time");
        }
        return now;
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#getMediaTime()
     */
    public synchronized long getMediaTime() {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }

        // A time set by setMediaTime takes priority over the native position until the next start.
        if ((flags & PF_MediaTimeSet) != 0) {
            return savedMediaTime;
        }

        // Below PREFETCHED no media time is known unless one was set.
        if (state < PREFETCHED) // if not prefetched, return TIME_UNKNOWN
        {
            return Player.TIME_UNKNOWN;
        }

        return MMAPINative.EAS_GetMediaTime(easHandle);
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.media.Player#setTimeBase(javax.microedition.media.TimeBase)
     */
    public void setTimeBase(TimeBase master) throws MediaException {
        if ((state == CLOSED) || (state <= UNREALIZED) || (state == STARTED)) {
            throw new IllegalStateException();
        }

        // The time base is only stored for getTimeBase; nothing here passes it to the native
        // player.
        playerTimeBase = master;
    }

    public Control getControl(String controlType) {
        if ((state == CLOSED) || (state <= UNREALIZED)) {
            throw new IllegalStateException();
        }

        // Control lookup is left to the proxy, which receives this player and the requested type.
        return LSPlayerProxy.getProxy().getControl(this, controlType);
    }

    public Control[] getControls() {
        if ((state == CLOSED) || (state <= UNREALIZED)) {
            throw new IllegalStateException();
        }

        // Always an empty array, even though getControl may still find controls by name.
        return new Control[0];
    }

    /**
     * Returns this player as positioning control when it plays from a ResourceInputStream, otherwise null.
     */
    public StreamPositioningControl getStreamPositionControl() {
        // Positioning applies only to a ResourceInputStream, the only stream opened with
        // startOffset and bytesToPlay.
        if (source instanceof StreamSource) {
            InputStream is = ((StreamSource) source).getStream();
            if (is instanceof ResourceInputStream) {
                return this;
            }
        }
        return null;
    }

    public void setBytesToPlay(int numBytes) {
        if (numBytes > 0) {
            bytesToPlay = numBytes;
        }
    }

    /**
     * See StreamPositioningControl.
     */
    public void setStartOffset(int offset) {
        // Zero or negative offsets are ignored; the value is read only by realize, so it takes
        // effect at the next realize.
        if (offset > 0) {
            this.startOffset = offset;
        }
    }
}

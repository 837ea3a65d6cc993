package com.belravan.mmapi;

import com.belravan.hardware.MMAPINative;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Player implemented for the INTERNAL_SPEAKER volume locators for the system volume. Changing the level changes a
 * global volume setting on the unit.
 *
 */

public class LSInternalVolumePlayer implements Player, VolumeControl {
    /**
     * Moves only between the standard state constants. CLOSED is terminal, and every lifecycle
     * method except close throws once it is reached.
     */
    private int state = Player.UNREALIZED;

    private LSInternalVolumePlayer() {
        // private constructor to prevent construction other than using our 'create' method.
    }

    /**
     * Keep track of existence of a single active volumecontrol player. This is effectively a static volume setting, so
     * it doesn't make sense to allow this to be playing more than once.
     */
    static boolean playerActive = false;

    /**
     * Creates a new player for an internal speaker volume control using the specified URI. Only one instance can be
     * active at any given time.
     *
     * @param uri
     * @return the player or null if there is already an active volume player.
     */
    public static LSInternalVolumePlayer create(String uri) {
        // Returns null rather than a second player while an earlier one is still unclosed. Only
        // close clears the flag.
        LSInternalVolumePlayer player = null;
        if (!playerActive) {
            player = new LSInternalVolumePlayer();
            playerActive = true;
        }
        return player;
    }

    /** pointless implementation; returns null. */
    public String getContentType() {
        return null;
    }

    /** pointless implementation - returns -1 */
    public synchronized long getDuration() throws IllegalStateException {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        return -1;
    }

    /** pointless implementation - returns -1 */
    public synchronized long getMediaTime() {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        return -1;
    }

    public int getState() {
        return state;
    }

    /** pointless implementation - returns null */
    public javax.microedition.media.TimeBase getTimeBase() {
        return null;
    }

    public synchronized void realize() throws IllegalStateException {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        state = REALIZED;
    }

    public synchronized void prefetch() throws IllegalStateException {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        if (state < REALIZED) {
            realize();
        }
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void deallocate() throws IllegalStateException {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        // Stop runs first, so a started or prefetched player falls back to REALIZED, and anything
        // at or below REALIZED becomes UNREALIZED.
        if (state >= PREFETCHED) {
            stop();
        }
        if (state <= REALIZED) {
            state = UNREALIZED;
        } else {
            state = REALIZED;
        }
    }

    public synchronized void start() throws IllegalStateException {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        if (state < PREFETCHED) {
            prefetch();
        }
        if (state == PREFETCHED) {
            state = STARTED;
        }
    }

    public synchronized void stop() throws IllegalStateException {
        if (state == CLOSED) {
            throw new IllegalStateException();
        }
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public synchronized void close() {
        if (state == CLOSED) {
            return;
        }
        // Runs before CLOSED is set because deallocate throws on a closed player.
        deallocate();
        state = CLOSED;

        // Note that we're not actually managing the volume here, so we don't care at all about how many of
        // these we open and close. But let's keep things tidy and not allow more than one just the same.
        playerActive = false;
    }

    /**
     * No-op
     */
    public void addPlayerListener(PlayerListener pl) {

    }

    /**
     * No-op
     */
    public void removePlayerListener(PlayerListener pl) {
    }

    /**
     * No-op
     */
    public void setLoopCount(int count) {
    }

    /** pointless implementation - returns 0 */
    public long setMediaTime(long now) throws MediaException {
        return 0;
    }

    /** pointless implementation - throws MediaException */
    public void setTimeBase(javax.microedition.media.TimeBase time) throws MediaException {
        throw new MediaException();
    }

    public Control getControl(String controlName) {
        // Only the short or fully qualified VolumeControl name matches. A null name throws from compareTo.
        if (controlName.compareTo("VolumeControl") == 0
                || controlName.compareTo("javax.microedition.media.control.VolumeControl") == 0) {
            return this;
        } else {
            return null;
        }
    }

    /** pointless implementation; returns null. */
    public Control[] getControls() {
        return null;
    }

    public int getLevel() {
        return MMAPINative.getNativeLevel(); // this is stored in the level setting.
    }

    public boolean isMuted() {
        return MMAPINative.isNativeMuted();
    }

    public int setLevel(int level) {
        if (state == CLOSED) {
            return 0;
        }

        // Crop +/- levels that are out of range. All values are spec'ed to have values from 0-100.
        if (level <= 0) {
            level = 0;
        }
        if (level >= 100) {
            level = 100;
        }

        // The stored level changes even while muted, so a later unmute picks it up. Only the
        // audible master volume waits for unmute.
        MMAPINative.setNativeLevel(level);
        if (!MMAPINative.isNativeMuted()) {
            MMAPINative.EAS_SetMasterVolume(level);
        }

        // Returns the level read back from native storage, not the clamped argument.
        return MMAPINative.getNativeLevel();
    }

    public void setMute(boolean mute) {
        if (state == CLOSED) {
            return;
        }
        // Asking for the mute state already in effect does nothing.
        if (MMAPINative.isNativeMuted() == mute) {
            return;
        }

        MMAPINative.setNativeMute(mute);
        // Muting drives the master volume to 0. Unmuting reads the stored level back and applies
        // it.
        int volume = MMAPINative.isNativeMuted() ? 0 : MMAPINative.getNativeLevel();
        MMAPINative.EAS_SetMasterVolume(volume);

    }

    static int getStaticLevel() {

        // Effective audible level: 0 while muted, otherwise the stored level.
        return MMAPINative.isNativeMuted() ? 0 : MMAPINative.getNativeLevel();
    }

}

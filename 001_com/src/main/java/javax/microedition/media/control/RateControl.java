package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Controls the playback rate of a player.
 */
public interface RateControl extends Control {

    /**
     * Sets the playback rate.
     * 
     * @param rate the requested playback rate
     * 
     * @return the playback rate actually set
     */
    int setRate(int rate);

    /**
     * Returns the current playback rate.
     */
    int getRate();

    /**
     * Returns the minimum playback rate.
     */
    int getMinRate();

    /**
     * Returns the highest playback rate.
     */
    int getMaxRate();
}

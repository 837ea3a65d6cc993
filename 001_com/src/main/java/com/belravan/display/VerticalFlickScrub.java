package com.belravan.display;

/**
 * Allows implementations to handle vertical flick and scrub commands.
 */
public interface VerticalFlickScrub {
    /**
     * Implementors of this interface in general do not
     * scroll content dynamically while the user scrubs
     * (scrolling usually takes places after a flick). 
     * However, the implementation can if
     * necessary start moving the contents in the indicated
     * direction.
     * 
     * @param velocity the velocity of the scrub; a negative velocity indicates scrubbing up; a positive velocity indicates scrubbing down
     */
    public void scrubVertically(int velocity);

    /**
     * Implementors perform a vertical flick at the specified velocity.
     * 
     * @param velocity the velocity of the scrub; a negative velocity indicates flicking up the content; a positive velocity flicking down the content
     */
    public void flickVertically(int velocity);
    
    /**
     * When this called and returns true you can receive the listeners for flick and scrub events.
     * 
     * @return true if you can receive the listeners
     */
    public boolean isVerticalFlickScrubEnabled();
}

/*
 * Callbacks for horizontal scrub and flick gestures, plus a check of whether they are enabled.
 */
package com.belravan.display;

public interface HorizontalFlickScrub 
{
	void scrubHorizontally( int distance );

	void flickHorizontally( int distance );
	
	boolean isHorizontalFlickScrubEnabled();
}

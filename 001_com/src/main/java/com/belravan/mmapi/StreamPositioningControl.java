package com.belravan.mmapi;

import javax.microedition.media.Control;

/**
 * Extra control for byte-array playback. Both setters act only on content given as bytes, never on
 * a Player created from a String.
 */
public interface StreamPositioningControl extends Control {
	/**
	 * This method sets the start offset of the data to be played in the byte
	 * array. When the start method is called, playback will begin at this
	 * offset. It has no effect on a Player given its media content as a
	 * String.
	 * 
	 * @param startOffset
	 *            index of the first byte of data
	 */
	public void setStartOffset(int startOffset);

	/**
	 * This method sets the number of bytes to be played in the byte array.
	 * When the amount of bytes have been played, the Player will transition to
	 * the CLOSED state. The start offset in this class defaults to 0 and
	 * therefore, if this method is not called, all the bytes of the array will
	 * be played, starting from the first byte. It has no effect on a Player
	 * given its media content as a String.
	 * @param bytesToPlay
	 *            number of bytes to play
	 */
	public void setBytesToPlay(int bytesToPlay);
}

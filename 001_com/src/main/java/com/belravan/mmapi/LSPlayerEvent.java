/*
 * Holds one player event for delivery: the player, the event name, its data, and a handled flag
 * starting false.
 */
package com.belravan.mmapi;

import javax.microedition.media.Player;

class LSPlayerEvent {
	 Player player;
	 String event;
	 Object eventData;
	 boolean handled = false;

	LSPlayerEvent(Player player, String event, Object eventData) {
		this.player = player;
		this.event = event;
		this.eventData = eventData;
	}

	public String toString() {
		return "Player: " + player + " : " + event + " (" + eventData + ")";
	}
}

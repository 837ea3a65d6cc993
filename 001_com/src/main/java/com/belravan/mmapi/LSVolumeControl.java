/*
 * Holds a player's volume level (0 to 100, starting at 70) and mute flag, and applies changes
 * through the native EAS call on the player's handle.
 */
package com.belravan.mmapi;

import com.belravan.hardware.MMAPINative;

import javax.microedition.media.control.VolumeControl;

class LSVolumeControl implements VolumeControl {
    boolean isMuted = false;
    int level = 70;
    LSPlayer player;

    public LSVolumeControl(LSPlayer player) {
	this.player = player;
    }

    public int getLevel() {
	return this.level;
    }

    public boolean isMuted() {
	return this.isMuted;
    }

    public int setLevel(int level) {
	if (level <= 0) {
	    level = 0;
	}
	if (level >= 100) {
	    level = 100;
	}
	// Example: setLevel(150) clamps to 100; if the handle is -1, the control is muted, or the
	// native call fails, the stored level is returned unchanged.
	if ((this.player.easHandle != -1) && (this.level != level)) {
	    // while muted, the volume change is ignored
	    if (!this.isMuted) {
		if (MMAPINative.EAS_SetVolume(this.player.easHandle, level)) {
		    this.level = level;

		    // send volumeChanged event to player listeners
		    LSPlayerProxy.getProxy().postEvent(this.player, "volumeChanged", this);
		}
	    }
	}

	return this.level;
    }

    public void setMute(boolean mute) {
	if (this.isMuted == mute)
	    return;

	this.isMuted = mute;

	// Unmuting sends the stored level again.
	int volume = this.isMuted ? 0 : this.level;

	MMAPINative.EAS_SetVolume(this.player.easHandle, volume);
    }
}

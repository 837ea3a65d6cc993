/*
 * Implements RateControl for a playback player by passing the requested rate to the native engine
 * for the player's handle. Rates are in milli-percent, so 100000 is normal speed and is the
 * fallback whenever the player has no engine handle.
 */
package com.belravan.mmapi;

import com.belravan.hardware.MMAPINative;

import javax.microedition.media.control.RateControl;

class LSRateControl implements RateControl {
  LSPlayer player;

  /**
   * Last rate accepted by the engine; it is reported as is until setRate succeeds again.
   */
  int myRate = 100000;

  LSRateControl(LSPlayer player) {
    this.player = player;
  }

  // @see javax.microedition.media.control.RateControl#getMaxRate
  public int getMaxRate() {
    // A handle of -1 means the player has no engine handle, so only normal speed is reported.
    if (player.easHandle != -1) {
      return MMAPINative.EAS_GetMaxRate(player.easHandle);
    }
    return 100000;
  }

  // @see javax.microedition.media.control.RateControl#getMinRate
  public int getMinRate() {
    if (player.easHandle != -1) {
      return MMAPINative.EAS_GetMinRate(player.easHandle);
    }
    return 100000;
  }

  // @see javax.microedition.media.control.RateControl#getRate
  public int getRate() {
    return myRate;
  }

  // @see javax.microedition.media.control.RateControl#setRate
  public int setRate(int millirate) {
    // The request is clamped to the engine's range. For example, with a maximum of 200000, a
    // request of 300000 becomes 200000.
    if (player.easHandle != -1) {
      int maxRate = MMAPINative.EAS_GetMaxRate(player.easHandle);
      int minRate = MMAPINative.EAS_GetMinRate(player.easHandle);
      if (millirate > maxRate) {
        millirate = maxRate;
      } else if (millirate < minRate) {
        millirate = minRate;
      }
      myRate = millirate;
      // When the engine refuses the rate, normal speed is reported. Without a handle nothing
      // changes and the previous rate is returned.
      if (!MMAPINative.EAS_SetRate(player.easHandle, millirate)) {
        myRate = 100000;
      }
    }
    return myRate;
  }

}

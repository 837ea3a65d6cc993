package com.belravan.mmapi;

import com.belravan.configuration.SystemConfig;

import javax.microedition.media.TimeBase;

/**
 * Default timebase implementation, based on the system's internal time.
 */
class DefaultTimeBase implements TimeBase {

    /**
     * Reads the system internal clock on every call; nothing is cached here.
     */
    public long getTime() {
        return SystemConfig.getInternalTime();
    }
}

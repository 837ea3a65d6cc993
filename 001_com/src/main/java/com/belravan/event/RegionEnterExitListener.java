/*
 * Callbacks for region entry and exit, each given a time, the Region and its page instance.
 */
package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

public interface RegionEnterExitListener {
    void regionEnter(long time, Region r, PageInstance pageInstance);
    void regionExit(long time, Region r, PageInstance pageInstance);
}

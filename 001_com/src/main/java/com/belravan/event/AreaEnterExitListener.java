/*
 * Callback pair, each given a time, a Region and a PageInstance: one for area entry, one for area
 * exit.
 */
package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

public interface AreaEnterExitListener {
    public void areaEnter(long time, Region r, PageInstance pageInstance);
    public void areaExit (long time, Region r, PageInstance pageInstance);
}

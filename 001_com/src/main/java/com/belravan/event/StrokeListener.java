/*
 * Callback for a created stroke, given the time, region and page instance.
 */
package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

public interface StrokeListener {
    public void strokeCreated(long time, Region r, PageInstance pageInstance);
}

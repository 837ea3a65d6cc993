/*
 * Callbacks for pen up and down with region and page, and for single and double taps with screen
 * coordinates.
 */
package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

public interface PenTipListener {
    void penUp(long time, Region r, PageInstance pageInstance);
    void penDown(long time, Region r, PageInstance pageInstance);
    void singleTap(long time, int screenX, int screenY);
    void doubleTap(long time, int screenX, int screenY);
}

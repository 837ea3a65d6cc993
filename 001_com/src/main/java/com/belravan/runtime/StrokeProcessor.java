/*
 * Classifies a finished stroke as no tap, a tap or a double tap from its bounding box in
 * StrokeStorage, remembering the last single tap's box and time. A stroke whose box size is below
 * TAP_AREA is a tap. It counts as a double tap when it comes within DOUBLE_TAP_INTERVAL ms of the
 * remembered tap and their centers lie closer than DTAP_DISTANCE.
 */
package com.belravan.runtime;

import com.belravan.afp.PageInstance;
import com.belravan.geom.LineSegment;
import com.belravan.geom.Point;
import com.belravan.geom.Rectangle;
import com.belravan.isolate.IsolateCommon;
import com.belravan.isolate.IsolatePaperEvent;
import com.belravan.storage.StrokeStorage;

/**
 * Various utility functions for processing strokes.
 *
 */
final class StrokeProcessor {

    private final static int TAP_AREA = 144;
    private final static int DTAP_DISTANCE = 80;

    // max time between first and second taps of a double tap
    private final static long DOUBLE_TAP_INTERVAL = 1000;

    private StrokeStorage strokes;

    private Rectangle lastTapBB;    // exactly equals the bb of the last tap event
    private long lastTapTime;


    void setPage(PageInstance page) {
        strokes = new StrokeStorage(page);
    }

    int getTapCount(IsolatePaperEvent ev) {
        // Storage is created lazily for the current page, and getStrokeBoundingBox(long) needs
        // setPage or this call to have run first.
        if (strokes == null) {
            strokes = new StrokeStorage(IsolateCommon.getCurrentPageInstance());
        }
    
        Rectangle bb = strokes.getStrokeBoundingBox(ev.time);

        if (bb.getSize() < TAP_AREA) {
            if (lastTapBB != null
                && ev.time - lastTapTime < DOUBLE_TAP_INTERVAL
                && getDistance(getCenter(lastTapBB), getCenter(bb)) < DTAP_DISTANCE
                )
            {
                // The remembered tap is left unchanged, so a further tap within 1000 ms of the
                // first one and near it also returns 2.
                return 2;
            }
            else {
                lastTapTime = ev.time;
                lastTapBB = bb;
                return 1;
            }
        }
        else {
            // A non-tap stroke clears the remembered tap, so the next tap cannot pair with one
            // made before it.
            lastTapBB = null;
            return 0;
        }
    }

    Rectangle getStrokeBoundingBox(long time) {
        return strokes.getStrokeBoundingBox(time);
    }

    private static int getDistance(Point p1, Point p2) {
        LineSegment line = new LineSegment();
        line.setXY(0, p1.getX(), p1.getY());
        line.setXY(1, p2.getX(), p2.getY());
        return line.getSize();
    }


    private static Point getCenter(Rectangle r) {
        // Halves by shift: x=10 and width=21 give a center x of 20.
        return new Point(r.getX() + (r.getWidth() >> 1), r.getY() + (r.getHeight() >> 1));
    }

}

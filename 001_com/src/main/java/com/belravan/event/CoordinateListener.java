/*
 * Boolean-returning callbacks for hover, hover-away, coordinate, coordinate-failure and
 * white-paper notifications, each given a timestamp.
 */
package com.belravan.event;

import com.belravan.geom.Coordinate;

public interface CoordinateListener {
    boolean hover(long time, Coordinate coordinate); 
    boolean hoverAway(long time);
    boolean coordinate(long time, Coordinate coordinate);
    boolean coordinateFailed(long time);
    boolean whitePaper(long time);
}

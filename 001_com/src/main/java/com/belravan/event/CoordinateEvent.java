/*
 * Pen-position event carrying an optional Coordinate. It is built either from a raw native int
 * array, where X and Y follow the header, or from explicit values. toString maps the id through a
 * name table and appends the location between terminal colour codes.
 */
package com.belravan.event;

import com.belravan.geom.Coordinate;

/** This class contains events and related with the coordinate drivers */
public class CoordinateEvent extends PenletEvent {

    public static final int CE_HOVER          = 0;
    public static final int CE_HOVER_AWAY     = 1;
    public static final int CE_COORDINATE     = 2;
    public static final int CE_COORDINATE_FAIL= 3;
    public static final int CE_WHITEPAPER     = 4;
    
    public Coordinate coordinate;
    
    private static final String[] EVENT_NAMES = {"HOVER", "HOVER AWAY", "COORDINATE", "COORDINATE FAIL", "WHITE PAPER"};

    CoordinateEvent(int id, long time, int size, Coordinate coord) {
        super(time, size, id);
        coordinate = coord;        
    }
    
    /**
     * Only the pair (-1, -1) means no position and leaves the field null; any other pair, even
     * (-1, 5), builds a Coordinate.
     */
    private void initCoord(int X, int Y) {
        if (X == -1 && Y == -1) coordinate = null;
        else coordinate = new Coordinate(X, Y);        
    }
    
    
    /**
     * X comes from eventArray[offset] and Y from offset+1, and a slot past the end reads as -1, so
     * an array with neither slot gives a null coordinate.
     */
    CoordinateEvent(int[] eventArray, int offset) {
        super(eventArray);
        int X;
        int Y;
        if (offset < eventArray.length)
            X = eventArray[offset++];
        else X = -1;
        if (offset < eventArray.length)         
            Y = eventArray[offset];
        else Y = -1;
        initCoord(X, Y);
    }

    public CoordinateEvent(int id, long time, int size, int x, int y) 
    {
        super(time, size, id);
        initCoord(x, y);        
    }

    public String toString()
    {
        String eventString;
        if(0 <= eventId && eventId < EVENT_NAMES.length) {
            eventString = EVENT_NAMES[eventId];
        }
        else {
            eventString = Integer.toString(eventId);
        }        
        
        String ret = super.toString() + " \033[1;36m<CoordinateEvt>\033[1;32m " + eventString;
        
        if (coordinate != null) ret += " " + coordinate.location.toString();
        return ret + "\033[0m";
    }
}

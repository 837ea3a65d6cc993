/*
 * Lists the kinds of area event. Each constant pairs a display value, which toString returns, with
 * the name of the handler method tied to that event; create maps a display value back to its
 * constant.
 */
package com.belravan.sdk.penlet;

/**
 * Enumeration of area event types.
 *
 */
public enum AreaEventType {
    PEN_DOWN("PenDown", "penDown"),
    AREA_ENTER("AreaEnter", "regionEnter"),
    AREA_EXIT("AreaExit", "regionExit"),
    PEN_UP("PenUp", "penUp"),
    STROKE("StrokeCreated", "strokeCreated");
    
    private String value;
    private String eventHandlerName;
    
    private AreaEventType(String value, String eventHandlerName) {
        this.value = value;
        this.eventHandlerName = eventHandlerName;
    }
    
    public String toString() {
        return value;
    }
    
    public String getEventHandlerName() {
        return eventHandlerName;
    }
    
    /**
     * Scans every constant and matches exactly and case-sensitively on the display value, not on
     * the handler name. For example "PenDown" gives PEN_DOWN, while "penDown", an unknown string
     * or null give null.
     */
    public static AreaEventType create(String value) {
        if (value == null) {
            return null;
        }
        
        for (AreaEventType type: AreaEventType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        
        return null;
    }
}

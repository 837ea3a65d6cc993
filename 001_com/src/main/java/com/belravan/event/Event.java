/*
 * Base event holding an immutable id and a consumed flag that consume() sets.
 */
package com.belravan.event;

public class Event {
    public final int     eventId;

    protected Event(int id) {
        eventId = id;        
    }
    
    public int getId() { return eventId; }
    
    protected boolean consumed;
    
    public void consume() {
        consumed = true;
    }
    
    public boolean isConsumed() {
        return consumed;
    }
}

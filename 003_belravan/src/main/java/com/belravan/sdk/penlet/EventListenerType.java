/*
 * Wraps each EventListenerDesc constant as an enum so that listener kinds can be held in an
 * EnumSet. toString and toInterfaceName both delegate to the wrapped descriptor.
 */
package com.belravan.sdk.penlet;

import com.belravan.sdk.penlet.core.EventListenerDesc;

/**
 * Enumeration of event listener types.
 *
 */
public enum EventListenerType {
    HWR(EventListenerDesc.HWR),
    MENU(EventListenerDesc.MENU),
    PAPER(EventListenerDesc.PAPER),
    PENTIP(EventListenerDesc.PENTIP),
    REGION(EventListenerDesc.REGION),
    STROKE(EventListenerDesc.STROKE),
    SYSTEM(EventListenerDesc.SYSTEM),
    OPEN_PAPER(EventListenerDesc.OPEN_PAPER),
    COORDINATE(EventListenerDesc.COORDINATE);
    
    private EventListenerDesc value;
    
    private EventListenerType(EventListenerDesc value) {
        this.value = value;
    }
    
    public String toString() {
        return value.toString();
    }
    
    public EventListenerDesc getDesc() {
        return value;
    }
    
    /**
     * Reads the descriptor's iface field directly, so the interface name comes from
     * EventListenerDesc and not from the enum constant's name.
     */
    public String toInterfaceName() {
        return value.iface;
    }
}

package com.belravan.event;

/**
 * Single callback for every menu event; the event id tells which action it is.
 */
public interface MenuEventListener {
    /** return true if you can handle the event otherwise false for default handling*/
    boolean handleMenuEvent(MenuEvent event);
}

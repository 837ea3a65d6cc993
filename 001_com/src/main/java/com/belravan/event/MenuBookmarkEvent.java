/*
 * Event with the single id 600, exposed only through the shared Activate instance because the
 * constructor is private.
 */
package com.belravan.event;

public class MenuBookmarkEvent extends Event {
    public static final int MENU_BOOKMARK_FIRST_ID = 600;
    public static final int MENU_BOOKMARK_DOCUMENT_LAST_ID  = 600;
    
    public static final int MENU_BOOKMARK_ACTIVATE     = MENU_BOOKMARK_FIRST_ID;
    
    public static MenuBookmarkEvent Activate = new MenuBookmarkEvent(MENU_BOOKMARK_ACTIVATE);
    
    private MenuBookmarkEvent(int eventId) {
        super(eventId);
    }

}

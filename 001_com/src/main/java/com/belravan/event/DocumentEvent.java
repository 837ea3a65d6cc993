/*
 * PaperEvent for ids 400 and 401, with zero size and no region; the document and copy are read
 * through the wrapped page instance.
 */
package com.belravan.event;

import com.belravan.afp.Document;
import com.belravan.afp.PageInstance;

public class DocumentEvent extends PaperEvent {

    public static final int DOCUMENT_FIRST_ID = 400;
    public static final int DOCUMENT_LAST_ID  = 401;
    
    public static final int DOCUMENT_NEW_PAGE     = DOCUMENT_FIRST_ID;
    public static final int DOCUMENT_NEW_DOCUMENT = DOCUMENT_LAST_ID;

    public DocumentEvent(int eventId, long time, PageInstance pageInstance)
    {
        super(eventId, time, 0, pageInstance, null);
    }
    
    /**
     * Delegates to the PageInstance, so a null page instance throws NullPointerException.
     */
    public Document getDocument()
    {
        return getPageInstance().getDocument();
    }

    public int getCopy()
    {
        return getPageInstance().getCopy();
    }

}

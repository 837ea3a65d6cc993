/*
 * Callbacks for a new page instance and for a new document with a version.
 */
package com.belravan.event;

import com.belravan.afp.Document;
import com.belravan.afp.PageInstance;

public interface PaperListener {
    void onNewPage(PageInstance pageInstance);
    void onNewDocument(Document document, int version);
}

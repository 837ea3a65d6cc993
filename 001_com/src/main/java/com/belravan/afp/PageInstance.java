package com.belravan.afp;

/**
 * Fields are package-private so AFPPageInstance.equals can read another instance's page, copy and
 * address directly. The getters are final, so they always return the stored fields.
 */
public abstract class PageInstance {

    //------------------------------------------------------
    // Abstract methods
    //------------------------------------------------------
    
    public    abstract int      getPageWidth();
    public    abstract int      getPageHeight();
    public    abstract Document getDocument();
    //------------------------------------------------------
    // Instance members
    //------------------------------------------------------

    /**
    *
    * Page number. Together with the copy number it identifies a page.
    **/
    int page;

    /**
    *
    * Copy number. Together with the page number it identifies a page.
    **/
    int copy;

    /**
    *
    * We carry a long (8 bytes) value that represents the Page Address.
    */
    long pageAddress;

    //------------------------------------------------------
    // Methods
    //------------------------------------------------------

    public final int getPage() {
        return page;
    }

    public final int getCopy() {
        return copy;
    }

    public final long getPageAddress() {
        return pageAddress;
    }
}

/*
 * A page instance identified by page number, copy number and native page address. Equality treats
 * a page of -1, a copy of -1 and an address of 0 as wildcards. ALL_PAGES_AND_COPIES carries all
 * three wildcards and so equals any PageInstance. Width, height and the owning document are
 * derived from the page address through AFPNative.
 */
package com.belravan.afp;

import com.belravan.hardware.AFPNative;

public class AFPPageInstance extends PageInstance {

    static final  int  ALL_COPIES                = -1;
    static final  int  ALL_PAGES                 = -1;
    static final  long INVALID_PAGE_ADDRESS      = 0;
    static final  long UNABLE_TO_GET_WIDTHHEIGHT = -1;

    public static final AFPPageInstance ALL_PAGES_AND_COPIES =
        new AFPPageInstance(ALL_PAGES, ALL_COPIES, INVALID_PAGE_ADDRESS);
    
    public AFPPageInstance(int page, int copy, long pageAddress) {
        this.page = page;
        this.copy = copy;
        this.pageAddress = pageAddress;
    }

    public static PageInstance getInstance(int page, int copy, long pageAddress) {
        return new AFPPageInstance(page, copy, pageAddress);
    }

    /**
     * Each field matches when the values are equal or when either side holds its wildcard: (3, -1,
     * 0) equals (3, 2, A) for any address A, but not (4, 2, A).
     */
    public boolean equals(Object object) {
        if (object instanceof PageInstance) {
            PageInstance that = (PageInstance)object;
            return (this.page == that.page || this.page == ALL_PAGES || that.page == ALL_PAGES) &&
                   (this.copy == that.copy || this.copy == ALL_COPIES || that.copy == ALL_COPIES) &&
                   (this.pageAddress == that.pageAddress || this.pageAddress == INVALID_PAGE_ADDRESS || that.pageAddress == INVALID_PAGE_ADDRESS);
        }
        return false;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("PageInstance[").append("page=").append(getPage()).append(", ")
                                   .append("copy=").append(getCopy()).append(", ")
                                   .append("PA=")  .append(PageAddress.toString(getPageAddress()))
                     .append(']');
        return buf.toString();
    }

    public int hashCode() {
        int result = 17;
        result = 37 * result + page;
        result = 37 * result + copy;
        result = 37 * result + (int)(pageAddress ^ (pageAddress >> 32));
        return result;
    }

    /**
     * Returns a fresh AFPDocument on each call, so callers compare documents with equals rather
     * than by identity.
     */
    public Document getDocument() {
        return new AFPDocument(pageAddress);
    }

    public int getPageWidth() {
        return AFPNative.getPageWidth0(pageAddress);
    }

    public int getPageHeight() {
        return AFPNative.getPageHeight0(pageAddress);
    }
}

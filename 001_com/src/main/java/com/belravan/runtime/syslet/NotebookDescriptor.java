package com.belravan.runtime.syslet;

import com.belravan.afp.PageAddress;
import com.belravan.afp.PageInstance;

/**
 * This class encapsulates the attributes of a memo notebook. It is read from the notebook
 * sticker configuration.
 */
class NotebookDescriptor {
    /**
     * areaId is matched against the low bits of a sticker AID, not the full AID.
     */
    int areaId;
    long pageAddress;
    String docId;

    NotebookDescriptor(int areaId, String pageAddress) {
        this(areaId, pageAddress, null);
    }

    /**
     * The page address string is converted to its long form here. docId may be null.
     */
    NotebookDescriptor(int areaId, String pageAddress, String docId) {
        this.pageAddress = PageAddress.toPageAddress(pageAddress);
        this.docId = docId;
        this.areaId = areaId;
    }

    PageInstance getPageInstance() {
        return PageAddress.getPageInstance(pageAddress);
    }

    public String toString() {
        return "area=" + areaId + ",pageAddress" + PageAddress.toString(pageAddress) + ",docId="
                + docId;
    }
}

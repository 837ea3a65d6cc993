package com.belravan.papertool.model;

import java.util.List;

/**
 * A IPage is used by iPaperElement, it specifies the list of children and
 * as such is used to discover the children of an objet
 * 
 *  
 */
public interface IPage {
    /**
     * removeChild matches by identity, per its doc, so keep the exact instance that was added in
     * order to remove it.
     */
    List<IPaperElement> getAllChildren();
    
    void addChild(IPaperElement child);
    
    /**
     * Remove and return a child from this page. if the child
     * does not exist then return null
     * @param child physical comparison
     * @return the child removed
     */
    IPaperElement removeChild(IPaperElement child);
}

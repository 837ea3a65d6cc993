package com.belravan.papertool.model;

import java.util.Set;

/**
 * An IPropertyLock determines if a Property is locked for a given IPaperElement
 * A Template can declare a lock on all shape transform properties. This 
 * being true then all IPaperElement children of this Template 
 * should have all positional and rotational type properties locked.
 * In the current implementation all properties of an objects not type filtered. 
 * This may be a future requirement and add a method to this interface.
 * 
 *  
 */
public interface IPropertyLock {

    // constant definitions of the property lock
    IPropertyLock SIZE_LOCK = new PropertyLock(new String[] {
            IPaperElement.SIZE_PROPERTY, IPaperElement.HEIGHT_PROP, IPaperElement.WIDTH_PROP });

    /**
     * Covers every property in SIZE_LOCK plus location, x and y position, layout strategy and id.
     */
    IPropertyLock DOCUMENT_LOCK = new PropertyLock(new String[] {
            IPaperElement.SIZE_PROPERTY, IPaperElement.HEIGHT_PROP, IPaperElement.WIDTH_PROP,
            IPaperElement.LOCATION_PROPERTY, IPaperElement.LAYOUT_STRATEGY, 
            IPaperElement.XPOS_PROP, IPaperElement.YPOS_PROP,
            IPaperElement.ID_PROPERTY });
    
    /**
     * Takes property ID strings such as the IPaperElement keys used above.
     */
    boolean isLocked(String id);

    Set<String> getLockedProperties();

    boolean contains(IPropertyLock otherLock);

    boolean isActive();
}

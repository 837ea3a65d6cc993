package com.belravan.papertool.model;

import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * A layout strategy specifies how a IPaperElement will be laid out. It
 * can change its location as well as its size.
 */
public interface ILayoutStrategy extends IAuxiliaryProperties {
    
    
    /**
     * Compute the new location
     * @param child the child component for which the strategy if computed
     * @return the new location
     */
    PrecisionPoint computeLocation(IPaperElement child);

    /**
     * Compute the new size
     * @param child the child component for which the strategy if computed
     * @return the new size
     */
    PrecisionDimension computeSize(IPaperElement child);
}

/*
 * Clear-pattern graphics element reported as "ClearPattern", duplicated by getCopy through the
 * QGraphicsElement copy constructor.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IGraphicsClearPattern;
import com.belravan.papertool.model.IPaperElement;

/**
 * Implementation of IGraphicsClearPattern
 *
 */
public class QGraphicsClearPattern extends QGraphicsElement implements 
    IGraphicsClearPattern
{
    public QGraphicsClearPattern()
    {
    }
    
    /**
     * The copy constructor is private, so outside this class a copy can only be made through
     * getCopy.
     */
    private QGraphicsClearPattern(QGraphicsClearPattern copy) {
        super(copy);
    }

    public IPaperElement getCopy()
    {
        return new QGraphicsClearPattern(this);
    }

    @Override
    public String getTypeName()
    {
        return "ClearPattern";
    }

}

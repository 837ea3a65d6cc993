/*
 * Box graphics element reported under the type name "Box"; getCopy builds a new box from this one
 * through the QGraphicsElement copy constructor.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IGraphicsBox;
import com.belravan.papertool.model.IPaperElement;

/**
 * An implementation of the IGraphicsBox
 *
 */
public class QGraphicsBox extends QGraphicsElement implements IGraphicsBox
{
    public QGraphicsBox()
    {
    }

    public QGraphicsBox(QGraphicsBox element)
    {
        super(element);
    }

    public IPaperElement getCopy()
    {
        return new QGraphicsBox(this);
    }

    @Override
    public String getTypeName()
    {
        return "Box";
    }

}

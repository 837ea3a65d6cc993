/*
 * Ellipse shape that adds only a type name and a copy method to QShape; its constructors take
 * nothing, a position and size, or an ellipse to copy.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IEllipseShape;
import com.belravan.papertool.model.IPaperElement;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * An implemenation of the IEllipseShape
 *
 */
public class QEllipseShape extends QShape implements IEllipseShape
{
    public QEllipseShape() {
    }

    public QEllipseShape(Point position, Dimension size)
    {
        super(position, size);
    }

    protected QEllipseShape(QEllipseShape copy) 
    {
        super(copy);
    }

    @Override
    public String getTypeName()
    {
        return "Ellipse";
    }

    public IPaperElement getCopy()
    {
        // The copy is built through the copy constructor, so it is an ellipse holding the state
        // QShape copies.
        return new QEllipseShape(this);
    }
}

/*
 * A rectangular shape whose bounds live in the stored fields inherited from QShape, so moves and
 * resizes are rounded and clamped there. Its type name reads Crop Region when its area id is 0,
 * otherwise Rectangle.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IRectangleShape;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public class QRectangleShape extends QShape implements IRectangleShape {

    public QRectangleShape() {
    }

    public QRectangleShape(Point location, Dimension size) {
        super(location, size);
    }

    public QRectangleShape(final QRectangleShape r) {
        super(r);
    }

    @Override
    public String getTypeName() {
        return isCropArea(this) ? "Crop Region" : "Rectangle";
    }

    @Override
    public IPaperElement getCopy() {
        return new QRectangleShape(this);
    }

}

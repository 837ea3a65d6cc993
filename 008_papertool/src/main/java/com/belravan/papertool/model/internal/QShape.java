/*
 * Shape base that rounds every stored location and size to whole units and then clamps the bounds
 * into the box from 0 to 65535 on each axis through adjustBounds. Its area id is built from the
 * element id, which isCropArea uses to single out crop regions. Intersection tests convert both
 * shapes to native shapes, ask the native document library and then dispose of them.
 */
package com.belravan.papertool.model.internal;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.AreaID;
import com.belravan.papertool.model.IShape;
import com.belravan.papertool.model.afd.Shape;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class QShape extends QPaperElement implements IShape {

    private static final Rectangle SHAPE_BOUNDS = new Rectangle(0, 0, 0xFFFF, 0xFFFF);

    public QShape() {
    }

    public QShape(Point location, Dimension size) {
        super(location, size);
    }

    public QShape(final QShape shape) {
        super(shape);
    }

    @Override
    public void doSetSize(double width, double height) {
        super.doSetSize((int) Math.round(width), (int) Math.round(height));
        adjustBounds(SHAPE_BOUNDS);
    }

    @Override
    public void doSetLocation(double x, double y) {
        super.doSetLocation((int) Math.round(x), (int) Math.round(y));
        adjustBounds(SHAPE_BOUNDS);
    }

    @Override
    public AreaID getAreaID() {
        return new AreaID(getId());
    }

    /**
     * A null argument returns 0 without native work. Both native shapes are disposed in the
     * finally block even when the native call throws, so each conversion here is paired with its
     * release.
     */
    @Override
    public int intersect(IShape p) {
        if (p == null) {
            return 0;
        }

        Shape s1 = Converter.convertToNative(this);
        Shape s2 = Converter.convertToNative(p);

        try {
            return AFP_DOCUMENT.INSTANCE.shpIntersect(s1.getNativePointer(), s2.getNativePointer());
        }
        finally {
            if (s1 != null) {
                s1.dispose();
            }
            if (s2 != null) {
                s2.dispose();
            }
        }
    }

    @Override
    public String toString() {
        return getAreaID().getId() + ": " + getTypeName() + " @ " + getLocation().x + ", "
                + getLocation().y + " [" + getSize().width + " x " + getSize().height
                + "] Z-order: " + getAreaID().getZOrder();
    }

}

/*
 * Wraps a native rectangle stored as two vertices: top-left at index 0 and bottom-right at index
 * 1. Both corners are inclusive, so each side measures the coordinate difference plus one.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public class Rectangle extends Shape {

    public Rectangle() {
        super();
    }

    public Rectangle(long id) {
        super(id);
    }

    public Rectangle(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public Rectangle(AreaCollection parent) {
        super(parent);
    }

    protected Rectangle(AreaCollection parent, AFP_DOCUMENT.SHAPE handle, long id) {
        super(parent, handle, id);
    }

    @Override
    protected AFP_DOCUMENT.SHAPE createHandle() {
        return getNative().shpCreateRectangle(0, 0, 1, 1);
    }

    public String getTypeName() {
        return "RECTANGLE";
    }

    @Override
    protected void doSetSize(int width, int height) {
        // Moves only the bottom-right vertex and keeps the top-left in place. A rectangle at
        // (10,20) given size 5x3 gets its corner at (14,22).
        getNative().shpSetXY(getNativePointer(), 1, getX() + width - 1,
                getY() + height - 1);
    }

    @Override
    public Dimension getSize() {
        Dimension answer;
        Point topLeft = getPoint(0);
        Point bottomRight = getPoint(1);

        // This is the inverse of doSetSize: corners (10,20) and (14,22) give a width of 5 and a
        // height of 3.
        answer = new Dimension(bottomRight.x - topLeft.x + 1, bottomRight.y
                - topLeft.y + 1);

        return answer;
    }
}

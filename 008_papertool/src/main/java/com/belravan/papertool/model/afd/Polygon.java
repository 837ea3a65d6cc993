/*
 * Wraps a native polygon shape whose vertices live in the AFP document library and are read and
 * written one at a time through shpGetXY and shpSetXY. Each vertex access first checks the index
 * against the native vertex count. A copy is made by sizing a fresh native polygon and copying
 * every vertex across. The size and location hooks do nothing here, so moving works only through
 * Shape.setLocation, which translates the native shape.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.sun.jna.ptr.ShortByReference;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public class Polygon extends Shape {

    public Polygon() {
        super();
    }

    /**
     * Disposes the current handle before creating one with nbrVertices slots.
     * Shape.internalDispose removes a parented shape from its AreaCollection and clears parent, so
     * after this the polygon has no parent.
     */
    public void initVertices(int nbrVertices) {
        internalDispose();

        this.handle = createHandle(nbrVertices);
    }

    public Polygon(AreaCollection parent) {
        super(parent);
    }

    public Polygon(AreaCollection parent, AFP_DOCUMENT.SHAPE handle, long id) {
        super(parent, handle, id);
    }

    public Polygon(long id) {
        super(id);
    }

    @Override
    protected AFP_DOCUMENT.SHAPE createHandle() {
        return getNative().shpCreatePolygon(0);
    }

    protected AFP_DOCUMENT.SHAPE createHandle(int nbrVertices) {
        return getNative().shpCreatePolygon(nbrVertices);
    }

    public Point getVertex(int i) {
        assertValidIndex(i);
        ShortByReference x = new ShortByReference();
        ShortByReference y = new ShortByReference();
        getNative().shpGetXY(getNativePointer(), i, x, y);
        return new Point(x.getValue(), y.getValue());
    }

    public void setVertex(int i, int x, int y) {
        assertValidIndex(i);
        // Coordinates are cast to short, so values outside -32768..32767 wrap; for example, 70000
        // is stored as 4464.
        getNative().shpSetXY(getNativePointer(), i, (short) x, (short) y);
    }

    private void assertValidIndex(int i) {
        if (i < 0 || i >= getNbrVertices()) {
            throw new IllegalArgumentException("Index out of bounds: " + i);
        }
    }

    public int getNbrVertices() {
        return getNative().shpGetNbrVertices(getNativePointer());
    }

    public String getTypeName() {
        return "POLYGON";
    }

    @Override
    public void doSetSize(int width, int height) {
        // Ignore
    }

    public void doSetLocation(int x, int y) {
        // Ignore
    }

    public Shape getCopy() {
        Polygon answer = new Polygon();
        copyInto(answer);
        return answer;
    }

    protected void copyInto(Polygon dst) {
        int nbrVertices = getNbrVertices();

        // This must run before the loop, because setVertex rejects any index at or above the
        // vertex count of dst.
        dst.initVertices(nbrVertices);

        for (int i = 0; i < nbrVertices; i++) {
            Point pt = getVertex(i);
            dst.setVertex(i, pt.x, pt.y);
        }
    }

    @Override
    public Dimension getSize() {
        Dimension answer = Dimension.SINGLETON;

        return answer;
    }

    public boolean isClosed() {
        return true;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        int nbrVertices = getNbrVertices();

        for (int i = 0; i < nbrVertices; i++) {
            sb.append(getVertex(i));
            sb.append(' ');
        }

        return super.toString() + " { " + sb + "}";
    }

}

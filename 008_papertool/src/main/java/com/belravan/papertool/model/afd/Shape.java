/*
 * Base for the native shapes of an area collection. Each shape is either a standalone native
 * handle or an entry of its parent AreaCollection, looked up by id on every native access. Setting
 * a parent registers the handle with the collection, and disposing removes the shape from the
 * collection before destroying it. Location changes translate the native shape and then reapply
 * the previous size, while sizing is left to each subclass through doSetSize. The static create
 * method reads a native handle's type and builds the matching subclass.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.AreaID;
import com.belravan.papertool.model.IParent;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public abstract class Shape extends PaperElement {
    private AreaCollection parent;

    public Shape() {
        this(null);
    }

    /**
     * A fresh id is made with ID.create, and the shape joins parent only when one is given.
     */
    public Shape(AreaCollection parent) {
        super(ID.create());

        if (parent != null) {
            setParent(parent);
        }
    }

    protected Shape(AreaCollection parent, AFP_DOCUMENT.SHAPE handle, long id) {
        this(id);
        this.parent = parent;
        this.handle = handle;
    }

    public Shape(int x, int y, int width, int height) {
        this();
        setLocation(x, y);
        setSize(width, height);
    }

    public Shape(long id) {
        super(id);
    }

    public IParent getParent() {
        return parent;
    }

    public void setParent(IParent parent) {
        assertType(parent, AreaCollection.class);

        AreaCollection ac = (AreaCollection) parent;

        // A shape can be attached only once. Passing null clears parent without touching the
        // native collection.
        if (getParent() != null && ac != null) {
            throw new IllegalArgumentException("Shape must not have a parent already");
        }

        this.parent = ac;

        if (ac != null) {
            ac.addShape(this, (AFP_DOCUMENT.SHAPE) handle, id);
        }
    }

    @Override
    protected void internalDispose() {
        // A parented shape is first taken out of its collection, which returns the shape to
        // destroy. A standalone shape destroys its own handle.
        AFP_DOCUMENT.SHAPE shape = parent == null ? (AFP_DOCUMENT.SHAPE) handle : getNative().acRemoveShape(
                parent.getNativePointer(), id);
        getNative().shpDestroy(new PointerByReference(shape.getPointer()));
        parent = null;
    }

    public int getType() {
        return getNative().shpGetType(getNativePointer());
    }

    public int getX() {
        ShortByReference x = new ShortByReference();
        ShortByReference y = new ShortByReference();

        getNative().shpGetXY(getNativePointer(), 0, x, y);
        return x.getValue();
    }

    public int getY() {
        ShortByReference x = new ShortByReference();
        ShortByReference y = new ShortByReference();

        getNative().shpGetXY(getNativePointer(), 0, x, y);
        return y.getValue();
    }

    protected Point getPoint(int index) {
        ShortByReference x = new ShortByReference();
        ShortByReference y = new ShortByReference();

        getNative().shpGetXY(getNativePointer(), index, x, y);
        return new Point(x.getValue(), y.getValue());
    }

    @Override
    public void setLocation(double xx, double yy) {
        setLocation((int) xx, (int) yy);
    }

    public void setLocation(int x, int y) {
        // Size is read before translating so it can be reapplied afterwards. For a rectangle at
        // (10,20) sized 5x5 moved to (30,40), if constrain returns both values unchanged,
        // translate shifts it by (20,20) and setSize puts the corner at (34,44).
        Point current = getLocation();
        Dimension size = getSize();

        int newX = constrain(x);
        int newY = constrain(y);

        translate(newX - current.x, newY - current.y);
        setSize(size);
    }

    protected void translate(int dx, int dy) {
        getNative().shpTranslate(getNativePointer(), dx, dy);
    }

    @Override
    public Point getLocation() {
        return getPoint(0);
    }

    public boolean isDisposedByParent() {
        return true;
    }

    @Override
    public Pointer getNativePointer() {
        // For a parented shape, the pointer comes from the collection by id instead of from the
        // handle field.
        AFP_DOCUMENT.SHAPE shape = parent == null ? (AFP_DOCUMENT.SHAPE) handle : getNative().acGetReferenceToShape(
                parent.getNativePointer(), id);

        return shape.getPointer();
    }

    public static Shape create(AreaCollection parent, AFP_DOCUMENT.SHAPE handle, long id) {
        // The native type code chooses the subclass. An unknown code raises
        // IllegalArgumentException with the code in the message.
        int type = getNative().shpGetType(handle.getPointer());

        Shape answer;
        switch (type) {
        case AFP_DOCUMENT.SHP_POINT:
            answer = new com.belravan.papertool.model.afd.PointShape(parent, handle, id);
            break;

        case AFP_DOCUMENT.SHP_LINESEGMENT:
            answer = new com.belravan.papertool.model.afd.LineSegment(parent, handle, id);
            break;

        case AFP_DOCUMENT.SHP_ELLIPSE:
            answer = new com.belravan.papertool.model.afd.Ellipse(parent, handle, id);
            break;

        case AFP_DOCUMENT.SHP_POLYLINE:
            answer = new com.belravan.papertool.model.afd.PolyLine(parent, handle, id);
            break;

        case AFP_DOCUMENT.SHP_POLYGON:
            answer = new com.belravan.papertool.model.afd.Polygon(parent, handle, id);
            break;

        case AFP_DOCUMENT.SHP_RECTANGLE:
            answer = new com.belravan.papertool.model.afd.Rectangle(parent, handle, id);
            break;

        default:
            throw new IllegalArgumentException("Invalid shape type (" + type
                    + ")");
        }

        return answer;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setSize(Dimension size) {
        setSize(size.width, size.height);
    }

    @Override
    public void setSize(double width, double height) {
        // The int cast truncates fractional sizes toward zero, so 4.9 by 2.1 becomes 4 by 2.
        doSetSize((int) width, (int) height);
    }

    protected abstract void doSetSize(int width, int height);
    @Override
    public abstract Dimension getSize();

    public AreaID getAreaID() {
        return new AreaID(getId());
    }
}

/*
 * A shape defined by an ordered list of integer vertices, read as a single point, an open polyline
 * or a closed polygon. Its location and size are not stored but cached as the vertices' bounding
 * box, which updateBounds recomputes and announces after each change to the vertex list. Moving or
 * resizing through the inherited setters reaches doSetLocation and doSetSize, which translate or
 * scale the vertices themselves and then refresh the box. polyline.closed is handled here before
 * every id is passed on to the superclass.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IPolylineShape;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class QPolylineShape extends QShape implements IPolylineShape {
    /**
     * VERTEX_CHANGED, VERTEX_REMOVED and VERTICES_ASSIGNED are the property names of the events
     * from setVertex, removeVertex and setVertices.
     */
    public static final String VERTEX_CHANGED      = "vertex.changed";
    public static final String VERTEX_ADDED        = "vertex.added";
    public static final String VERTEX_REMOVED      = "vertex.removed";
    public static final String VERTICES_ASSIGNED   = "vertices.assigned";

    /**
     * Holds the Point objects passed in, not copies, so moving or resizing the shape changes those
     * objects in place; getVertices returns the same objects.
     */
    private List<Point>        vertices            = new LinkedList<Point>();
    /**
     * Bounding box of the vertices as last computed by updateBounds, returned by doGetLocation and
     * doGetSize.
     */
    private PrecisionPoint     computedLocation;
    private PrecisionDimension computedSize;
    /**
     * Defaults to true and is only checked against the vertex count by setClosed, so the
     * no-argument constructor leaves a one-vertex shape marked closed.
     */
    private boolean            isClosed            = true;

    /**
     * By the time this body runs, the QPaperElement constructor has already called setSize, which
     * reached doSetSize before vertices was initialized.
     */
    public QPolylineShape() {
        setVertices(new Point[] { new Point(0, 0) });
    }

    public QPolylineShape(final Point[] vertices, boolean isClosed) {
        setVertices(vertices);
        setClosed(isClosed);
    }

    /**
     * super(p) stores p's location and size through the hooks here while vertices is still null,
     * and the vertex copy below then defines the real bounds. getVerticesAsInts leads to new
     * Points, so the copy shares no Point objects with p.
     */
    protected QPolylineShape(final QPolylineShape p) {
        super(p);
        this.isClosed = p.isClosed;
        setVertices(p.getVerticesAsInts());
    }

    public QPolylineShape(boolean closed) {
        this();
        // Set directly, as the copy constructor does: the vertices that make it closed come later.
        this.isClosed = closed;
    }

    @Override
    public IPaperElement getCopy() {
        return new QPolylineShape(this);
    }

    /**
     * A single vertex reads as Point whatever the closed flag says.
     */
    @Override
    public String getTypeName() {
        if (getVertices().length == 1) {
            return "Point";
        }
        return isClosed ? "Polygon" : "Polyline";
    }

    @Override
    public Point[] getVertices() {
        return vertices.toArray(new Point[vertices.size()]);
    }

    @Override
    public int[] getVerticesAsInts() {
        return getVerticesAsInts(getVertices());
    }

    /**
     * Flattens the points into x, y pairs: (1, 2) and (3, 4) become [1, 2, 3, 4].
     */
    private static int[] getVerticesAsInts(final Point[] vertices) {
        int[] result = new int[vertices.length * 2];
        for (int i = 0; i < vertices.length; i++) {
            result[i * 2] = vertices[i].x;
            result[i * 2 + 1] = vertices[i].y;
        }
        return result;
    }

    /**
     * Replaces the whole list and fires VERTICES_ASSIGNED with the old list and the new array,
     * after updateBounds has already fired location and size events.
     */
    @Override
    public void setVertices(final Point[] vertices) {
        List<Point> old = this.vertices;
        this.vertices = new LinkedList<Point>(Arrays.asList(vertices));
        updateBounds();
        notifyListeners(new PropertyChangeEvent(this, VERTICES_ASSIGNED, old, vertices));
    }

    @Override
    public Point getVertex(int index) {
        return vertices.get(index);
    }

    @Override
    public void removeVertex(int index) {
        Point old = vertices.remove(index);
        updateBounds();
        notifyListeners(new PropertyChangeEvent(this, VERTEX_REMOVED, old, null));
    }

    /**
     * An index at or past the last position appends. Neither insert method fires a vertex event;
     * listeners hear only the location and size events from updateBounds.
     */
    @Override
    public void insertAfter(final Point vertex, int index) {
        if (index >= vertices.size()) {
            vertices.add(vertex);
        }
        else {
            vertices.add(index + 1, vertex);
        }
        updateBounds();
    }

    @Override
    public void insertBefore(final Point vertex, int index) {
        // List.add throws IndexOutOfBoundsException for an index above the current size.
        vertices.add(index, vertex);
        updateBounds();
    }

    private int constrain(int val) {
        return Math.min(vertices.size(), Math.max(0, val));
    }

    /**
     * The null check covers calls made from the QPaperElement constructor, which run before the
     * vertices field is initialized; an empty or missing list yields a zero box and no events.
     */
    private void updateBounds() {
        if (vertices == null || vertices.size() == 0) {
            computedLocation = new PrecisionPoint(0, 0);
            computedSize = new PrecisionDimension(0, 0);
            return;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

        for (int i = 0; i < vertices.size(); i++) {
            final Point p = vertices.get(i);
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }

        PrecisionPoint oldComputedLocation = computedLocation;
        computedLocation = new PrecisionPoint(minX, minY);
        PrecisionDimension oldComputedSize = computedSize;
        // The size counts both end pixels: vertices (2, 3) and (5, 7) give location (2, 3) and
        // size 4 x 5, and a single vertex gives 1 x 1.
        computedSize = new PrecisionDimension(maxX - minX + 1, maxY - minY + 1);

        notifyListeners(new PropertyChangeEvent(this, "afp.location", oldComputedLocation,
                computedLocation));
        notifyListeners(new PropertyChangeEvent(this, "afp.size", oldComputedSize, computedSize));
    }

    @Override
    public PrecisionPoint doGetLocation() {
        return computedLocation;
    }

    @Override
    public PrecisionDimension doGetSize() {
        return computedSize;
    }

    /**
     * Overrides the QShape hook, so vertex shapes skip the clamping QShape applies through
     * adjustBounds.
     */
    @Override
    public void doSetLocation(double x, double y) {
        doSetLocation((int) Math.round(x), (int) Math.round(y));
    }

    /**
     * Set location. This call will iterate over each vertex and translate all
     * locations to the new starting point.
     */
    public void doSetLocation(final int x, final int y) {

        // Moves every vertex by its distance from the current top-left, which may come from a
        // layout strategy: moving from (2, 3) to (10, 3) adds 8 to each x. A null location, seen
        // while the constructors run, moves nothing.
        Point ul = getLocation();
        if (ul != null) {
            int dX = x - ul.x;
            int dY = y - ul.y;

            for (int i = 0; i < vertices.size(); i++) {
                vertices.get(i).translate(dX, dY);
            }
            updateBounds();
        }
    }

    @Override
    public void doSetSize(double width, double height) {
        doSetSize((int) Math.round(width), (int) Math.round(height));
    }

    /**
     * Set the size. This will resize each vertex according to a scaling from
     * the current size to the requested size.
     */
    public void doSetSize(final int width, final int height) {

        // A requested size below 1 is raised to 1, which makes the scale 0 and collapses every
        // vertex onto the starting column or row.
        int newWidth = Math.max(width, 1), newHeight = Math.max(height, 1);

        if (getLocation() == null || getSize() == null) {
            updateBounds();
        }

        // get the starting point from the current bounds
        Point startingPoint = getLocation();
        Dimension currentSize = getSize();

        // compute a vertex scale
        double xScale = (double) (newWidth - 1) / (double) Math.max(currentSize.width - 1, 1);
        // The divisor is at least 1, so a shape one unit wide keeps its x values, since every
        // vertex then sits at the starting x.
        double yScale = (double) (newHeight - 1) / (double) Math.max(currentSize.height - 1, 1);

        // Vertices scale about the top-left corner. With a starting x of 10, current width 4 and
        // requested width 8, xScale is 7 / 3, so a vertex at x 13 moves to 10 + 3 * 7 / 3 = 17.
        for (int i = 0; vertices != null && i < vertices.size(); i++) {
            final Point v = vertices.get(i);

            // compute a new point offset by the starting point
            v.x = (int) Math.round((double) startingPoint.x + (double) (v.x - startingPoint.x)
                    * xScale);
            v.y = (int) Math.round((double) startingPoint.y + (double) (v.y - startingPoint.y)
                    * yScale);
        }

        updateBounds();
    }

    public void setVertices(final int[] vertices) {
        Point[] p = toPoints(vertices);
        setVertices(p);
    }

    @Override
    public void setVertex(int index, final Point vertex) {
        Point old = vertices.get(index);
        vertices.set(index, vertex);
        updateBounds();
        notifyListeners(new PropertyChangeEvent(this, VERTEX_CHANGED, old, vertex));
    }

    /**
     * Reads ints in x, y pairs; an odd trailing int is dropped, so [1, 2, 3] gives the single
     * point (1, 2).
     */
    public static Point[] toPoints(final int[] vertices) {
        Point[] p = new Point[vertices.length / 2];
        for (int i = 0; i < p.length; i++) {
            p[i] = new Point(vertices[i * 2], vertices[i * 2 + 1]);
        }
        return p;
    }

    public static int[] toInts(final Point[] vertices) {
        return getVerticesAsInts(vertices);
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    /**
     * The vertex count is checked only here and not by the boolean and copy constructors. Later
     * vertex changes do not reopen a closed shape or close an open one.
     */
    @Override
    public void setClosed(boolean closed) {
        // a closed shape must have more than 2 points
        this.isClosed = closed && vertices.size() > 2;
    }

    @Override
    public void setPropertyValue(Object id, Object value) {
        // The closed flag is set here, and the same id is then still passed to the superclass.
        if ("polyline.closed" == id) {
            setClosed(((Boolean) value).booleanValue());
        }
        super.setPropertyValue(id, value);
    }

    @Override
    public boolean isPoint() {
        if (vertices.size() == 1) {
            return true;
        }
        return false;
    }
}

package com.belravan.papertool.model;

import org.eclipse.draw2d.geometry.Point;

/**
 * Interface for polyline shape objects
 */
public interface IPolylineShape extends IShape {
    /**
     * CLOSED_PROP backs isClosed and setClosed; a closed polyline joins its last vertex to its
     * first.
     */
    String CLOSED_PROP = "polyline.closed";
    String MAX_VERTICES = "polyline.max.vertices";
    /**
     * Declared as Object although it holds a String, so passing it where a String key is expected
     * needs a cast.
     */
    Object MIN_VERTICES = "polyline.min.vertices";

    /**
     * Get all the vertices of this polyline
     * @return the array of vertices
     */
    Point[] getVertices();

    /**
     * Returns the vertices as a primitive int array instead of Point objects.
     */
    int[] getVerticesAsInts();

    /**
     * Sets all the vertices of this object
     * @param vertices
     */
    void setVertices(Point[] vertices);
    /**
     * Sets the vertex of this object at the specified location
     * @param i the index of the vertex the user wants to change
     * @param p the new Point
     */
    void setVertex(int i, Point p);
    /**
     * Gets the vertex of this object at the specified location
     * @param i the index of the vertex the user wants to get
     * @return the point corresponding to the ith vertex
     */
    Point getVertex(int i);
    /**
     * Removes the vertex of this object at the specified location
     * @param i the index of the vertex the user wants to remove
     */
    void removeVertex(int i);
    /**
     * Inserts the point specified after the specified vertex
     * @param p the vertex to be inserted
     * @param i the index of the vertex after which the new point should be inserted
     */
    void insertAfter(Point p, int i);
    /**
     * Inserts the point specified before the specified vertex
     * @param p the vertex to be inserted
     * @param i the index of the vertex before which the new point should be inserted
     */
    void insertBefore(Point p, int i);
    /**
     * Indicates whether the polyline is closed
     * (i.e. whether it uses Z commands to connect the last and first vertices)
     * @return whether polyline is closed
     */
    boolean isClosed();
    /**
     * Sets whether the polyline is closed
     * (i.e. whether it uses Z commands to connect the last and first vertices)
     * @param b whether to close the polyline
     */
    void setClosed(boolean b);
    /**
     * This is a polyline with one vertex and the closed flag
     * set to <TT>false</TT>.
     * @return <TT>true</TT> if this is a point (i.e. has
     * one vertices and is not closed); <TT>false</TT> otherwise
     */
    boolean isPoint();    
}

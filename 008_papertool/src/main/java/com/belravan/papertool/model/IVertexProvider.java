/*
 * Gives indexed reading, setting, inserting and removing of vertices, their count, the computed
 * bounds and whether the outline is closed.
 */
package com.belravan.papertool.model;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface IVertexProvider {
    Point[] getVertices();

    Point getVertex(int i);

    void setVertex(int i, Point point);

    int getNumberOfVertices();

    void removeVertex(int i);

    void insertAfter(Point point, int i);

    void insertBefore(Point point, int i);

    Rectangle computeBounds();

    boolean isClosed();
}

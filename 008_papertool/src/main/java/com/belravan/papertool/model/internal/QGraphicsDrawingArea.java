/*
 * A graphics element typed as a drawing area, with the common constructors, a copy method built on
 * the copy constructor, and a fixed type name.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IGraphicsDrawingArea;
import com.belravan.papertool.model.IPaperElement;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public class QGraphicsDrawingArea extends QGraphicsElement implements IGraphicsDrawingArea {

  public QGraphicsDrawingArea() {
    super();
  }

  public QGraphicsDrawingArea(Point start, Dimension size) {
    super(start, size);
  }

  public QGraphicsDrawingArea(IGraphicsDrawingArea area) {
    super(area);
  }

  /**
   * The copy keeps the position, size and color carried over by the parent copy constructors.
   */
  public IPaperElement getCopy() {
    return new QGraphicsDrawingArea(this);
  }
  
  public String getTypeName() {
    return "Drawing Area";
  }

}

/*
 * Base for graphics elements, adding a color and a GfxID view of the element's numeric id to the
 * paper element. ID and z-order are read from that id, and updated values are written back through
 * setId.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.GfxID;
import com.belravan.papertool.model.IColor;
import com.belravan.papertool.model.IGraphicsElement;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public abstract class QGraphicsElement extends QPaperElement implements IGraphicsElement {
  
  private IColor color;
  
  public QGraphicsElement() {
    super();
  }

  public QGraphicsElement(Point start, Dimension size) {
    super(start, size);
  }

  protected QGraphicsElement(IGraphicsElement copy) {
    super(copy);
    // The color reference is shared with the source element, not duplicated.
    setColor(copy.getColor());
  }

  /**
   * Builds a new GfxID from the current id on every call. Changing the returned object has no
   * effect until its value is passed back to setId.
   */
  public GfxID getGfxID() {
    return new GfxID(getId());
  }

  public void setColor(IColor color) {
    this.color = color;
  }

  public IColor getColor() {
    return color;
  }
  
  
  /**
   * For example, "3: Image @ 10, 20 [100 x 50] Z-order: 2".
   */
  public String toString() {
    return getGfxID().getId()+": "+getTypeName()+" @ "+getLocation().x+", "+getLocation().y+
      " ["+getSize().width+" x "+getSize().height+"] Z-order: "+getGfxID().getZOrder();
  }
  
  
}

/*
 * Keeps a page's graphics elements and gives each added element a new ID and z-order. Elements are
 * stored through the base collection's child methods. Each element's ID and z-order live together
 * in its packed GfxID value. New elements get one more than the highest ID and a z-order below the
 * lowest one in use. getElements returns a freshly sorted snapshot list, and swapZOrder exchanges
 * the z-order of two elements.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.GfxID;
import com.belravan.papertool.model.IGraphicsCollection;
import com.belravan.papertool.model.IGraphicsElement;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IShape;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class QGraphicsCollection extends QBaseCollection<IGraphicsElement> implements IGraphicsCollection {

  /**
   * Sorts by z-order from high to low, then by ID from high to low, then by identity hash.
   */
  private static final Comparator<IGraphicsElement> Z_ORDER_COMPARATOR =
      new GraphicsElementZOrderComparator();
  
  QGraphicsCollection(IPageTemplate page) {
    super(page);
  }
  
  public void addElement(IGraphicsElement element) {
    addChild(element);
  }

  /**
   * Scans every child to find the highest ID, the lowest z-order and the first run of consecutive
   * z-orders starting at 0. The new element gets ID maxId + 1 and z-order minZOrder - 1. With an
   * empty collection this gives ID 1 and z-order Short.MAX_VALUE - 1.
   */
  @Override
  protected void assignUniqueId(IGraphicsElement element) {
    int maxId = 0;
    int minZOrder = Short.MAX_VALUE;
    int unassignedZOrder = 0;
    
    for (IGraphicsElement e : getChildren()) {
      int id = e.getGfxID().getId();
      int zOrder = e.getGfxID().getZOrder();
      maxId = Math.max(maxId, id);
      minZOrder = Math.min(minZOrder, zOrder);
      // The counter only advances when a child's z-order equals it, so the result depends on
      // iteration order. For z-orders 0 then 1 it ends at 2, but for 1 then 0 it ends at 1.
      if (unassignedZOrder == zOrder) {
        unassignedZOrder = zOrder + 1;
      }
    }
    // A z-order of 0 cannot go lower. Adding 1 here makes the subtraction below yield
    // unassignedZOrder. For children with z-orders 0 and 1 in that order, the new z-order is 2.
    if (minZOrder == 0) {
      minZOrder = unassignedZOrder + 1;
    }
    
    element.setId(new GfxID(0L).setZOrder(minZOrder - 1).setId(maxId + 1).getValue());
  }
  
  /**
   * Uses the same scan as assignUniqueId. Only the order of the setId and setZOrder calls on the
   * fresh GfxID differs.
   */
  @Override
  protected void assignUniqueZOrder(IGraphicsElement element) {
    int maxId = 0;
    int minZOrder = Short.MAX_VALUE;
    int unassignedZOrder = 0;
    
    for (IGraphicsElement e : getChildren()) {
      int id = e.getGfxID().getId();
      int zOrder = e.getGfxID().getZOrder();
      maxId = Math.max(maxId, id);
      minZOrder = Math.min(minZOrder, zOrder);
      if (unassignedZOrder == zOrder) {
        unassignedZOrder = zOrder + 1;
      }
    }
    if (minZOrder == 0) {
      minZOrder = unassignedZOrder + 1;
    }
    
    element.setId(new GfxID(0L).setId(maxId + 1).setZOrder(minZOrder - 1).getValue());    
  }

  public void addElements(IGraphicsElement[] newElements) {
    addChildren(newElements);
  }
  
  /**
   * When the two transparent() ranks differ, the lower rank sorts first whatever the z-order is.
   * When they are equal, it falls back to the z-order comparison.
   */
  private static final Comparator<IGraphicsElement> DISPLAY_ORDER_COMPARATOR = new GraphicsElementZOrderComparator() {
    public int compare(IGraphicsElement e1, IGraphicsElement e2) {
      int press1 = transparent(e1);
      int press2 = transparent(e2);
      if (press1 == press2) { // both transparent or opaque
        return super.compare(e1, e2);
      }
      // one is transparent, so ignore z-order
      return new Integer(press1).compareTo(new Integer(press2));
    }
    
    private int transparent(IGraphicsElement e) {
      if (e instanceof IGraphicsElement) {
        return -10;
      }
      return 10;
    }
  };
  
  /**
   * The TreeSet sorts the children and drops any pair the comparator reports as equal. Copying it
   * into an ArrayList hands callers a new list, so changes to it do not reach the collection.
   */
  public List<IGraphicsElement> getElements() {
    TreeSet<IGraphicsElement> sortSet = new TreeSet<IGraphicsElement>(
        DISPLAY_ORDER_COMPARATOR);
    sortSet.addAll(getChildren());
    return new ArrayList<IGraphicsElement>(sortSet);
  }
  
  public void removeElement(IGraphicsElement element) {
    removeChild(element);
  }
  
  public void removeElements(IGraphicsElement[] elements) {
    removeChildren(elements);
  }

  protected Comparator<IGraphicsElement> getZOrderComparator() {
    return Z_ORDER_COMPARATOR;
  }

  /**
   * Exchanges the z-order through each shape's area ID, just as the GfxID overload does below.
   */
  protected void swapZOrder(IShape element1, IShape element2) {
    int save = element1.getAreaID().getZOrder();
    element1.setId(element1.getAreaID().setZOrder(element2.getAreaID().getZOrder()).getValue());
    element2.setId(element2.getAreaID().setZOrder(save).getValue());
  }
  
  @Override
  protected void swapZOrder(IGraphicsElement element1, IGraphicsElement element2) {
    // The first z-order has to be saved before element1 is rewritten, or element2 would receive
    // its own value back.
    int save = element1.getGfxID().getZOrder();
    element1.setId(element1.getGfxID().setZOrder(element2.getGfxID().getZOrder()).getValue());
    element2.setId(element2.getGfxID().setZOrder(save).getValue());
  }

  /**
   * Returns a positive result when e2's key is larger, so higher z-orders, and then higher IDs,
   * come first.
   */
  private static class GraphicsElementZOrderComparator implements Comparator<IGraphicsElement> {
    public int compare(IGraphicsElement e1, IGraphicsElement e2) {
      int id1 = e1.getGfxID().getZOrder();
      int id2 = e2.getGfxID().getZOrder();
      if (id1 == id2) { // same z-order?  Compare IDs
        id1 = e1.getGfxID().getId();
        id2 = e2.getGfxID().getId();
        // Identity hash is the last tie-breaker, so two distinct elements with the same z-order
        // and ID can still both sit in a sorted set.
        if (id1 == id2) { // same ID?  Compare object IDs
          return new Integer(System.identityHashCode(e1)).compareTo(new Integer(
              System.identityHashCode(e2)));
        }
      }
      // Reached with the z-orders, or with the IDs when the z-orders were equal.
      return id2 - id1;
    }
  }

}

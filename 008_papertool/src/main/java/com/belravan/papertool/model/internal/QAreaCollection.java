/*
 * Stores a page template's shapes, each identified by an AreaID that packs an id, a z-order and an
 * instance id. A new shape gets the id after the highest one in use and a z-order one below the
 * lowest. A shape whose id clashes with an existing one keeps its id and only gets a new z-order.
 * The comparator sorts by descending z-order, then descending id, then ascending identity hash.
 * The base class uses it together with swapZOrder to move shapes forward or backward.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.AreaID;
import com.belravan.papertool.model.IAreaCollection;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IShape;

import java.util.Comparator;
import java.util.List;

/**
 * An implementation of the IAreaCollection
 *
 */
public class QAreaCollection extends QBaseCollection<IShape> implements IAreaCollection
{
    QAreaCollection(IPageTemplate pageTemplate) {
        super(pageTemplate);
    }
    
    public void addShape(IShape shape) 
    {
        addChild(shape);
    }
    
    @Override
    protected void assignUniqueId(final IShape shape)
    {
        // Example: children with ids 3 and 5 and z-orders 2 and 7 give the new shape id 6 and
        // z-order 1. If the lowest z-order is 0, zorderGap is used instead. It only advances while
        // children appear in list order with z-orders 0, 1, 2 and so on, so z-orders 0 then 1
        // raise it to 2 and the new shape gets z-order 2.
        int maxId = 0;
        // Short.MAX_VALUE is the starting minimum, so in an empty collection the new shape gets id
        // 1 and z-order Short.MAX_VALUE - 1.
        int zorder = Short.MAX_VALUE;
        int zorderGap = 0;
        for (IShape child : getChildren())
        {
            int id = child.getAreaID().getId();
            int zo = child.getAreaID().getZOrder();
            maxId = Math.max(maxId, id);
            zorder = Math.min(zorder, zo);
            if (zorderGap == zo) {
                zorderGap++;
            }                
        }
        if (zorder == 0) {
            zorder = zorderGap + 1;
        }
        shape.setId(new AreaID(0L)
        .setZOrder(zorder - 1)
        .setId(maxId + 1)
        .setInstanceId(1)
        .getValue());
    }
    
    @Override
    protected void assignUniqueZOrder(IShape shape)
    {
        int zorder = Short.MAX_VALUE;
        int zorderGap = 0;
        for (IShape child : getChildren())
        {
            int zo = child.getAreaID().getZOrder();
            zorder = Math.min(zorder, zo);
            if (zorderGap == zo) {
                zorderGap++;
            }               
        }
        if (zorder == 0) {
            zorder = zorderGap + 1;
        }       
        // Only the z-order field of the shape's existing id is replaced before the value is
        // written back.
        shape.setId(new AreaID(shape.getId()).setZOrder(zorder-1).getValue());

    }
    
    public void addShapes(IShape[] shapes)
    {
        this.addChildren(shapes);
    }
                
    public List<IShape> getShapes()
    {
        return getChildren();
    }

    public void removeShape(IShape shape)
    {
        removeChild(shape);
    }

    public void removeShapes(IShape[] shapes)
    {
        removeChildren(shapes);
    }        
    
    
    // The z-Order compare is backwards: shape with highest z-Order
    // comes first.  That way, when the shapes list is iterated over
    // highest z-Order shapes are processed first.
    private static final Comparator<IShape> Z_ORDER_COMPARATOR = 
        new Comparator<IShape>() 
    { 
        public int compare(IShape o1, IShape o2)
        {
            int z1 = o1.getAreaID().getZOrder();
            int z2 = o2.getAreaID().getZOrder();
            int diff = z1 - z2;
            if (diff == 0) {
                int id1 = o1.getAreaID().getId();
                int id2 = o2.getAreaID().getId();
                diff = id1 - id2;
                if (diff == 0) {
                    // object are not equal based on z-order and id, ensure
                    // that they retain the correct ordering in the set.
                    Integer hash1 = new Integer(System.identityHashCode(o1));
                    Integer hash2 = new Integer(System.identityHashCode(o2));
                    return hash1.compareTo(hash2);
                }
            } 
            // Negating the difference puts higher z-orders, and then higher ids, first.
            return -diff;
        }    
     };     
    protected Comparator<IShape> getZOrderComparator() {
        return Z_ORDER_COMPARATOR;
    }
    
    protected void swapZOrder(IShape shape1, IShape shape2) {
        int zOrder1 = shape1.getAreaID().getZOrder();
        // shape1's z-order is saved before it is overwritten, and each new value is stored back on
        // its shape through setId.
        shape1.setId(shape1.getAreaID().setZOrder(shape2.getAreaID().getZOrder()).getValue());
        shape2.setId(shape2.getAreaID().setZOrder(zOrder1).getValue());
    }
    
    public IShape getShape(long id) {
        // Linear search by full id through the base class; returns null when no shape has that id.
        return super.getChild(id);
    }    
}

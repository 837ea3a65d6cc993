/*
 * Keeps the children of a page template in insertion order. A z-ordered view is built on demand by
 * sorting a copy with the subclass comparator. Adding calls QAnotoDocument.assertNotLocked on the
 * enclosing document and lets the subclass assign an id or z-order. It then rejects a duplicate
 * id, sets the child's parent and notifies listeners, and removing undoes those steps. Moving
 * forward or backward swaps z-orders with the neighbouring child in the sorted view. The subclass
 * decides how ids, z-orders and swaps are encoded.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IChecksum;
import com.belravan.papertool.model.IHashable;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class represents a generic ordered collection of children and 
 * defines the operations common to shape or page collections
 *
 */
public abstract class QBaseCollection<T extends IPaperElement> extends QObject implements IBaseCollection<T>
{
    /**
     * Holds insertion order only; z-order lives in the children's ids and is sorted on demand.
     */
    private ArrayList<T> children = new ArrayList<T>();

    QBaseCollection(IPageTemplate pageTemplate) 
    {
        setParent(pageTemplate);
    }    
    
    public void addChild(T child)
    {
        assertModifiable();
        addChild(child, true);
    }

    protected abstract void assignUniqueId(T child);
    protected abstract void assignUniqueZOrder(T child);
    
    public void addChild(T child, boolean notify)
    {
        assertModifiable();

        // Assign a unique ID
        if (child.getId() == -1L)
            assignUniqueId(child);
        // ID is set, but the z order still needs to be set, if this ID already exists
        else if (getChild(child.getId()) != null)
            assignUniqueZOrder(child);
        
        // Checked again after any reassignment; when this throws, neither the child's parent nor
        // the list has been changed.
        if (getChild(child.getId()) != null)
            throw new IllegalArgumentException("Cannot add child with same id as existing");

        // Set the child parent
        child.setParent(this);

        // Add to the list
        children.add(child);
        
        // Notify the listeners
        if (notify)
            notifyListeners(new PropertyChangeEvent(this, "iparent.children.add", null, child));
    }
    
    /**
     * Each child goes through addChild and sends its own event, then one more event carries the
     * whole array. If a child is rejected, the ones before it stay added and the array event is
     * not sent.
     */
    public void addChildren(T[] children)
    {
        // Add to the list
        for (int idx=0; idx<children.length; idx++)
        {
            addChild(children[idx]);
        }
        
        // Notify the listeners
        notifyListeners(new PropertyChangeEvent(this, "iparent.child.add", null, children));
    }
            
    public void removeChild(T child)
    {
        removeChild(child, true);
    }

    /**
     * Removing a child that is not in the list still clears its parent and, with notify, still
     * sends an event.
     */
    protected void removeChild(T child, boolean notify)
    {
        assertModifiable();
        // Clear the child parent
        child.setParent(null);

        // Remove from the list
        children.remove(child);

        // Notify the listeners
        if (notify)
            notifyListeners(new PropertyChangeEvent(this, "iparent.child.remove", null, child));
    }
    
    /**
     * Children are removed without their own events, then a single event carries the whole array.
     */
    public void removeChildren(T[] children)
    {
        // Remove from the list
        for (int idx=0; idx<children.length; idx++)
        {
            removeChild(children[idx],false);
        }

        // Notify the listeners
        notifyListeners(new PropertyChangeEvent(this, "iparent.children.remove", null, children));
    }
    
    public List<T> getChildren()
    {
        // Returns a copy, so callers, and getChild here, can iterate while the collection changes.
        return new ArrayList<T>(children);
    }
    
    public List<T> getChildrenByZOrder() {
        return new ArrayList<T>(getChildrenByZOrderAsSet());
    }
    
    protected SortedSet<T> getChildrenByZOrderAsSet() {
        // A TreeSet keeps one element out of any that the comparator rates equal, so the
        // comparator must tell every pair of distinct children apart or some would be missing from
        // this view.
        TreeSet<T> zOrderTree = new TreeSet<T>(getZOrderComparator()); 
        zOrderTree.addAll(children);
        return zOrderTree;
        
    }
    
    protected abstract Comparator<T> getZOrderComparator();
    
    /**
     * Stops at the first step that fails; asking for 3 steps when only 1 child lies that way
     * returns 1. One move event is sent even when nothing moved.
     */
    public int moveBackward(T child, int numSteps)
    {
        int numMoved = 0;
        for (int i=0; i<numSteps; i++) 
        {
            if (moveBackward(child, false))
                numMoved++;
            else 
                break;
        }
        notifyListeners(new PropertyChangeEvent(this, "iparent.child.move", null, null));
        
        return numMoved;
    }

    public int moveForward(T child, int numSteps)
    {
        int numMoved = 0;
        for (int i=0; i<numSteps; i++) 
        {
            if (moveForward(child, false))
                numMoved++;
            else 
                break;
        }
        notifyListeners(new PropertyChangeEvent(this, "iparent.child.move", null, null));
        
        return numMoved;
    }    
    
    public boolean moveBackward(T child)
    {
        return moveBackward(child, true);
    }
    
    public boolean moveBackward(T child, boolean notify)
    {
        assertModifiable();
        // headSet holds the children sorted before this one, and last() is the nearest of them;
        // swapping z-orders with it moves the child one place earlier in the sorted order.
        SortedSet<T> candidates = getChildrenByZOrderAsSet().headSet(child);
        boolean success = !candidates.isEmpty();
        if (success)
        {
            swapZOrder(candidates.last(), child);
        }
        if (success && notify) {
            notifyListeners(new PropertyChangeEvent(this, "iparent.child.move", null, null));
        }
        return success;
    }
    
    public boolean moveForward(T child)
    {
        return moveForward(child, true);
    }

    public boolean moveForward(T child, boolean notify)
    {
        assertModifiable();
        // tailSet includes the child itself, hence the remove; it only changes the temporary tree,
        // and first() is then the nearest child after it.
        SortedSet<T> candidates = getChildrenByZOrderAsSet().tailSet(child);
        candidates.remove(child);
        boolean success = !candidates.isEmpty(); 
        if (success)
        {
            swapZOrder(candidates.first(), child);
        }
        if (success && notify) {
            notifyListeners(new PropertyChangeEvent(this, "iparent.child.move", null, null));
        }
        return success;
    }    

    protected abstract void swapZOrder(T c1, T c2);
    
    public boolean isEmpty() 
    {
        return children.isEmpty();
    }
    
    public T getChild(long id) {
        // Linear scan over a copy; the first match wins, and null means no child has that id.
        for (T child : getChildren())
        {
            if (child.getId() == id)
                return child;
        }
        return null;
    }
    
    public void updateHash(IChecksum hash)
    {
        List<T> children = getChildren();
        // Children are hashed in list order, which is insertion order.
        IHashable[] hashables = children.toArray(new IHashable[0]);
        hash.update(hashables);
     }
    
    private void assertModifiable() {
        // The enclosing document is looked up through the parent chain on every call.
        IAnotoDocument doc = (IAnotoDocument)getAncestorOfType(IAnotoDocument.class);
        QAnotoDocument.assertNotLocked(doc);
    }
}

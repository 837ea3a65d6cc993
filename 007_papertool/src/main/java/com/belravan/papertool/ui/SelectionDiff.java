/*
 * Computes which elements were added to and removed from a structured selection between two
 * states, and can apply that change to another selection. Elements are gathered into sets ordered
 * by identity hash code, so membership follows object identity rather than equals. An optional
 * filter limits which elements take part in the diff.
 */
package com.belravan.papertool.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Compute result set differences
 */
public class SelectionDiff {
    /**
     * Both sets are filled once by the constructor and exposed through removedObjects and
     * addedObjects.
     */
    private Set removed, added;
    
    /**
     * Caller should keep in mind that this operation compares selections strictly by identity
     * @param oldSelection Old selection
     * @param newSelection New selection
     */
    public SelectionDiff(IStructuredSelection oldSelection,
                            IStructuredSelection newSelection) {
        // A null filter keeps every element.
        this(oldSelection, newSelection, null);
    }
    
    public SelectionDiff(IStructuredSelection oldSelection,
                         IStructuredSelection newSelection, IFilter filter) {
        computeDiff(oldSelection, newSelection, filter);
    }
    
    /**
     * Example: old {A, B} and new {B, C} give added {C} and removed {A}. Elements rejected by the
     * filter appear in neither set.
     */
    private void computeDiff(IStructuredSelection oldSelection,
                             IStructuredSelection newSelection, IFilter filter) {
        Set previouslySelected = createSet(oldSelection.toList(), filter);
        Set selected           = createSet(newSelection.toList(), filter);
        
        added = createSet(selected);
        added.removeAll(previouslySelected);
        removed = createSet(previouslySelected);
        removed.removeAll(selected);
    }
    
    /**
     * Return a new selection with this diff applied to the original selection
     * @param originalSelection Original selection
     * @return New selection
     */
    public IStructuredSelection patch(IStructuredSelection originalSelection) {
        // An empty diff returns the very same selection instance, not a copy.
        if (isEmpty()) return originalSelection;
        
        // The original selection is not filtered. The result's order follows identity hash codes,
        // not the original order.
        Set selection = createSet(originalSelection.toList());
        selection.removeAll(removedObjects());
        selection.addAll(addedObjects());
        return new StructuredSelection(new ArrayList(selection));
    }
    
    public boolean isEmpty() {
        if ((removedObjects().isEmpty() && (addedObjects().isEmpty())))
            return true;
        
        return false;
    }
    
    public Collection removedObjects() { return removed; }
    public Collection addedObjects() { return added; }
    
    static Set createSet(Collection collection) {
        return createSet(collection, null);
    }
    
    /**
     * With a null filter, every element of the collection is kept.
     */
    static Set createSet(Collection collection, IFilter filter) {
        // elements are ordered by identity hash code so they compare by identity
        TreeSet selection = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2) {
                return new Integer(System.identityHashCode(o1)).compareTo(new Integer(System.identityHashCode(o2)));
            }
        });
        for (Iterator i = collection.iterator(); i.hasNext();) {
            Object e = i.next();
            if (filter != null) {
                if (!filter.accept(e)) continue;
            }
            selection.add(e);
        }
        return selection;
    }
    
    public static interface IFilter {
        public boolean accept(Object value);
    }

    /**
     * A value passes if it is an instance of any listed class, subclasses included. With no
     * classes given, nothing passes. Example: a filter on IShape keeps only shapes.
     */
    public static class ClassFilter implements IFilter {
        private Class[] classes;
        public ClassFilter(Class ... classes) {
            this.classes = classes;
        }
        
        public boolean accept(Object value) {
            for (int i = 0; i < classes.length; ++i)
                if (classes[i].isInstance(value)) return true;
            return false;
        }
        
    }
}

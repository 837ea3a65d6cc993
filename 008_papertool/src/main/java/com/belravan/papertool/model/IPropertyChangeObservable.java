package com.belravan.papertool.model;

import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;

/**
 * An IPropertyChangeObservable accepts PropertyChangeListeners so that it
 * can notify interested parties of any changes.
 * 
 
 */
public interface IPropertyChangeObservable {
    
    /**
     * Add a property change listener.
     * 
     * @param listener a property change listener
     */
    void addPropertyListener(IListener<PropertyChangeEvent> listener);

    /**
     * Remove a property change listener.
     * 
     * @param listener a property change listener
     */
    void removePropertyListener(IListener<PropertyChangeEvent> listener);
}

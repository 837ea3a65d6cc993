package com.belravan.papertool.model;

/**
 * An interface to manipulate the lock state of an <TT>IProperties</TT> object
 */

public interface ILockable {

    /**
     * Get the property lock associated with this object
     * @return the property lock
     */
    IPropertyLock getPropertyLock();
    
    /**
     * This method is used to control how the object will behave regarding on
     * property locks being active. When set to <TT>true</TT>,
     * property locks will be ignored. For example when dragging children
     * of a group would still occur.
     * 
     * @param what true to ignore transforms false otherwise
     */
    void setIgnoreLocks(boolean what);
    
    /**
     * Determines if this object should ignore locks based on
     * previous telling to ignore them.
     * @return the state of the ignore locks
     */
    boolean shouldIgnoreLocks();
}

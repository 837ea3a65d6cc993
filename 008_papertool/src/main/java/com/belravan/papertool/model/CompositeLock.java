/*
 * Lock made of child property locks: it reports a property locked, another lock contained, or
 * itself active when a child says so. Children can be added or removed after construction, and
 * contains and isLocked skip null children.
 */
package com.belravan.papertool.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class CompositeLock implements IPropertyLock {
	private ArrayList<IPropertyLock> children = new ArrayList<IPropertyLock>();
		
	public CompositeLock() {
	}
	
	/**
	 * Adds the varargs locks in order and keeps duplicates.
	 */
	public CompositeLock(IPropertyLock...locks) {
		children.addAll(Arrays.asList(locks));
	}
	
	public void addLock(IPropertyLock lock) {
		children.add(lock);
	}

	/**
	 * Removes only the first child equal to lock.
	 */
	public void removeLock(IPropertyLock lock) {
		children.remove(lock);
	}
	
	public boolean contains(IPropertyLock other) {
		for (IPropertyLock lock : children) {
			if(lock!=null && lock.contains(other))
				return true;
		}
		return false;
	}
	
	public Set<String> getLockedProperties() {
		throw new IllegalArgumentException("TODO"); //$NON-NLS-1$
	}		

	public boolean isLocked(String prop) {
		for (IPropertyLock lock : children) {
			if(lock!=null && lock.isLocked(prop))
				return true;
		}
		return false;
	}

	public boolean isActive() {
		for (IPropertyLock lock : children) {
			if(lock.isActive())
				return true;
		}
		return false;
	}
}

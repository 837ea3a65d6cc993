/*
 * A set of locked property names that can be switched off as a whole. While the lock is inactive,
 * isLocked is false for every name and getLockedProperties is empty. The names are kept, so they
 * apply again once the lock is reactivated.
 */
package com.belravan.papertool.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * An object for holding propert locks.
 *
 */
public class PropertyLock implements IPropertyLock {

	private HashSet<String> locked;
	private boolean active = true;
	
	/**
	 * Duplicate names in the array collapse into one entry.
	 */
	public PropertyLock(String[] properties) {
		locked = new HashSet<String>(Arrays.asList(properties));
	}
	
	
	public boolean isLocked(String property) {
		return active && locked.contains(property);
	}

	/**
	 * A lock contains itself. Any other lock is contained when this lock's full name set, active
	 * or not, includes that lock's currently locked names, so an inactive other lock, reporting no
	 * names, is always contained.
	 */
	public boolean contains(IPropertyLock lock) {
		return 	lock != null &&
				((lock == this && lock.isActive() == isActive()) || 
				(locked.containsAll(lock.getLockedProperties())));
	}

	public Set<String> getLockedProperties() {
		HashSet<String> set = new HashSet<String>();
		if (active) {
			set.addAll(locked);
		}
		return set;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	public String toString() {
		return (isActive()? "": "INACTIVE: ") + locked.toString();
	}

}

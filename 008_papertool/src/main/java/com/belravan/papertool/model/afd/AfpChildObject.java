/*
 * Gives an AFP handle wrapper one parent link and walks the chain of parents to find the nearest
 * ancestor of a requested type.
 */
package com.belravan.papertool.model.afd;

import com.belravan.papertool.model.IChild;
import com.belravan.papertool.model.IParent;

public abstract class AfpChildObject<T extends IParent> extends AfpObject implements IChild<T> {
	private T parent;

	/**
	 * A parent can be set once; null clears it, but setting a non-null parent over an existing one
	 * throws.
	 */
	public void setParent(T parent) {
		if (getParent() != null && parent != null)
			throw new IllegalArgumentException("Must not have a parent already");
		this.parent = parent;
	}

	public T getParent() {
		return parent;
	}
	
	public IParent getAncestorOfType(Class c) {
		return getAncestorOfType(this, c);
	}

	/**
	 * The search starts at the direct parent, so the child itself is never returned, and it yields
	 * null when nothing matches; isAssignableFrom lets subclasses match.
	 */
	static <S extends IParent> S getAncestorOfType(IChild child, Class<S> parentType) {
		IParent i = child.getParent();
		while (i != null) {
			if (parentType.isAssignableFrom(i.getClass()))
				return (S)i;
			i = i.getParent();
		}
		return null;
	}
	
	public boolean isDisposedByParent() {
		return false;
	}
}

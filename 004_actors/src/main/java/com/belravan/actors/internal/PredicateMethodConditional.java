package com.belravan.actors.internal;

import com.belravan.actors.api.IWaitCondition;

import java.lang.reflect.Method;

/**
 * A method conditional which encapsulates a predicate method which returns true or false. Objects of this type
 * compare equality by checking object identity and method equality.
 * 
 * @see IWaitCondition
 * 
 */
public class PredicateMethodConditional implements IWaitCondition {
	
	private Object object;
	private Method predicate;
	
	private int hashCode;
	
	public PredicateMethodConditional(Object object, Method predicate) {
		this.object = object;
		this.predicate = predicate;
		// Uses the identity hash to match equals, which compares the object by reference.
		this.hashCode = System.identityHashCode(object) ^ predicate.hashCode();
	}
	

	
	@Override
	public boolean evaluate() {
		try {
			// The predicate must return boolean. Failures become an IllegalArgumentException
			// carrying only the message text.
			return (Boolean)predicate.invoke(object);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof PredicateMethodConditional) {
			return equals((PredicateMethodConditional)obj);
		} else {
			return false;
		}
	}

	/**
	 * Equality check performed on the predicate method and object instance.
	 */
	public boolean equals(PredicateMethodConditional obj) {
		
		if(object == obj.object && predicate.equals(obj.predicate)) {
			return true;
		} else {
			return false;
		}
	}
	
	
	@Override
	public int hashCode() {
		return hashCode;
	}
	
	@Override
	public String toString() {
		return predicate.getName();
	}
}

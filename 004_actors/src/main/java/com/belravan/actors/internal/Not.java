package com.belravan.actors.internal;

import com.belravan.actors.api.IWaitCondition;

/**
 * A logical negation wrapper for boolean conditional values.
 * @see IWaitCondition
 * 
 */
public class Not implements IWaitCondition {
	
	private IWaitCondition cond;
	
	public Not(IWaitCondition cond) {
		this.cond = cond;
	}
	
	public boolean evaluate() {
		return !cond.evaluate();
	}
	
	/**
	 * Not(x) hashes to the negation of x's hash, e.g. 7 becomes -7, so it usually falls in a
	 * different bucket from x.
	 */
	@Override
	public int hashCode() {
		return -cond.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only a Not can be equal to a Not, even one wrapping an equal condition.
		if(obj instanceof Not) {
			return equals((Not)obj);
		} else {
			return false;
		}
	}
	
	/**
	 * Equality check performed using the internal condition composite.
	 * @param otherNot the target object to check.
	 * @return true if both objects internal composites are equivalent.
	 */
	public boolean equals(Not otherNot) {
		return cond.equals(otherNot.cond);
	}
	
	@Override
	public String toString() {
		
		return "!" + cond.toString();
	}
}

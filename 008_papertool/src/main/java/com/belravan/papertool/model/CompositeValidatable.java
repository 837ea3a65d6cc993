/*
 * Validates a fixed list of children in order and returns the first non-null message, or null when
 * every child passes. Null children count as passing.
 */
package com.belravan.papertool.model;

import java.util.ArrayList;
import java.util.Arrays;

public class CompositeValidatable implements IValidatable {
	private ArrayList<IValidatable> children = new ArrayList<IValidatable>();
		
	/**
	 * Copies the array's elements into the list, so later changes to the array do not affect
	 * validation.
	 */
	public CompositeValidatable(IValidatable[] children) {
		this.children.addAll(Arrays.asList(children));
	}
	
	public String validate() {
		for (IValidatable validatable : children) {
			String message = validatable==null ? null : validatable.validate();
			if(message!=null)
				return message;
		}
		return null;
	}
}

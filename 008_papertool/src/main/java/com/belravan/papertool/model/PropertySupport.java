/*
 * Base for Eclipse property sources that expose no properties. With no descriptors and
 * getPropertyValue returning null, isPropertySet stays false until a subclass overrides them.
 * resetPropertyValue delegates to setPropertyValue with null. The protected helpers convert editor
 * values, which may arrive as strings or boxed numbers.
 */
package com.belravan.papertool.model;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Default property source support with no properties.
 * 
 */
public abstract class PropertySupport implements IPropertySource {
	
	private final static IPropertyDescriptor[] EMPTY_ARRAY = new IPropertyDescriptor[0];

	public Object getEditableValue() {
		 return this;
	}

	
	public void resetPropertyValue(Object id) {
		setPropertyValue(id,null);
	}
		
	public Object getPropertyValue(Object id) {return null;}
	
	public IPropertyDescriptor[] getPropertyDescriptors() {return EMPTY_ARRAY;}
	
	public boolean isPropertySet(Object id) {
		if (getPropertyValue(id) != null)
			return true;
		return false;
	}
	
	public void setPropertyValue(Object id, Object value) {
		// nothing by default
	}

	/**
	 * A string is parsed, so bad text throws NumberFormatException. Any other value must be an
	 * Integer: other types throw ClassCastException, and null throws NullPointerException on
	 * unboxing.
	 */
	protected int getInteger(Object value) {
		if (value instanceof String) {
			return Integer.parseInt((String)value);
		} else
			return ((Integer)value);
	}

	/**
	 * Same conversion rules as getInteger, for Double.
	 */
	protected double getDouble(Object value) {
		if (value instanceof String) {
			return Double.parseDouble((String)value);
		} else
			return ((Double) value);
	}

	/**
	 * Same conversion rules as getInteger, for Long.
	 */
	protected long getLong(Object value) {
		if (value instanceof String) {
			return Long.parseLong((String)value);
		} else
			return ((Long) value);
	}
}

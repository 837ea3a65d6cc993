package com.belravan.papertool.model;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Interface that provides a method of getting the list of property descriptors for a particular object
 * Implemented by PropertySourceFactories or PropertySources so that they can provide a list
 * of property descriptors for a particular type of object. It is more generic so that serves to
 * separate the Dynamic Property Attributes being provided and the Static Property Attributes that are
 * always present based on the element type.
 *
 */
public interface IPropertyDescriptorProvider {
	
	/**
	 * Takes the object itself, so descriptors can differ per instance, not only per element type.
	 */
	IPropertyDescriptor[] getPropertyDescriptors(Object o);

}

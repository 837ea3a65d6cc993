package com.belravan.papertool.model;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/** A concrete instance of IPageStride, representing an IPageTemplate and an IPageSet.
 * 
 * This implementation class is intended for use in an IPageTemplateList.
 * 
 *
 */
public class PageStride implements IPageStride, IAdaptable {

	private IPageTemplate template;
	private IPageSet pageSet;

	/**
	 * Construct a PageStride representing template and pageSet.  
	 */
	public PageStride(IPageTemplate template, IPageSet pageSet) {
		// Both are held by reference, so a template shared by several strides is the same object
		// in each.
		this.template = template;
		this.pageSet = pageSet;
	}
	
	/** 
	 * Returns the template value for this page stride.
	 * @return the template for this page stride.
	 */
	public IPageTemplate getTemplate() {
		return this.template;
	}
	
	/** 
	 * Returns the PageSet associated with this page stride
	 * @return the PageSet associated with this page stride.
	 */
	public IPageSet getPageSet() {
		return this.pageSet;
	}
	
	/** 
	 * Returns the friendly print format of this page stride containing template name and page set.
	 * @return friendly print format of this page stride.
	 */
	public String toString() {
		return template.getName() + "; " + pageSet;
	}

	/**
	 * Override equals from Object.
	 * @param obj
	 * @return true if both PageStrides represent the same Template and PageSet.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PageStride) {
			return equals((IPageStride)obj);
		}
		return false;
	}
	
	public boolean equals(IPageStride pr2) {
		if (pr2 == null) {
			return false;
		}
		
		// Templates are compared by reference and page sets with equals. Two strides on equal page
		// sets with separate but identical templates are not equal.
		if (pr2.getTemplate() == this.getTemplate()
		 && pr2.getPageSet().equals(this.getPageSet()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Property-sheet requests are answered with the template. Every other adapter type gives null.
	 */
	public Object getAdapter(Class adapter) {
		if (IPropertySource.class.equals(adapter)) {
			return getTemplate();
		}
		return null;
	}

	/**
	 * Property access is forwarded to the template, so edits through a stride change the shared
	 * template.
	 */
	public Object getEditableValue() {
		return template.getEditableValue();
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		return template.getPropertyDescriptors();
	}

	public Object getPropertyValue(Object id) {
		return template.getPropertyValue(id);
	}

	public boolean isPropertySet(Object id) {
		return template.isPropertySet(id);
	}

	public void resetPropertyValue(Object id) {
		template.resetPropertyValue(id);
	}

	public void setPropertyValue(Object id, Object value) {
		template.setPropertyValue(id, value);
	}
}

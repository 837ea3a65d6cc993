/*
 * Supplies the rows of the localized property table from the viewer's input, which may be a List,
 * an Object array or one LocalizedProperty.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.penlet.localization.LocalizedProperty;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider to fill the localized table
 */
class LocalizedContentProvider implements IStructuredContentProvider 
{
	public Object[] getElements(Object inputElement) 
	{
		// The accepted input types don't overlap, so the order of these checks does not change the
		// result; a List yields its elements in list order.
		if (inputElement instanceof List) {
			return ((List)inputElement).toArray();
		} else if (inputElement instanceof Object[]) {
			return (Object[])inputElement;
		} else if (inputElement instanceof LocalizedProperty) {
			return new Object[]{inputElement};
		} else { 
			// Null and every other type fail each instanceof test and give an empty table rather
			// than an error.
			return new Object[0];
		}
	}

	@Override
	public void dispose() {
	    // NO OP
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    // NO OP
	}
}

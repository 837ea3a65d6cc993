/*
 * Supplies the outline tree's structure from the model: a document lists its page templates, the
 * current-page holder stands in for its selected template, a template lists its non-empty area and
 * graphics collections, and a collection lists its children by z-order. Parents come from IChild;
 * anything else has no parent and no children.
 */
package com.belravan.papertool.ui.parts.outline;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IChild;
import com.belravan.papertool.model.IPageTemplate;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PaperElementContentProvider implements ITreeContentProvider {


	public Object[] getChildren(Object parentObj) {
		if (parentObj instanceof CurrentPageTemplate) {
			IPageTemplate template = ((CurrentPageTemplate) parentObj).getCurrent();
			if (template == null) {
				// With no selected page a single placeholder string is shown; it has no children
				// of its own, since strings fall through to the empty result.
				return new Object[] {"<No selected page>"};
			}
			return getChildren(template);
		} else if (parentObj instanceof IAnotoDocument) {
			return ((IAnotoDocument) parentObj).getPageTemplates().toArray();
		} else if (parentObj instanceof IPageTemplate) {
			IPageTemplate p = (IPageTemplate) parentObj;
			ArrayList list = new ArrayList();
			if (!p.getAreaCollection().isEmpty()) {
				list.add(p.getAreaCollection());
			}
			if (!p.getGraphicsCollection().isEmpty()) {
				list.add(p.getGraphicsCollection());
			}
			return list.toArray();
		} else if (parentObj instanceof IBaseCollection) {
			return ((IBaseCollection) parentObj).getChildrenByZOrder().toArray();
		}	
		return new Object[0];
	}
	
	public Object getParent(Object parent) {
		if (parent instanceof IChild) {
			return ((IChild) parent).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object parent) {
		// Builds the full child array just to test it for emptiness.
		Object[] children = getChildren(parent);
		return (children.length > 0) ? true : false;
	}

	public Object[] getElements(Object inputElement) {
		// The top-level elements are the children of the input
		return getChildren(inputElement);	
	}

	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}



}

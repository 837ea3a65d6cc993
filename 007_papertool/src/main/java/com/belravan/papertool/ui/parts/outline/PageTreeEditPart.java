/*
 * Tree edit part for the page root in the outline's GEF tree viewer, keeping its child parts in
 * step with the model. It listens to the model while active and reacts to collection events:
 * single-element removals and multi-element additions are applied part by part from the event's
 * new value, other add, remove and template-change events rebuild the children through
 * refreshChildren, and every event ends with refreshVisuals. Children come from the model viewed
 * as an IPage.
 */
package com.belravan.papertool.ui.parts.outline;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IPage;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IPropertyChangeObservable;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * A special kind of edit part specifically for use in the page tree of a PageOutlinePage.
 */
class PageTreeEditPart extends AbstractTreeEditPart implements IListener<PropertyChangeEvent> {

	PageTreeEditPart(CurrentPageTemplate model) {
		super(model);
	}

	@Override
	public void activate() {
		if (!isActive()) {
			super.activate();
			((IPropertyChangeObservable) getModel()).addPropertyListener(this);
		}
	}

	@Override
	protected void createEditPolicies() {
		// Prevent the root part from being deleted
		if (getParent() instanceof RootEditPart) {
			installEditPolicy(EditPolicy.COMPONENT_ROLE,
					new RootComponentEditPolicy());
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((IPropertyChangeObservable) getModel()).removePropertyListener(this);
		}
	}
	
	private IPage getCastedModel() {
		return (IPage) getModel();
	}

	/**
	 * Looks the model object up in the viewer-wide registry, so a part that exists anywhere in the
	 * viewer counts.
	 */
	private EditPart getEditPartForChild(Object child) {
		return (EditPart) getViewer().getEditPartRegistry().get(child);
	}

	@Override
	protected List getModelChildren() {
		ArrayList l = new ArrayList();
		// A null model yields no children instead of failing.
		if (getCastedModel() != null) {
			l.addAll(getCastedModel().getAllChildren());
		}
		return l;
	}

	private void addChildren(IPaperElement[] children) {
		for (int i = 0; i < children.length; i++) {
			// Elements that already have a part are skipped, and new parts are appended with index
			// -1.
			if (getEditPartForChild(children[i]) == null) {
				addChild(createChild(children[i]), -1);
			}
		}
	}

	private void removeChildren(IPaperElement[] children) {
		for (int i = 0; i < children.length; i++) {
			if (getEditPartForChild(children[i]) != null) {
				removeChild(getEditPartForChild(children[i]));
			}
		}
	}

	/**
	 * Accepts one element or an array of them; any other value, null included, gives an empty
	 * array so nothing changes.
	 */
	private IPaperElement[] toElements(Object obj) {
		if (obj instanceof IPaperElement) {
			return new IPaperElement[]{ (IPaperElement) obj };
		}
		if (obj instanceof IPaperElement[]) {
			return (IPaperElement[]) obj;
		}
		return new IPaperElement[0];
	}

	public void handleEvent(PropertyChangeEvent evt) {
		Object key = evt.getPropertyName();
		Object value = evt.getNewValue();

		// A template change event rebuilds the children whatever the event's source is.
		if (evt.getPropertyName() == "com.belravan.papertool.template.changed") {
			refreshChildren();
		}

		if (evt.getSource() instanceof IBaseCollection) {
			if ("iparent.children.add" == key) {
				addChildren(toElements(value));
			} else if ("iparent.child.remove" == key) {
				removeChildren(toElements(value));
			} else if ("iparent.child.add" == key) {
				refreshChildren();
			} else if ("iparent.children.remove" == key) {
				refreshChildren();
			} else if ("com.belravan.papertool.template.changed".equals(key)) {
				refreshChildren();
			}
		}
		
		refreshVisuals();
	}
}

/*
 * Tree edit part showing one paper element as a label-only node: its text is the model's toString
 * and it has no icon. While active it listens to the model, and each property change schedules
 * refreshVisuals on the display thread.
 */
package com.belravan.papertool.ui.parts.outline;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IPropertyChangeObservable;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * Class PaperElementTreeEditPart provides a view of a PaperElement to a TreeViewer.
 */
class PaperElementTreeEditPart extends AbstractTreeEditPart implements IListener<PropertyChangeEvent> {


	PaperElementTreeEditPart(IPaperElement model) {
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
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((IPropertyChangeObservable) getModel()).removePropertyListener(this);
		}
	}
	
	private IPaperElement getCastedModel() {
		return (IPaperElement) getModel();
	}

	@Override
	protected Image getImage() {
		return null;
	}
	
	@Override
	protected String getText() {
		return getCastedModel().toString();
	}

	public void handleEvent(PropertyChangeEvent evt) {
		 // Always posted with asyncExec, even when already on the UI thread, so the label updates
		 // after the current event has been handled.
		 getViewer().getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					refreshVisuals();				
				}
			});
	}
}

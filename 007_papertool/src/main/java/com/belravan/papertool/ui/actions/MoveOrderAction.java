package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IPaperElement;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * 
 * This is the common base class for all the Move Order commands.
 * 
 * Unless exactly one element is selected, none of the commands will work.
 */
public abstract class MoveOrderAction extends SelectionAction {

	public MoveOrderAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		List sel = getSelectedObjects();
		
		// A null selection, an empty one or more than one item disables every move-order action.
		if(sel == null || sel.size() != 1) {
			return false;
		}
		// The single selected item must also count as a paper element by CopyAction's test.
		if(!CopyAction.areElementsSelected(sel)) {
			return false;
		}

		return true;
	}
	
	
	/**
	 * Get the selected paper element
	 */
	protected IPaperElement getSelectedElement() {
		// Call only while enabled: the first item is used, and edit parts are unwrapped to their
		// model.
		Object obj = getSelectedObjects().get(0);
		if(obj instanceof EditPart) {
			obj = ((EditPart)obj).getModel();
		}

		return (IPaperElement)obj;
	}
	

	protected IBaseCollection getCollection() {
		IPaperElement selected = getSelectedElement();
		return (IBaseCollection)selected.getAncestorOfType(IBaseCollection.class);
	}
}

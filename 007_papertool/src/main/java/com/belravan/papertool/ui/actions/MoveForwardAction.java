/*
 * Moves the single selected paper element one step forward in its collection's z-order, through an
 * undoable MoveCommand run on the command stack.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IPaperElement;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

public class MoveForwardAction extends MoveOrderAction {

	public static final String ID = "com.papertool.ui.actions.move.forward";

	public MoveForwardAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Move Forward");
	}

	@Override
	public boolean calculateEnabled() {
		if(super.calculateEnabled()) {
			IBaseCollection root = getCollection();
			List<IPaperElement> list = root.getChildrenByZOrder();		
			IPaperElement selected = getSelectedElement();
			// Disabled when the selected element is already last in the z-order list, for example
			// at index 4 of 5.
			if(list.get(list.size()-1) != selected) {
				return true;
			}
		}
		
		return false;
	}


	@Override
	public void run() {
		// Passing false selects the forward direction.
		Command cmd = new MoveCommand(getSelectedElement(), 1, false);
		getCommandStack().execute(cmd); 

	}

}

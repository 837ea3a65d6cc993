/*
 * Moves the single selected paper element one step backward in its collection's z-order, through
 * an undoable MoveCommand run on the command stack.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IPaperElement;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

public class MoveBackwardAction extends MoveOrderAction {

	public static final String ID = "com.papertool.ui.actions.move.backward";
	
	IWorkbenchPart part;
	public MoveBackwardAction(IWorkbenchPart part) {
		super(part);
		this.part = part;
		setId(ID);
		setText("Move Backward");
	}

	
	@Override
	public boolean calculateEnabled() {
		if(super.calculateEnabled()) {
			IBaseCollection root = getCollection();
			List<IPaperElement> list = root.getChildrenByZOrder();		
			IPaperElement selected = getSelectedElement();
			// Disabled when the selected element is already first in the z-order list, so no
			// backward step is left.
			if(list.get(0) != selected) {
				return true;
			}
		}
		
		return false;
	}


	@Override
	public void run() {
		// MoveCommand records the steps it actually moved, so undo reverses only those.
		Command cmd = new MoveCommand(getSelectedElement(), 1, true);
		getCommandStack().execute(cmd); 

	}

}

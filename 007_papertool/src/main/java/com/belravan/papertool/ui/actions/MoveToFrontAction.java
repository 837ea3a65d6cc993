/*
 * Brings the single selected paper element all the way to the front of its collection's z-order,
 * in one undoable command.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IPaperElement;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

public class MoveToFrontAction extends MoveOrderAction {

	public static final String ID = "com.papertool.ui.actions.move.tofront";

		
	public MoveToFrontAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Move To Front");
	}

	@Override
	public boolean calculateEnabled() {
		if(super.calculateEnabled()) {
			IBaseCollection root = getCollection();
			List<IPaperElement> list = root.getChildrenByZOrder();		
			IPaperElement selected = getSelectedElement();
			if(list.get(list.size()-1) != selected) {
				return true;
			}
		}
		
		return false;
	}


	@Override
	public void run() {
		// Integer.MAX_VALUE runs past the front, and MoveCommand keeps the real count. An element
		// at index 1 of 5 moves 3 steps, and undo moves it 3 back.
		Command cmd = new MoveCommand(getSelectedElement(), Integer.MAX_VALUE, false);
		getCommandStack().execute(cmd); 

	}

}

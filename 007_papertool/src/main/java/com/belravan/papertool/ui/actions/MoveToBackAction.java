/*
 * Sends the single selected paper element all the way back in its collection's z-order, in one
 * undoable command.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IPaperElement;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

public class MoveToBackAction extends MoveOrderAction {

	public static final String ID = "com.papertool.ui.actions.move.toback";

		
	public MoveToBackAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText("Move To Back");
	}

	@Override
	public boolean calculateEnabled() {
		if(super.calculateEnabled()) {
			IBaseCollection root = getCollection();
			List<IPaperElement> list = root.getChildrenByZOrder();		
			IPaperElement selected = getSelectedElement();
			if(list.get(0) != selected) {
				return true;
			}
		}
		
		return false;
	}


	@Override
	public void run() {
		// Integer.MAX_VALUE asks for more steps than any collection holds, and MoveCommand stops
		// at the end and keeps the real count. An element at index 3 therefore moves 3 steps, and
		// undo moves it 3 forward.
		Command cmd = new MoveCommand(getSelectedElement(), Integer.MAX_VALUE, true);
		getCommandStack().execute(cmd); 

	}

}

/*
 * Cuts the selected paper elements by copying them to the clipboard and then deleting them from
 * the current page template. Both steps run as one compound command on the editor's command stack,
 * so a single undo re-adds the elements.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.CurrentPageTemplate;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class CutAction extends SelectionAction {

	private CurrentPageTemplate model;
	
	public CutAction(CurrentPageTemplate model, IWorkbenchPart part) {
		super(part);
		this.model = model;
	}

	protected boolean calculateEnabled() {
		if (getSelection() != null) {
			if( CopyAction.areElementsSelected(getSelectedObjects())) {
				return true;
			}
		}
		return false;	
	}

	public void run() {
		// Enablement is checked again because the selection may have changed since the action was
		// last updated.
		if(calculateEnabled())
			execute(createCutCommand());
	}
	
	public void init(){
		super.init();
		setId( ActionFactory.CUT.getId() );
		setImageDescriptor(ActionFactory.CUT.create(getWorkbenchPart().getSite().getWorkbenchWindow()).getImageDescriptor());
		setText("Cut");
		setToolTipText("Cut");
	}
	
	private Command createCutCommand(){
		CompoundCommand command = new CompoundCommand("Cut");
		// No undo is defined for the copy step, so undoing the cut re-adds the elements but leaves
		// them on the clipboard.
		Command copyCommand = new Command("Copy") {
			@Override
			public void execute() {
				CopyAction.copyToClipboard(getSelectedObjects());
			}			
		};
		command.add( copyCommand );
		// Copy must come before delete in the compound so the clipboard gets the elements while
		// they are still on the page.
		command.add(new DeleteAction.DeleteCommand(model, CopyAction.getSelectedElements(getSelectedObjects())));
		return command;
	}
}

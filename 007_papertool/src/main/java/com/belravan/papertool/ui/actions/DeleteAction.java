/*
 * Removes the selected paper elements from the current page template through an undoable command.
 * run collects IPaperElement models from the selection, and DeleteCommand removes them and adds
 * them back.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class DeleteAction extends SelectionAction{

	private CurrentPageTemplate model;
	
	/**
	 * The action's id, icon and labels are set here in the constructor, not in an init override.
	 */
	public DeleteAction( CurrentPageTemplate model, IWorkbenchPart part ){
		super( part );
		setId( ActionFactory.DELETE.getId() );
		setImageDescriptor( ActionFactory.DELETE.create( getWorkbenchPart().getSite().getWorkbenchWindow() ).getImageDescriptor() );
		setText( "&Delete" );
		setToolTipText( "Delete" );
		this.model = model;
	}

	protected boolean calculateEnabled(){
		if( getSelection() != null ){
			if( CopyAction.areElementsSelected( getSelectedObjects() ) ){
				return true;
			}
		}
		
		return false;
	}

	public void run(){
		if( !calculateEnabled() ) return;
		
		// Edit parts are unwrapped to their models. Entries that are not IPaperElement are skipped.
		Object[] elementsToDelete = ((IStructuredSelection) getSelection()).toArray();
		List elements = new ArrayList();
		
		for( int i = 0; i < elementsToDelete.length; i++ ){
			Object model = elementsToDelete[i];
			
			if( elementsToDelete[i] instanceof EditPart ){
				model = ((EditPart)elementsToDelete[i]).getModel();
			}
			
			if( model instanceof IPaperElement ){
				elements.add( model );
			}
		}
		
		// Inside the loop the local model shadows the field; here model is the CurrentPageTemplate
		// field again.
		execute( new DeleteCommand( model, (IPaperElement[]) elements.toArray( new IPaperElement[elements.size()] ) ) );
	}
	
	/**
	 * Deletes a fixed array of elements from one page template and adds them back on undo.
	 */
	public static class DeleteCommand extends Command{		

		private IPaperElement[] deletedElements;
		private CurrentPageTemplate model;
		private IPageTemplate pageTemplate;
		
		public DeleteCommand( CurrentPageTemplate model, IPaperElement[] deletedElements ){
			super( "Delete" );
			this.model = model;
			this.deletedElements = deletedElements;
		}
		
		public void execute(){
			// The page is taken once at execute time, so redo and undo act on the same template
			// even if the current page changes later.
			pageTemplate = model.getCurrent();
			redo();
		}
		
		public void redo(){
			pageTemplate.removeChildren( deletedElements );
		}
		
		public void undo(){
			pageTemplate.addChildren( deletedElements );
		}
	}
}

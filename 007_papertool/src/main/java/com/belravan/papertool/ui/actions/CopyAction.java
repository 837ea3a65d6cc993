/*
 * Copies selected paper elements of a graphical editor to the application clipboard. The static
 * helpers unwrap edit parts to their models and are reused by the cut and delete actions. The
 * action enables only when a selected entry is a paper element or an edit part whose model is one.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.ui.clipboard.Clipboard;
import com.belravan.papertool.ui.parts.PaperElementEditPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class CopyAction extends SelectionAction{

	public CopyAction( IWorkbenchPart part ){
		super( part );
	}

	protected boolean calculateEnabled(){
		if( getSelection() != null ){
			if( areElementsSelected( getSelectedObjects() ) ){
				return true;
			}
		}
		return false;
	}

	/**
	 * After copying, the current selection is passed back to the part when it listens for
	 * selections.
	 */
	public void run(){
		copyToClipboard( getSelectedObjects() );
		if( getWorkbenchPart() instanceof ISelectionListener ) ((ISelectionListener)getWorkbenchPart()).selectionChanged( getWorkbenchPart(), getSelection() );
	}

	/**
	 * Keeps only edit parts whose model is an IPaperElement; a bare IPaperElement in the list is
	 * skipped, unlike in areElementsSelected.
	 */
	public static IPaperElement[] getSelectedElements( List selectedObjects ){
		List<IPaperElement> copyElements = new ArrayList();

		for( Object obj : selectedObjects ){
			if( obj instanceof EditPart ){
				Object model = ((EditPart)obj).getModel();
				
				if( model instanceof IPaperElement ){
					copyElements.add( (IPaperElement) model );
				}
			}
		}

		return copyElements.toArray( new IPaperElement[copyElements.size()] );
	}

	/**
	 * True as soon as one entry is an IPaperElement, either directly or as the model of an
	 * EditPart; an empty list gives false.
	 */
	public static boolean areElementsSelected( List selectedObjects ){
		for( Object obj : selectedObjects ){
			if( obj instanceof EditPart ) obj = ((EditPart)obj).getModel();
			if( obj instanceof IPaperElement ) return true;
		}

		return false;
	}

	/**
	 * Only PaperElementEditPart is unwrapped, through getCastedModel; the clipboard receives each
	 * element's exportable form, in selection order, and not the live model objects.
	 */
	public static void copyToClipboard( List selectedObjects ){
		List transferObjects = new ArrayList();

		for( Object obj : selectedObjects ){
			if( obj instanceof PaperElementEditPart ) obj = ((PaperElementEditPart)obj).getCastedModel();
			if( obj instanceof IPaperElement ){
				transferObjects.add( ((IPaperElement)obj).createExportable() );
			}
		}

		StructuredSelection selection = new StructuredSelection( transferObjects.toArray() );
		Clipboard.getDefault().setContents( selection );
	}

	public void init(){
		super.init();
		setId( ActionFactory.COPY.getId() );
		// A temporary workbench copy action supplies the standard icon and is disposed at once.
		ActionFactory.IWorkbenchAction copyAction = ActionFactory.COPY.create( getWorkbenchPart().getSite().getWorkbenchWindow() );
		setImageDescriptor( copyAction.getImageDescriptor() );
		copyAction.dispose();
		setText( GEFMessages.CopyAction_Label );
		setToolTipText( GEFMessages.CopyAction_Tooltip );
		// Starts disabled until the selection is computed.
		setEnabled( false );
	}
}

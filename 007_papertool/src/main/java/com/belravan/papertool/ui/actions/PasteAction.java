package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IExportOperation;
import com.belravan.papertool.model.IExportable;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import java.io.IOException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * 
 * Paste the selected element from the clipboard into the page template.
 * 
 *
 */
public class PasteAction extends SelectionAction {

	private CurrentPageTemplate model;

	
	/* Every time our source data for the copies changes, we reset our count of copies to zero.
	 *  As we paste, we increment the count of copies.
	 * 
	 * The purpose of this is to permit the user to paste the same data several times to different 
	 * places, and de-conflict any duplicate image names by amending the image name. 
	 * 
	 */
	int numberOfCopies = 0;
	/**
	 * Compared by identity with the clipboard contents to tell when the user copied something new.
	 */
	IStructuredSelection oldSelection = null;

	public PasteAction(CurrentPageTemplate model, IWorkbenchPart part) {
		super(part);
		this.model = model;
	}

	@Override
	protected boolean calculateEnabled() {
		// Enabled whenever the clipboard holds a structured selection, whatever its elements are.
		if(getClipboardContents() != null) {
			return true;
		}

		return false;
	}
	
	/**
	 * Gets the list that is stored on the clipboard.
	 * 
	 * Returns null if there are no suitable elements on the clipboard.
	 * @return
	 */
	private IStructuredSelection getClipboardContents() {
		Object objects = Clipboard.getDefault().getContents();
		if(objects instanceof IStructuredSelection) {
			return (IStructuredSelection)objects;
		}
		return null;
	}

	/**
	 * This paste operation is implemented as a sub-class of Command.
	 * 
	 * When we do the paste, we build an export operation for each pasted element
	 * and keep them, so that redo configures them again and undo deconfigures them.
	 *
	 */
	public class PasteCommand extends Command {

		/* The page template into which we paste */
		private CurrentPageTemplate model;
		
		/* The page template we are working on; we hold on to it so we can undo & redo */
		private IPageTemplate template;

		/* This is the source collection of IExportable objects that we will paste. */
		private IExportable[] exportables;
		
		/* After building the operations for each exportable, we keep them to undo & redo */
		private IExportOperation[] operations;
		
		
		/* The paste count is necessary if we have an IGraphicsImage as one of the exportables.
		 * Since its name might be redundant, if we use the same name several times, we need to 
		 * amend the name to make it unique.
		 * Since the user can paste several times, we need to de-conflict each of those
		 * as well.
		 */
		private int copyNumber;
		
		public PasteCommand(CurrentPageTemplate model, IExportable[] exportables, int copyNumber) {
			super("Paste Shapes");
			this.model = model;
			this.exportables = exportables;
			this.copyNumber = copyNumber;
		}

		@Override
		public void execute() {

			// Get the page template we are pasting into
			this.template = model.getCurrent();

			// Build an export operation list
			this.operations = new IExportOperation[this.exportables.length];
			
			// Create an operation for each thing we want to paste
			for(int ii = 0; ii < operations.length; ++ii) {
				// Each operation gets the copy number so it can make duplicate image names unique.
				operations[ii] = this.exportables[ii].createOperation(this.template, copyNumber);
			}
			// The operations are reused by redo and the source data is dropped here, so execute
			// can run only once per command.
			this.exportables = null;  // remove old data
			
			// Add each of the exportables to the proposed data
			redo();
		}

		@Override
		public synchronized void redo() {

			// For each of the exportables, we paste it to the proposed data.
			for(int ii = 0; ii < this.operations.length; ++ii) {
				try {
					// Each operation is configured on its own. An IOException is reported and the
					// remaining operations are still configured.
					this.operations[ii].configure(new NullProgressMonitor());
				} catch (IOException e) {
					ErrorHandlerActivator.getDefault().getErrorHandler().handleError("com.belravan.papertool.ui:paste", e);
				}
			}
		}
		
		@Override
		public void undo() {
			for(int ii = 0; ii < this.operations.length; ++ii) {
				// Undo deconfigures every operation that execute built.
				this.operations[ii].deconfigure(new NullProgressMonitor());
			}
			
		}
	}

	/**
	 * Get the contents of the paste buffer,
	 * and paste it.
	 */
	@Override
	public void run() {

		IStructuredSelection contents = getClipboardContents();

		// If the user copied new objects, reset the counter to recent copies made
		if(oldSelection != contents) {
			this.numberOfCopies = 0;
			oldSelection = contents;
		}

		// If we have some data to paste, then do the command
		if(contents != null) {
			// The pre-increment makes the first paste copy 1. Every clipboard element must be an
			// IExportable, otherwise toArray throws ArrayStoreException.
			Command cmd = new PasteCommand(this.model, (IExportable[])contents.toList().toArray(new IExportable[0]) , ++numberOfCopies);
			// Runs through the part's command stack, so each paste can be undone on its own.
			execute(cmd); 
		}
	}

	@Override
	public void init() {
		super.init();
		setId(ActionFactory.PASTE.getId());
		setImageDescriptor(ActionFactory.PASTE.create(
				getWorkbenchPart().getSite().getWorkbenchWindow()).getImageDescriptor());
		setText(GEFMessages.PasteAction_Label);
		setToolTipText(GEFMessages.PasteAction_Tooltip);
		// Starts disabled until calculateEnabled is evaluated.
		setEnabled(false);
	}
}

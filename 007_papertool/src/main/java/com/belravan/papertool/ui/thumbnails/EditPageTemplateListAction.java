/*
 * Lets the user edit how page templates are allocated to pages and applies the change as an
 * undoable command. run wraps the document's template list in a PageStrideCollection, lets
 * PageTemplateListDialog edit it, and on OK executes an EditPageTemplateListCommand. The command
 * snapshots the current list, builds a new list from the edited strides, and swaps between the two
 * on redo and undo. The no-argument constructor and initArguments let the error-handling framework
 * build the action from its argument array.
 */
package com.belravan.papertool.ui.thumbnails;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageStride;
import com.belravan.papertool.model.IPageTemplateList;
import com.belravan.papertool.model.PageStrideCollection;
import com.belravan.papertool.model.PageTemplateList;
import com.belravan.papertool.ui.dialogs.PageTemplateListDialog;
import com.belravan.papertool.ui.error.ErrorHandlerAction;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EditPageTemplateListAction extends ErrorHandlerAction {

	private CommandStack commandStack;

	private IAnotoDocument document;

	public EditPageTemplateListAction() {
		super();
	}
	
	public EditPageTemplateListAction(CommandStack commandStack,
			IAnotoDocument document) {
		setText("Edit Page &Allocation...");
		this.commandStack = commandStack;
		this.document = document;
	}

	public void initArguments(Throwable t, Object[] arguments) {
		super.initArguments(t, arguments);
		// Picks the stack and the document out of the handler arguments by type.
		this.commandStack = (CommandStack)getArgument(CommandStack.class);
		this.document = (IAnotoDocument)getArgument(IAnotoDocument.class);
	}
	
	public void run() {
		PageTemplateListDialog dialog = new PageTemplateListDialog(new Shell(
				Display.getCurrent(), SWT.MAX | SWT.MIN | SWT.CLOSE | SWT.RESIZE
						| SWT.TITLE));

		IPageTemplateList list = document.getPageTemplateList();
		PageStrideCollection strides = new PageStrideCollection(list);

		dialog.init(strides);

		// On cancel the edited strides are dropped and the document is left untouched.
		if (dialog.open() == Window.OK) {
			// apply the strides
			EditPageTemplateListCommand command = new EditPageTemplateListCommand(
					document, strides);

			commandStack.execute(command);

		}
	}

	public boolean isEnabled() {
		return !document.isLocked();
	}
	
	public static class EditPageTemplateListCommand extends Command {

		private IAnotoDocument document;

		private PageStrideCollection collection;

		private PageTemplateList newList;
		
		private IPageTemplateList oldList;
		
		public EditPageTemplateListCommand(IAnotoDocument document,
				PageStrideCollection collection) {
			this.setLabel("Edit Page Allocation");
			this.document = document;
			this.collection = collection;
		}

		public void execute() {
			// get the current list
			oldList = document.getPageTemplateList().createWorkingCopy();
			this.newList = new PageTemplateList((IPageStride[])(Object)collection.getPageStrides());
			redo();
		}

		public void redo() {
			// Applies the list built once in execute; redo does not read the strides again.
			document.getPageTemplateList().apply(newList);
		}

		public void undo() {
			document.getPageTemplateList().apply(oldList);
		}
	}
}

/*
 * Appends a new page to the document, copying margins, page dimensions and whether there is a crop
 * area from the page currently shown. run reads these settings, checks that the document is not
 * locked, and executes a NewPageCommand on the command stack. The command creates the template at
 * the end of the list, gives it a drawing area that fits the page, and adds or deletes that same
 * template on redo and undo. The IObjectActionDelegate methods are empty, so only run() does any
 * work.
 */
package com.belravan.papertool.ui.thumbnails;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.DefaultLayoutStrategy;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.internal.QGraphicsDrawingArea;
import com.belravan.papertool.ui.actions.AnotoDocumentAction;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Performs an new page action based on page settings from the active editor.
 * 
 */
public class NewPageAction extends Action implements IObjectActionDelegate {

	private CurrentPageTemplate document;

	private CommandStack commandStack;

	public NewPageAction(CommandStack commandStack, CurrentPageTemplate document) {
		setText("New Page");
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		setDisabledImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD_DISABLED));
		this.commandStack = commandStack;
		this.document = document;
	}

	@Override
	public void run() {
		if (AnotoDocumentAction.assertDocumentNotLocked(document
				.getUnderlyingDocument())) {
			IAnotoDocument doc = document.getUnderlyingDocument();
			IPageTemplate curr = document.getCurrent();

			// Fallback when no page is current: zero margins on all four sides, a crop area, and
			// the default dimensions.
			PageMargins margins = new PageMargins(new int[] { 0, 0, 0, 0 });
			boolean cropArea = true;
			PageDimensions dims = PageDimensions.DEFAULT;
			if (curr != null) {
				margins = curr.getMargins();
				// Only whether a crop area exists is passed on, not the area itself.
				cropArea = (curr.getCropArea() != null);
				dims = curr.getPageDimensions();
			}

			NewPageCommand command = new NewPageCommand(doc, dims, cropArea,
					margins);
			commandStack.execute(command);
		}
	}

	@Override
	public boolean isEnabled() {
		return !document.getUnderlyingDocument().isLocked();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
	 *      org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}

	/**
	 * Keeps the one template it created so redo and undo act on the same object.
	 */
	public class NewPageCommand extends Command {

		private IPageTemplate template;

		private IAnotoDocument document;

		private boolean cropArea;

		private PageMargins margins;

		private PageDimensions dims;

		public NewPageCommand(IAnotoDocument document, PageDimensions dims,
				boolean cropArea, PageMargins margins) {
			this.document = document;
			this.cropArea = cropArea;
			this.margins = margins;
			this.dims = dims;
			// Relabels the enclosing action, not the command.
			NewPageAction.this.setText("Create Page");
		}

		public void execute() {
			// The current template count is the index just past the last page, so the new page is
			// appended at the end.
			int index = document.getNumberOfPageTemplates(false);
			this.template = document.createPageTemplate(index, dims,
					cropArea, margins);

			// add the drawing area.  This is the contents of the template essentially
			QGraphicsDrawingArea area = new QGraphicsDrawingArea();
			area.setLayoutStrategy(DefaultLayoutStrategy.FIT_TO_PAGE_STRATEGY);
			// The drawing area is added only here, so it stays in the template across undo and
			// redo.
			template.addChild(area);
			redo();
		}

		public void redo() {
			// Adds the template only when it reports no owning document, so redo after undo adds
			// it again while a template that already has a document is not added twice.
			if (this.template.getDocument() == null)
				document.addPageTemplate(template);
		}

		public void undo() {
			document.deletePageTemplate(template);
		}
	}
}

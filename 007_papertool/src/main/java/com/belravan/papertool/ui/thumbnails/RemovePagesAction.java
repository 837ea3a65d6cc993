/*
 * Removes the pages covered by the selected strides as one undoable step. run merges each stride's
 * page set into a CompoundPageSet and executes a RemovePagesCommand. The command fixes the page
 * indices when it is constructed, records the template at each index in execute, and removes or
 * reinserts those pages on redo and undo.
 */
package com.belravan.papertool.ui.thumbnails;

import com.belravan.papertool.model.CompoundPageSet;
import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageSet;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPageStride;
import com.belravan.papertool.ui.actions.AnotoDocumentAction;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Removes a set of pages.
 * 
 */
public class RemovePagesAction extends Action {

	private CurrentPageTemplate document;

	private List<IPageStride> selectedPages;

	private CommandStack commandStack;

	public RemovePagesAction(CommandStack commandStack,
			CurrentPageTemplate document, List<IPageStride> selectedPages) {
		setText("Remove page");
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		setDisabledImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
		this.commandStack = commandStack;
		this.document = document;
		this.selectedPages = selectedPages;
	}

	@Override
	public void run() {
		if (AnotoDocumentAction.assertDocumentNotLocked(document
				.getUnderlyingDocument())) {
			// One page set per selected stride, in selection order.
			IPageSet[] sets = new IPageSet[selectedPages.size()];
			int i = 0;
			for(IPageStride stride : selectedPages) {
				sets[i++] = stride.getPageSet();
			}

			IPageSet set = new CompoundPageSet(sets);

			RemovePagesCommand command = new RemovePagesCommand(document
					.getUnderlyingDocument(), set);
			commandStack.execute(command);
		}
	}

	@Override
	public boolean isEnabled() {
		return !document.getUnderlyingDocument().isLocked();
	}

	public class RemovePagesCommand extends Command {

		private IAnotoDocument document;

		Integer[] removedPages;

		IPageTemplate[] removedTemplates;

		public RemovePagesCommand(IAnotoDocument document, IPageSet set) {
			this.document = document;
			// The indices are fixed here, so later changes to the selection do not affect the
			// command.
			this.removedPages = set.getPages().toArray(new Integer[0]);
		}

		public void execute() {
			// Templates are captured before anything is removed, while each index still points at
			// its original page.
			this.removedTemplates = new IPageTemplate[this.removedPages.length];
			for (int i = 0; i < removedPages.length; ++i) {
				this.removedTemplates[i] = document.getPageTemplateList().getPageTemplate(this.removedPages[i]);
			}
			redo();
		}

		public void redo() {
			// Removes from the last index to the first; with ascending indices, removing the
			// higher page first leaves the lower indices unchanged. Example: {2, 5} removes page
			// 5, then page 2.
			for (int i = this.removedPages.length - 1; i >= 0; --i) {
				document.getPageTemplateList().removePage(
						this.removedPages[i]);
			}
		}

		public void undo() {
			// Reinserts in forward order so each template returns to its own index: with {2, 5},
			// inserting at 2 first makes index 5 correct for the second insert.
			for (int i = 0; i < removedPages.length; ++i) {
				document.getPageTemplateList().insertPage(this.removedTemplates[i],
						this.removedPages[i]);
			}
		}
	}

}

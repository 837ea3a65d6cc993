/*
 * Copies one page template over a user-chosen set of page positions as a single undoable step. run
 * takes the template of the first selected stride, checks that the document is not locked, and
 * executes a BatchCopyCommand on the command stack. The command opens a BatchCopyDialog to get
 * zero-based target indices, grows the document with blank pages when a target lies past its end,
 * and replaces each target with a fresh copy, keeping the replaced templates for undo.
 */
package com.belravan.papertool.ui.thumbnails;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageStride;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.internal.QPageTemplate;
import com.belravan.papertool.ui.actions.AnotoDocumentAction;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class BatchCopyAction extends Action {

	private CommandStack commandStack;

	private CurrentPageTemplate document;

	private List selectedPages;

	public BatchCopyAction(CommandStack commandStack,
			CurrentPageTemplate document, List selectedPages) {
		setText("Batch Copy...");
		this.commandStack = commandStack;
		this.document = document;
		this.selectedPages = selectedPages;
	}

	public void run() {

		// Only the first selected stride is used; with nothing selected the action does nothing.
		if (selectedPages.size() > 0) {
			if (AnotoDocumentAction.assertDocumentNotLocked(document
					.getUnderlyingDocument())) {
				BatchCopyCommand command = new BatchCopyCommand(document
						.getUnderlyingDocument(),
						((IPageStride) selectedPages.get(0)).getTemplate());
				commandStack.execute(command);
			}
		}
	}

	public boolean isEnabled() {
		return !document.getUnderlyingDocument().isLocked();
	}

	/**
	 * State set in execute is reused by redo and undo, so execute must run once before either.
	 */
	public class BatchCopyCommand extends Command {

		private IAnotoDocument doc;

		private IPageTemplate originalTemplate;

		private int[] pageIndicesToCopyTo;

		private IPageTemplate[] oldPageTemplates;

		private int oldPageTemplateCount;

		private int lastPage;

		public BatchCopyCommand(IAnotoDocument doc,
				IPageTemplate originalTemplate) {
			this.doc = doc;
			this.originalTemplate = originalTemplate;
		}

		public void execute() {

			Shell shell = new Shell(Display.getDefault());
			BatchCopyDialog d = new BatchCopyDialog(shell);
			try {
				// The dialog shows the source as a one-based page number, so template index 2 is
				// shown as "3".
				d
						.setOriginalPageTemplateName(""
								+ (1 + doc.getIndexOfPageTemplate(originalTemplate)));
				d.open();
				this.pageIndicesToCopyTo = d.getPageIndicesToCopyTo();
			} finally {
				// The shell only parents the dialog and is disposed even if opening fails.
				shell.dispose();
			}
			if (this.pageIndicesToCopyTo == null) {
				// dialog was cancelled: nothing to copy
				this.pageIndicesToCopyTo = new int[0];
			}
			this.oldPageTemplates = new IPageTemplate[pageIndicesToCopyTo.length];
			// Indices arrive sorted ascending from the dialog, so the last entry is the highest
			// target; -1 means no pages are appended.
			lastPage = pageIndicesToCopyTo.length > 0
					? pageIndicesToCopyTo[pageIndicesToCopyTo.length - 1]
					: -1;

			// get old size
			oldPageTemplateCount = doc.getPageTemplates().size();

			redo();
		}

		public void redo() {
			// make sure document is big enough
			int size;
			PageDimensions dims = doc.getDefaultPageDimensions();
			// Appends blank pages from the old end up to lastPage. Example: with 3 existing
			// templates and targets {1, 4, 6}, pages are inserted at 3, 4, 5 and 6, then copies
			// replace 1, 4 and 6.
			for (size = oldPageTemplateCount; size <= lastPage; ++size) {
				IPageTemplate t = new QPageTemplate(doc);
				t.setPageDimensions(dims);
				doc.insertPageTemplate(t, size);
			}

			for (int i = 0; i < pageIndicesToCopyTo.length; ++i) {
				IPageTemplate copy = originalTemplate.getCopy();
				oldPageTemplates[i] = doc.replacePageTemplate(copy,
						pageIndicesToCopyTo[i]);
			}

		}

		/**
		 * Restores the replaced templates first, then deletes the appended pages from the highest
		 * index down so each index is still valid when it is deleted.
		 */
		public void undo() {
			for (int i = 0; i < pageIndicesToCopyTo.length; ++i) {
				doc
						.replacePageTemplate(oldPageTemplates[i],
								pageIndicesToCopyTo[i]);
			}

			// delete the new pages we just added
			for (int size = lastPage; size >= oldPageTemplateCount; --size) {
				doc.deletePageTemplate(size);
			}
		}
	}

}

/*
 * Workbench action that uninstalls a document's penlet from a smartpen. processFile opens the
 * penlet view and checks that the document has a title. It then reads the GUID from the project's
 * PEN_AFD output file and runs the view's uninstall action for that title and GUID in a
 * PenMonitorDialog. Each failing step is reported through the error handler, and a missing view or
 * a missing title stops the removal.
 */
package com.belravan.papertool.ui.print;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.sdk.penlet.ui.dialogs.PenMonitorDialog;
import com.belravan.sdk.penlet.ui.views.PenletView;

import java.io.File;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

public class RemoveFromPen extends PrintAction implements IWorkbenchWindowActionDelegate {

	public static final String ID = "com.belravan.papertool.ui.print.RemoveFromPen";
	public static final String LABEL = "Remove from Smartpen";
	
	private PenletView penletView = null;
	
	public RemoveFromPen() {
	}
	
	/**
	 * Builds the action from a workbench part by setting its label and id and initialising it
	 * against the part's window.
	 */
	public RemoveFromPen(IWorkbenchPart part) {
		setText(LABEL);
		setId(ID);
		init(part.getSite().getWorkbenchWindow());
	}

	@Override
	protected String getErrorId() {
		return "remove";
	}

	@Override
	public void processFile(PaperNature project, IAnotoDocument document) {
		
		penletView = null;
		try {
			penletView = PenletView.showPenletView();
		} catch (PartInitException e) {
			handleException(e);
		}
		
		// Also reached when showPenletView threw, because penletView was reset to null before the
		// call.
		if (penletView == null) {
			getErrorHandler().handleError("com.belravan.papertool.ui:deploy/3");
			
			return;
		}
		
		String documentTitle = document.getInfo().getTitle();
		if ((documentTitle == null) | "".equals(documentTitle)) {
			getErrorHandler().handleError(
				"com.belravan.papertool.ui:deploy/4"
				, null
				, new Object[] {document.getPath()}
			);
			return;
		}

		IAnotoDocument distDocument;
		// Initialised here so that the error message and the uninstall call below still have
		// values if opening the output file fails.
		String path = "";
		String guid = "";
		
		try {
			path = project.getOutputFilename(new File(document.getPath()),PaperNature.FileType.PEN_AFD);
			distDocument = AnotoDocumentFactory.getDefault().open(null,path,false,true,this);
			guid = distDocument.getInfo().getGUID();
			// The output document is opened only to read its GUID and is disposed straight away.
			distDocument.dispose(null);
		} catch (Exception e) {
			getErrorHandler().handleError(
				"com.belravan.papertool.ui:deploy/Error opening dist file "+path
				, e
				, new Object[] {document.getPath()}
			);

		}	
		
		// Still runs after a failure above, with guid keeping its initial value.
		try {				
			IRunnableWithProgress uninstall = penletView.newUninstallAction(documentTitle, guid);
			// Runs on the UI thread (fork false) and allows cancellation.
			new PenMonitorDialog(getShell()).run(false, true, uninstall);
		} catch (Exception e) {
			getErrorHandler().handleError(
				 "com.belravan.papertool.ui:deploy/5"
				, e
				, new Object[] {document.getPath()}
			); 
		} 
	}


}

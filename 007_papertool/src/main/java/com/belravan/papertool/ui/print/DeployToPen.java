/*
 * An action that installs a document's pen AFD output on a connected smartpen through the penlet
 * view. processFile opens that view, checks that the document has a title, asks the user to save
 * the dirty project editors and checks that the document has at least one license type. It saves
 * the document when the output file does not yet exist. Then it runs the view's install action in
 * a progress dialog. Each failure path reports its own error id and returns.
 */
package com.belravan.papertool.ui.print;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.resources.PapertoolMessages;
import com.belravan.sdk.common.ui.SaveDirtyEditorsDialog;
import com.belravan.sdk.penlet.ui.dialogs.PenMonitorDialog;
import com.belravan.sdk.penlet.ui.views.PenletView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

/**
 * DeployToPen provides the ability to install the generated AFD file on a connected 
 * smartpen.
 */
public class DeployToPen extends PrintAction implements
		IWorkbenchWindowActionDelegate {

	public static final String ID = "com.belravan.papertool.ui.print.DeployToPen";
	public static final String LABEL = "Deploy to Smartpen";
	
	/**
	 * Filled by processFile and stays null when the view cannot be shown.
	 */
	private PenletView penletView = null;

	public DeployToPen() {
	}
	
	public DeployToPen(IWorkbenchPart part) {
		setText(LABEL);
		setId(ID);
		super.init(part.getSite().getWorkbenchWindow());
	}
	

	/**
	 * @see com.belravan.papertool.ui.print.PrintAction#getErrorId()
	 */
	protected String getErrorId() {
		return "deploy";
	}

	/**
	 * This method deploys the current document to the pen through the penlet view.
	 * 
	 */
	public void processFile(PaperNature project, IAnotoDocument doc) {

		try {
			// If showing the view throws, the exception is reported and the null check below also
			// reports deploy/3 and stops.
			this.penletView = PenletView.showPenletView();
		} catch (PartInitException e) {
			handleException(e);
		}

		if (this.penletView == null) {
			getErrorHandler().handleError("com.belravan.papertool.ui:deploy/3");
			return;
		}
		
		String displayName = doc.getInfo().getTitle();
		// A null or empty title stops the deploy, because the title is the display name passed to
		// the install action.
		if (displayName == null | "".equals(displayName)) {
			getErrorHandler().handleError("com.belravan.papertool.ui:deploy/4", null, new Object[] {
					doc.getPath() });
			return;
		}
		
		try {		
			// Save dirty editors
			List<PaperNature> openEditors = new ArrayList<PaperNature>();
			// Only the document's own project is offered to the save dialog.
			openEditors.add(project);

			SaveDirtyEditorsDialog dialog = new SaveDirtyEditorsDialog(Activator
					.getDefault(), PapertoolMessages.getInstance());

			if (!dialog.open(getShell(), openEditors, "saveResourcesForDeployTitle", true)) 
				return;
			
			try {
				int licenseType = doc.getLicenseManager().getLicenseTypes();
				// A result of zero means no license types are set, so nothing is installed.
				if (licenseType == 0) {
					getErrorHandler().handleError("com.belravan.papertool.ui:deploy/7",
							new Object[] { doc.getPath() });
					return;
				}
				
				// Saving with the second argument true appears to write the output files; this
				// runs only when the AFD file is missing, so an existing file is installed as it
				// is.
				String fileName = project.getOutputFilename(new File(doc.getPath()), PaperNature.FileType.PEN_AFD);
				if (!(new File(fileName)).exists()) {					
					doc.save(new NullProgressMonitor(), true);
				}
				
				IRunnableWithProgress installAction = penletView.newInstallAction(
						displayName, fileName, true);
	
				// Not forked and cancelable, so the install runs in the UI thread while the dialog
				// shows progress.
				new PenMonitorDialog(getShell()).run(false, true, installAction);
						
			} catch (Exception e) {
				e.printStackTrace();
				getErrorHandler().handleError("com.belravan.papertool.ui:deploy/5", e, new Object[] { doc
							.getPath() });
			}
		} catch (Exception e) {
			getErrorHandler().handleError("com.belravan.papertool.ui:deploy/6", e);
		}
	}

}

/*
 * Lets the user return the license selected in a viewer. It picks a license retriever from a list
 * dialog, asks for confirmation, then runs the retriever's deallocate call inside a progress
 * dialog. The viewer supplies the selection, the enablement test and the parent shell for every
 * dialog.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.ILicense;
import com.belravan.papertool.model.license.ILicenseRetriever;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * This class provides an action for returning (removing) a license.
 * 
 */
public class ReturnLicenseAction extends ErrorHandlerAction {

	private Viewer provider;

	public ReturnLicenseAction(Viewer provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		
		ListDialog dlg = new ListDialog(getShell());
		dlg.setContentProvider(new ArrayContentProvider());
		dlg.setLabelProvider(new LabelProvider());
		// The list shows every registered retriever, labelled with LabelProvider's default text,
		// and only the first chosen entry is used.
		ILicenseRetriever[] retrievers = CoreActivator.getDefault().getLicenseRetrievers();		
		dlg.setInput(retrievers);
		
		if(dlg.open() == Dialog.OK) {
			Object[] array = dlg.getResult();
			// Pressing OK with nothing chosen gives an empty result and does nothing.
			if(array.length > 0) {
				ILicenseRetriever retriever = (ILicenseRetriever) array[0];
				
				// Now ask the retriever to return it
				ILicense license = getLicense();
				this.returnLicense(retriever, license);
			}
		}
	}



	/**
	 * Returns the first element of the viewer selection cast to ILicense, or null when the
	 * selection is not structured. isEnabled requires exactly one selected element.
	 */
	private ILicense getLicense() {
		ISelection sel = provider.getSelection();
		if(sel instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection)sel).getFirstElement();
			return (ILicense)obj;
		}
		return null;
	}



	/**
	 * Do the actual removal of the license
	 */
	void returnLicense(ILicenseRetriever retriever, ILicense license) {
		
		// Yes is index 0 and No is index 1, and No is the default button, so pressing Enter
		// declines.
		int result = new MessageDialog(getShell(), 
				"Are you sure?", 
				null,
				"You are about to return a license.\n" +
				"This is an advanced operation, and should only be " +
				"performed if you know the license has never been used for production printing. " +
				"Are you sure " +
				"you want to return the license?", 
				MessageDialog.WARNING,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 1).open();
		if(result == 1) {
			return;
		}
		
		
		ProgressMonitorDialog progress = new ProgressMonitorDialog(getShell());
		// Opens the progress dialog as soon as run starts.
		progress.setOpenOnRun(true);
		
		try {
			// fork true runs the runnable outside the UI thread, and cancelable true offers a
			// Cancel button. The monitor is handed on to deallocate.
			progress.run(true, true, new ReturnLicenseRunnable(retriever, license));
		} catch(Exception e) {
			// Catches InvocationTargetException or InterruptedException thrown by progress.run,
			// under a key separate from the runnable's own.
			getErrorHandler().handleError("com.belravan.papertool.ui:deallocate.license", e);
		}
	}

	
	private Shell getShell() {
		return this.provider.getControl().getShell();
	}

	@Override
	public boolean isEnabled() {
		if(provider.getSelection() instanceof IStructuredSelection ) {
			if(((IStructuredSelection)provider.getSelection()).size() == 1) {
				return true;
			}
		}
		return false;
	}
	
	/** Runnable to return the license.*/
	public class ReturnLicenseRunnable implements IRunnableWithProgress {

		private ILicenseRetriever retriever;
		private ILicense license;

		public ReturnLicenseRunnable(ILicenseRetriever retriever, ILicense lic) {
			this.retriever = retriever;
			this.license = lic;
		}

		@Override
		public void run(IProgressMonitor monitor)  throws InvocationTargetException, InterruptedException {
			try {
				// Failures inside deallocate are reported here through the enclosing action's
				// error handler, so they do not reach progress.run.
				retriever.deallocate(license, monitor);
			} catch (Exception e) {
				getErrorHandler().handleError("com.belravan.papertool.ui:license.deallocate", e);
			}    	
		}
	}

}

/*
 * Exports the licenses selected in a viewer into a directory the user picks. Each license is
 * written as an XML file named after the license. The viewer must be supplied through
 * setSelectionProvider first; without it the action does nothing and stays disabled.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.ILicense;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Action to export selected licenses
 */
public class ExportLicenseAction extends ErrorHandlerAction{
	
	private Viewer provider;
	
	public void setSelectionProvider( Viewer provider ){
		this.provider = provider;
	}

	public void run(){
		if( provider == null ) return;

		ISelection selection = provider.getSelection();

		// Only a non-empty structured selection leads to the directory dialog; a null result means
		// it was cancelled.
		if( selection instanceof IStructuredSelection && !selection.isEmpty() ){
			DirectoryDialog dialog = new DirectoryDialog( provider.getControl().getShell() );
			dialog.setMessage( "Select the destination where to export the selected license(s)." );
			String dir = dialog.open();

			if( dir == null ){
				return;
			}

			List licenses = ((IStructuredSelection)selection).toList();

			try{
				Iterator it = licenses.iterator();

				while( it.hasNext() ){
					// Every selected item is cast to ILicense; the file name is the license name
					// plus ".xml", so two licenses with the same name write the same file.
					ILicense license = (ILicense) it.next();
					license.export( new File( dir, license.getName() + ".xml" ) );
				}
			}catch( IOException e ){
				getErrorHandler().handleError( "com.belravan.papertool.ui:export.license", e );
			}
		}
	}
	
	public boolean isEnabled(){
		// Reads the viewer's selection on every call instead of caching it.
		return provider != null && !provider.getSelection().isEmpty();
	}
}

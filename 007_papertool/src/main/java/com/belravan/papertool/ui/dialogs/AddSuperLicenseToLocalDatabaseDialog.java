/*
 * Builds a dialog where the user picks a superlicense file and then either names a new local
 * database or picks an existing one; it records that database name when OK is pressed.
 * createDialogArea fetches the local license retrievers from CoreActivator. It uses them both to
 * fill the combo and to decide whether the existing-database option can be enabled. A shared
 * listener enables the name field and the combo only while their radio button is checked.
 * okPressed stores the chosen name, which getNameOfLocalServer returns afterwards; before OK it is
 * null.
 */
package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.license.ILicenseRetriever;
import com.belravan.papertool.model.license.LocalServerLicenseRetriever;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for:
 * - finding a super license file
 * - creating a local database to add it to
 * - or choosing an existing database to add it to
 * 
 *
 */
public class AddSuperLicenseToLocalDatabaseDialog extends Dialog{

	private FileBrowseField superLicenseFileText;
	private Button useExistingDb;
	private Button createNewLocalDb;
	private Text newDbName;
	private ComboViewer existingDbList;
	private String name;
	
	public AddSuperLicenseToLocalDatabaseDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public Control createDialogArea(Composite parent){
		// The retriever array is read once here and captured by the listener below. When it is
		// empty, the existing-database radio and combo stay disabled for the dialog's lifetime.
		ILicenseRetriever[] localLicenseServers = 
			CoreActivator.getDefault().
				getLicenseRetrieverType(
					"com.belravan.papertool.local.retriever-type").
						getLicenseRetrievers();
		
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(1, false));

		new Label(area, SWT.NONE).setText("Superlicense &File:");
		
		superLicenseFileText = new FileBrowseField(area, SWT.NONE);
		
		Group db_group = new Group(area, SWT.NONE);
		db_group.setText("Local Database");
		db_group.setLayout(new GridLayout(1, false));
		
		createNewLocalDb = new Button(db_group, SWT.RADIO);
		createNewLocalDb.setText("Create &New Local Database with This Name");
		
			newDbName = new Text(db_group, SWT.BORDER);
			GridData data = new GridData();
			data.widthHint = convertHorizontalDLUsToPixels(200);
			newDbName.setLayoutData(data);
			newDbName.setText("NEW");
			
		useExistingDb = new Button(db_group, SWT.RADIO);
		useExistingDb.setText("Use E&xisting Local Database");
		
		useExistingDb.setEnabled(localLicenseServers.length > 0);
		
			existingDbList = new ComboViewer(db_group);
			existingDbList.setContentProvider(new ArrayContentProvider());
			existingDbList.setLabelProvider(new LabelProvider());
			existingDbList.setInput(localLicenseServers);
			existingDbList.getCombo().setEnabled(localLicenseServers.length > 0);
			data = new GridData();
			data.widthHint = convertHorizontalDLUsToPixels(200);
			existingDbList.getCombo().setLayoutData(data);
			
			// Preselecting the first retriever gives okPressed an element to read whenever the
			// existing-database option can be chosen.
			if(localLicenseServers.length > 0){
				existingDbList.setSelection(new StructuredSelection(localLicenseServers[0]));
			}
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// Runs on Selection events from either radio. The combo also requires a non-empty
				// retriever list, so toggling the radios cannot enable an empty combo.
				existingDbList.getCombo().setEnabled(localLicenseServers.length > 0 && useExistingDb.getSelection());
				newDbName.setEnabled(createNewLocalDb.getSelection());
			}
		};
		useExistingDb.addListener(SWT.Selection, listener);
		createNewLocalDb.addListener(SWT.Selection, listener);
		
		// Create-new is the checked option when the dialog opens.
		createNewLocalDb.setSelection(true);
		return area;
	}

	public void okPressed(){
		
		// Example: with create-new checked and "  NEW  " typed, name becomes "NEW"; a blank field
		// gives "". Otherwise the first selected combo element is cast to
		// LocalServerLicenseRetriever, so the retrievers must be of that type.
		if(createNewLocalDb.getSelection()){
			name = newDbName.getText().trim();
		}
		else{
			name = ((LocalServerLicenseRetriever)((IStructuredSelection)existingDbList.getSelection()).
					getFirstElement()).getName();
		}
		// The name is stored before super.okPressed closes the dialog, so callers can read it once
		// open() returns.
		super.okPressed();
	}
	public String getNameOfLocalServer(){
		return name;
	}
}

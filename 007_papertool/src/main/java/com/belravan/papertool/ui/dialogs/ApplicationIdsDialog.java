package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.internal.ManifestHelper;
import com.belravan.papertool.ui.ApplicationIdsComposite;
import com.belravan.papertool.ui.commands.SetApplicationListCommand;
import com.belravan.sdk.penlet.PenletHelper;
import com.belravan.sdk.penlet.PenletNature;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for editing the list of application ids available in a product
 */
public class ApplicationIdsDialog extends TitleAreaDialog 
{

	private IAnotoDocument document;
	
	/**
	 * Copy of the document's ids; okPressed compares it with the edited map to detect any change.
	 */
	private TreeMap<Integer, String> workingCopy;
	
	private ApplicationIdsComposite control;
	
	private CommandStack commandStack;
	
	public ApplicationIdsDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * @param document the document to set
	 */
	public void setDocument(IAnotoDocument document) {
		this.document = document;
	}
	
	/** 
	 * The dialog should be resizable
	 * @return true
	 */
	public boolean isResizable(){
		return true;
	}

	public void setCommandStack(CommandStack stack){
		this.commandStack = stack;
	}
	
	public Control createDialogArea(Composite parent){
		getShell().setText("Edit Application List");
		setMessage("Each paper region is linked to a penlet class through the application id.\n" +
				 	"Add new applications usable in your paper product through this page.");
		Composite dialog = (Composite)super.createDialogArea(parent);
		
		control = new ApplicationIdsComposite(dialog, SWT.NONE);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Unlike this step, the copy below dereferences document unconditionally, so setDocument
		// must be called before the dialog opens.
		if(document != null){ //add the group name
			control.setGroupName(ManifestHelper.getGroupName(document.getManifest()));
		}
		
		//handle errors in the ApplicationIdsComposite with TitleAreaDialog.setErrorMessage
		control.setErrorHandler(this);
		
		//we make a copy of the document's application IDs so we don't modify the original
		workingCopy = new TreeMap<Integer, String>(document.getApplicationIds());
		control.initApplicationIds(workingCopy);
		
		return dialog;
	}
	
	/**
	 * Here we make sure the OK button is disabled when the ErrorMessage is set.
	 */
	public void setErrorMessage(String message){
		super.setErrorMessage(message);
		getButton(Dialog.OK).setEnabled(message == null);//OK <=> 0 in Dialog
	}
	
	/**
	 * Set the application ids
	 */
	public void okPressed(){
		SortedMap<Integer, String> ids = control.getApplicationIds();

		// Nothing changed: close without creating a command, so nothing is pushed on the command
		// stack.
		if(workingCopy.equals(ids)){
			super.okPressed();
			return;
		}
		
		// check all new IDs and add naming information if necessary
		for(Integer id : ids.keySet()){
			// New entries are detected by value, not id: a value already present under another id
			// is skipped.
			if(!workingCopy.containsValue(ids.get(id))){
				// Values with no penlet nature are left as they are.
				PenletNature nature = PenletHelper.getPenletNature(ids.get(id));
				if(nature != null){
					try {
						// Align the nature's group name and version with the document manifest,
						// writing only when they differ; an IOException is printed and the id list
						// is still applied.
						String groupName   = ManifestHelper.getGroupName(document.getManifest());
						if (!nature.getGroupName().equals(groupName))
							nature.setGroupName(groupName);
						String groupVersion = ManifestHelper.getGroupVersion(document.getManifest());
						if (!nature.getGroupVersion().equals(groupVersion))
							nature.setGroupVersion(groupVersion);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Through the command stack the change can be undone; without one it is executed directly.
		if (commandStack != null) {
			SetApplicationListCommand cmd = new SetApplicationListCommand(document, ids);
			commandStack.execute(cmd);
		} else {
			SetApplicationListCommand cmd = new SetApplicationListCommand(document, ids);
			cmd.execute();			
		}

		super.okPressed();
	}
	
}

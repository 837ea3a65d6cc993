/*
 * Adds a button that opens a list of variable descriptors and returns the chosen one as text to
 * insert into the assigned text field. Its descriptors come from the core activator when it is
 * built, and setVariableDescriptors can replace them.
 */
package com.belravan.papertool.ui;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.IVariableDescriptor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * A standard "Insert Variable" button to work with text controls in a dialog.
 */
public class VariablesButton extends TextFieldButton{

	private IVariableDescriptor[] desc;

	public VariablesButton( int style ){
		super( style );
		setVariableDescriptors( CoreActivator.getDefault().getVariableDescriptors() );
	}

	public void setVariableDescriptors( IVariableDescriptor[] desc ){
		this.desc = desc;
	}

	/**
	 * Builds a dialog over the descriptor array using each item's toString as its label. It
	 * returns "%id%" for exactly one chosen descriptor and null when the dialog is cancelled or
	 * the result is not a single descriptor.
	 */
	protected String buttonPressed(){
		ListDialog d = new ListDialog( getAssignedTextField().getShell() );
		d.setContentProvider( new ArrayContentProvider() );
		d.setTitle( "Insert Variable" );
		d.setMessage( "Select the variable to insert" );
		d.setLabelProvider( new LabelProvider() );
		d.setInput( desc );
		
		if( d.open() == Dialog.OK ){
			Object[] res = d.getResult();
			
			if( res.length == 1 && res[0] instanceof IVariableDescriptor ){
				return "%" + ((IVariableDescriptor)res[0]).getVariableId() + "%";
			}	
		}
		
		return null;
	}

	protected String getButtonText(){
		return "&Variables...";
	}

	protected int getInsertionStyle(){
		return 1;
	}
}

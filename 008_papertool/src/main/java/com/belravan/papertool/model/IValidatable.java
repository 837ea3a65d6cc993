package com.belravan.papertool.model;

/**
 * Any java Object can implement this interface to provide validations.
 *
 */
public interface IValidatable {
	
	/**
	 * Method can be called to check to see if this object
	 * is valid.
	 * 
	 * @return <TT>null</TT> if the object is valid; 
	 * 		   String message (that can be displayed in a dialog)
	 * 		   as to why it is not valid
	 */
	public String validate();

}

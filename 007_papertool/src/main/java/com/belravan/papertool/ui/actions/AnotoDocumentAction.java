/*
 * Offers shared lock checks for document actions, turning a locked document into a reported error
 * and a false return.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.LockException;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import org.eclipse.jface.action.Action;

/**
 * Common stuff for document actions
 */
public class AnotoDocumentAction extends Action{
	
	/**
	 * Returns true when the document is not locked. Otherwise the LockException is reported under
	 * messageKey with the document as its argument, and false tells the caller to stop.
	 */
	public static boolean assertDocumentNotLocked( IAnotoDocument doc, String messageKey ){
		try{
			doc.assertNotLocked();
			return true;
		}catch( LockException e ){
			ErrorHandlerActivator.getDefault().getErrorHandler().handleError( messageKey, e, new Object[]{ doc } );
			return false;
		}
	}
	
	/**
	 * Same check using the default locked-document message key.
	 */
	public static boolean assertDocumentNotLocked( IAnotoDocument doc ){
		return assertDocumentNotLocked( doc, "com.belravan.papertool.ui:doc.locked" );
	}
	
}

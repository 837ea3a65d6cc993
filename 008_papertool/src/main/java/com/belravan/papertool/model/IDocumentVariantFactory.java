package com.belravan.papertool.model;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A factory that creates a new document variant object from a template
 * (a document of one variant) and a file (serialized in a different variant).
 *
 */
public interface IDocumentVariantFactory {

    /**
     * Creates a document of the desired variant from a file, using a template
     * document as a model.
     * 
     * @param monitor a progress monitor for tracking this potentially long 
     * 				  running operation
     * @param pathOfTempl the path from which to load the template document
     * @param templDoc	  a document of the required variant.  Will be used as	  
     * 					  a template to hold the attributes loaded from the
     * 					  path.
     * @param pathOfVar   the path from which the variant document will be
     * 					  loaded.
     * 
     * @return A new document of the same variant as <TT>templDoc</TT>,
     * 		   populated with all the possible attributes loaded from the
     * 		   document contained in <TT>pathOfVar</TT>.  In some cases, 
     * 		   data that is "lost in translation" will be kept from
     * 		   <TT>templDoc</TT>.  For example, if <TT>templDoc</TT> is a PLD
     * 		   document, and <TT>pathOfVar</TT> is an AFD document, the
     * 		   returned document will contain all of the pages' attributes
     * 		   loaded from the AFD file, but will maintain the font name and 
     * 		   size of the PLD template file.  Unless there is already an
     * 		   AFD document being edited, the data is definitely lost
     * 		   once this object is garbage collected.
     * 
     * @throws IOException if there is a problem loading the document from
     * 					   <TT>pathOfVar</TT> or saving the document referred
     * 					   to by the resulting document variant
     * @throws IllegalLicenseException if the license data in the AFD file
     * 								   referred to by <TT>pathOfVar</TT> is 
     * 								   invalid or <TT>null</TT>.
     */
	IAnotoDocument createVariant(IProgressMonitor monitor, String pathOfTempl,
				IAnotoDocument templDoc, String pathOfVar) 
		throws IOException, IllegalLicenseException;
}

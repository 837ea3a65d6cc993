/*
 * Creates the GEF edit part for a model object: pages get a PageEditPart and paper elements a
 * PaperElementEditPart, and the part is then given the model.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IPage;
import com.belravan.papertool.model.IPaperElement;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class PaperElementEditPartFactory 
		implements EditPartFactory {

	@Override
	public EditPart createEditPart(EditPart context, Object modelElement) {
		EditPart part = getPartForElement(modelElement);
		part.setModel(modelElement);
		return part;
	}

	private EditPart getPartForElement(Object modelElement) {
		if (modelElement instanceof IPage) {
			return new PageEditPart();
		}
		if (modelElement instanceof IPaperElement) {
			return new PaperElementEditPart();
		}
		// Any other object, null included, throws with its class name or "null" in the message.
		throw new RuntimeException("Can't create part for model element: " + (modelElement != null ? modelElement.getClass().getName() : "null"));
	}
}

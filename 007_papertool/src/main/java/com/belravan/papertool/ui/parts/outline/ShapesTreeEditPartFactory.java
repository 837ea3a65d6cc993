package com.belravan.papertool.ui.parts.outline;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IPaperElement;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Creates edit parts for the shapes outline tree.  Sets up mapping between the shape
 * model elements and the edit parts that control them.
 */
public class ShapesTreeEditPartFactory implements EditPartFactory {

	/**
	 * Models that are both an IPaperElement and a CurrentPageTemplate get a
	 * PaperElementTreeEditPart, because that type is checked first.
	 */
	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		if (model instanceof IPaperElement) {
			return new PaperElementTreeEditPart((IPaperElement)model);
			
		} else if (model instanceof CurrentPageTemplate) {
			return new PageTreeEditPart((CurrentPageTemplate)model);
		}
		
		// A model of any other type gets no tree edit part.
		return null;
	}
}

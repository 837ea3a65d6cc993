/*
 * Picks the dialog sections for a paper element, in order: identifier and bounds always, layout
 * for graphics images and drawing areas, and area id for shapes.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.IGraphicsDrawingArea;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IShape;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

public class PaperElementPropertyPage extends PropertySourcePropertyPage
{

    @Override
    protected void addSections(Composite parent, IPropertySource input)
    {
        addSection(new IdentifierSection(DIALOG), parent);
        addSection(new PaperElementBoundsSection(DIALOG), parent);
    	if(input instanceof IGraphicsImage || input instanceof IGraphicsDrawingArea) {
    		addSection(new PaperElementLayoutSection(DIALOG), parent);
    	}
    	if(input instanceof IShape) {
            addSection(new AreaIdSection(DIALOG), parent);
        }
    }

}

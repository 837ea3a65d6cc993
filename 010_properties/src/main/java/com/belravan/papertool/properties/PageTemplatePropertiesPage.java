/*
 * Builds the page-template dialog page from a single general section in dialog style, fed with the
 * page's input.
 */
package com.belravan.papertool.properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

public class PageTemplatePropertiesPage extends PropertySourcePropertyPage
{

    @Override
    protected void addSections(Composite parent, IPropertySource input)
    {
        addSection(new PageTemplateGeneralSection(DIALOG), parent);
    }

}

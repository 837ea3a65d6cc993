/*
 * Extends the inherited page's sections by adding a dialog-style text section under the same
 * parent after the inherited sections.
 */
package com.belravan.papertool.properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

public class TextPropertyPage extends PaperElementPropertyPage
{
    @Override
    protected void addSections(Composite parent, IPropertySource source)
    {
        super.addSections(parent, source);
        addSection(new TextSection(PropertySourceSection.DIALOG), parent);
    }
}

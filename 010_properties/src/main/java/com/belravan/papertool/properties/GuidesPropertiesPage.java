/*
 * Property page for guide editing: it adds one GuideSection with style 0 and does not look at the
 * page input.
 */
package com.belravan.papertool.properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * A property page for guides
 *
 */
public class GuidesPropertiesPage extends PropertySourcePropertyPage
{
    public GuidesPropertiesPage()
    {
    }

    @Override
    protected void addSections( Composite composite, IPropertySource input )
    {
        addSection(new GuideSection(0), composite);
    }
}

/*
 * Property page for a manifest resource: it adapts the page's element to an IResource and builds
 * one ManifestSection with style 0 for it, ignoring the given input.
 */
package com.belravan.papertool.properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Page for manifest.xml editing.
 *
 */
public class ManifestPropertiesPage extends PropertySourcePropertyPage
{
    /** {@inheritDoc} */
    @Override
    protected void addSections(Composite parent, IPropertySource input)
    {
        IResource resource = getElement().getAdapter(IResource.class);
        addSection( new ManifestSection(0, resource), parent );
    } // addSections()
}

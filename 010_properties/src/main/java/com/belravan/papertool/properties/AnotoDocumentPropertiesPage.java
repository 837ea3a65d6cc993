/*
 * Property page that adds a single general document section built from the resource the page's
 * element adapts to; the propertySource argument is not used.
 */
package com.belravan.papertool.properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

public class AnotoDocumentPropertiesPage extends PropertySourcePropertyPage {
    @Override
    protected void addSections(Composite parent, IPropertySource propertySource) {
        AnotoDocumentGeneralSection content = new AnotoDocumentGeneralSection(
                SWT.None,
                getElement().getAdapter(IResource.class));
        addSection(content, parent);
    }
}

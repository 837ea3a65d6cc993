package com.belravan.sdk.penlet.ui.editors.pages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Part to contain a preview of all ui components
 */
class PreviewPart extends Part
{
    public PreviewPart(final Composite parent, final FormToolkit toolkit)
    {
        super(parent, toolkit, "Preview");
        // init runs inside the constructor, before any subclass field initializers have run.
        init();
    }

    protected void init()
    {
        
    }
}

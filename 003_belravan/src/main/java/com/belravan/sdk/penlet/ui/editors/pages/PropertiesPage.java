/*
 * Builds the Properties page of the form editor once the base page content exists. It adds a
 * general part and a description part to the managed form, binds the general part's editors to the
 * locale's properties, and lays the two sections out side by side. The description part is
 * registered as the general part's focus listener, so it follows whichever property has focus. The
 * header image is loaded from the plugin and freed when the form is disposed.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.common.PluginUtil;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.localization.LocaleSetting;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Page for editing general penlet properties
 */
public class PropertiesPage extends LSFormPage 
{

    public final static String ID = "properties";
    
    private GeneralPart     generalPart = null;
    private DescriptionPart descPart = null;
    private SourcePathPart  buildPart = null;
    
    public PropertiesPage(final FormEditor editor)
    {
        super(editor, PropertiesPage.ID, "Properties");
    }

    protected void createFormContent(final IManagedForm managedForm)
    {
        super.createFormContent(managedForm);

        try {
            // The image is an SWT resource created by this page, so the dispose listener releases
            // it along with the form; if the icon path cannot be resolved, the page is built
            // without a header image.
            final Image image = new Image(Display.getCurrent(), PluginUtil.getPluginPath(Activator.getDefault(), "icons/edit_penlet.png"));
            managedForm.getForm().setImage(image);
            managedForm.getForm().addDisposeListener(new DisposeListener() {
                public void widgetDisposed(final DisposeEvent e) {
                    image.dispose();
                }
            });
        } catch(final IOException ex) { }

        this.generalPart = new GeneralPart(this.parent, this.toolkit);
        this.descPart = new DescriptionPart(this.parent, this.toolkit);
        managedForm.addPart(this.generalPart);
        managedForm.addPart(this.descPart);

        // Every binding below dereferences this.locale, so it must already be set when content is
        // created; the assert checks this only when assertions are enabled.
        assert this.locale != null;

        this.generalPart.tableEditor.addTableItem(this.locale.getProperty(LocaleSetting.PROPERTY_MENU_NAME));
        this.generalPart.tableEditor.addTableItem(this.locale.getProperty(LocaleSetting.PROPERTY_SOUND));
        // Clears the table's dirty flag after the two initial rows are loaded, so the load itself
        // does not count as a change.
        this.generalPart.tableEditor.setDirty(false);

        this.generalPart.penletNameEditor.setInput(this.locale.getProperty(LocaleSetting.PROPERTY_PENLET_NAME));
        this.generalPart.penletVersionEditor.setInput(this.locale.getProperty(LocaleSetting.PROPERTY_PENLET_VERSION));
        this.generalPart.penletClassnameEditor.setInput(this.locale.getProperty(LocaleSetting.PROPERTY_CLASSNAME));

        this.generalPart.penletDescEditor.setInput(this.locale.getProperty(LocaleSetting.PROPERTY_PENLET_DESC));

        this.generalPart.penletCategoryEditor.setInput(this.locale.getProperty(LocaleSetting.PROPERTY_PENLET_CATEGORY));

        this.generalPart.lockEditor.setInput(this.locale.getProperty(LocaleSetting.PROPERTY_LOCKED));
        
        this.generalPart.addPropertyFocusChangedListener(this.descPart);
        
        final FormLayout layout = new FormLayout();
        layout.marginWidth = 16;
        layout.marginHeight = 16;
        layout.spacing = 20;

        this.parent.setLayout(layout);

        FormData data;

        data = new FormData();
        data.top = new FormAttachment(0);
        // The general section takes the left 70% of the width and the top 70% of the height; the
        // description section starts at its right edge and runs to the right and bottom edges of
        // the page.
        data.right = new FormAttachment(70);
        data.bottom = new FormAttachment(70);
        data.left = new FormAttachment(0);

        this.generalPart.getSection().setLayoutData(data);
        
        data = new FormData();
        data.top = new FormAttachment(0);
        data.right = new FormAttachment(100);
        data.bottom = new FormAttachment(100);
        data.left = new FormAttachment(this.generalPart.getSection(),0,SWT.RIGHT);

        this.descPart.getSection().setLayoutData(data);


    }
}

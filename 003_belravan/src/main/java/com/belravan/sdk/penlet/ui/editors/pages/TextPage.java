/*
 * Builds the Text Resources page once the base content exists. It sets a header image, adds one
 * text part, loads the values of the locale's multi-value message property into that part's table,
 * and stretches the part's section over the whole page.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.common.PluginUtil;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocalizedProperty;

import java.io.IOException;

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
 * Page for editing text resources
 */
public class TextPage extends LSFormPage {

    public final static String ID = "text";

    public TextPage(final FormEditor editor)
    {
        super(editor, TextPage.ID, "Text Resources");
    }

    @Override
    protected void createFormContent(final IManagedForm managedForm)
    {
        super.createFormContent(managedForm);

        try {
            // The header image is disposed together with the form; if the icon path cannot be
            // resolved, the page is built without it.
            final Image image = new Image(Display.getCurrent(), PluginUtil.getPluginPath(Activator.getDefault(), "icons/text.jpg"));
            managedForm.getForm().setImage(image);
            managedForm.getForm().addDisposeListener(new DisposeListener() {
                public void widgetDisposed(final DisposeEvent e) {
                    image.dispose();
                }
            });
        } catch(final IOException ex) { /*NO OP*/ }

        final TextPart txtPart = new TextPart(this.parent, this.toolkit);
        managedForm.addPart(txtPart);

        assert this.locale != null;

        final LocalizedProperty prop = this.locale.getProperty(LocaleSetting.MULTIPROPERTY_MESSAGE);
        // When the locale has no message property, the table starts empty; otherwise all values
        // are added in one call and the dirty flag is cleared so the initial load is not seen as
        // an edit.
        if (prop != null)  {
            txtPart.tableEditor.addTableItems(prop.getMultipleProperty().getValues().toArray());
            txtPart.tableEditor.setDirty(false);
        }

        final FormLayout layout = new FormLayout();
        layout.marginWidth = 16;
        layout.marginHeight = 16;
        layout.spacing = 20;

        this.parent.setLayout(layout);

        // Attachments at 0 and 100 on every side make the text section fill the parent inside the
        // 16-pixel margins.
        FormData data = new FormData();
        data.top = new FormAttachment(0);
        data.right = new FormAttachment(100);
        data.bottom = new FormAttachment(100);
        data.left = new FormAttachment(0);
        txtPart.getSection().setLayoutData(data);

    }
}

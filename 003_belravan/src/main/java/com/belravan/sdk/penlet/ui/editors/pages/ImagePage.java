/*
 * Builds the "Image Resources" form page, registered under the ID "image". createFormContent sets
 * the form's icon and creates an image part and a preview part in the page body. The image part is
 * registered with the managed form. Its table is filled from the locale's image multi-property and
 * marked clean. A FormLayout then stretches that part's section over the whole body.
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

public class ImagePage extends LSFormPage {
    public static final String ID = "image";
    
    public ImagePage(FormEditor editor) {
        super(editor, ID, "Image Resources");
    }

    @Override
    protected void createFormContent(IManagedForm managedForm) {
        super.createFormContent(managedForm);

        // The icon is loaded from the plugin's icons folder. An IOException while resolving the
        // path is ignored, so the page still builds, just without an icon.
        try {
            final Image icon = new Image(
                    Display.getCurrent(), 
                    PluginUtil.getPluginPath(Activator.getDefault(),
                                            "icons/ls_16x16.gif"));
            managedForm.getForm().setImage(icon);
            // An SWT Image holds operating-system resources until it is disposed, so its lifetime
            // is tied to the form's dispose event.
            managedForm.getForm().addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    icon.dispose();
                }
            });
        } catch(IOException ie) {
        }

        ImagePart imagePart = new ImagePart(parent, toolkit);
        // The preview part is constructed in the same parent, but no reference to it is kept here.
        new PreviewPart(parent, toolkit);

        managedForm.addPart(imagePart);

        // The assertion only runs when the JVM has assertions enabled. Otherwise a null locale
        // fails on the next line.
        assert(locale != null);
        LocalizedProperty property = locale.getProperty(LocaleSetting.MULTIPROPERTY_IMAGE);
        // A null property means no images are stored, and the table stays empty. The dirty flag is
        // cleared because loading the stored values is not a user edit.
        if (property != null) {
            imagePart.tableEditor.addTableItems(property.getMultipleProperty().getValues().toArray());
            imagePart.tableEditor.setDirty(false);
        }

        FormLayout fLayout = new FormLayout();
        fLayout.marginWidth = 16;
        fLayout.marginHeight = 16;
        fLayout.spacing = 20;
        parent.setLayout(fLayout);

        // Attachments at 0% and 100% pin all four edges of the section to the parent. The section
        // therefore fills the body, minus the 16-pixel margins.
        FormData fData = new FormData();
        fData.top = new FormAttachment(0);
        fData.right = new FormAttachment(100);
        fData.bottom = new FormAttachment(100);
        fData.left = new FormAttachment(0);
        imagePart.getSection().setLayoutData(fData);
    }
}

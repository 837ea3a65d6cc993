/*
 * Builds the "Audio Resources" form page: it sets a form icon, creates one AudioPart filling the
 * whole page, and loads the locale's audio list into its table. Adding the part to the managed
 * form initializes it, which is where its buttons and listeners are set up.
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
 * This page allows to edit audio resources using AudioPart.
 */
public class AudioPage extends LSFormPage {

	/**
	 * Page id passed to the superclass constructor.
	 */
	public static final String ID = "audio";

	public AudioPage(FormEditor editor) {
		super(editor, ID, "Audio Resources");
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		try {
			// The icon is disposed with the form. If it cannot be loaded, the page is shown
			// without one.
			final Image image = new Image(Display.getCurrent(), PluginUtil.getPluginPath(Activator.getDefault(),
							"icons/addSystemSound.png"));
			managedForm.getForm().setImage(image);
			managedForm.getForm().addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					image.dispose();
				}
			});
		} catch (IOException e) {
			// If there is error while getting image, the form is shown without image
		}
		
		AudioPart part = new AudioPart(parent, toolkit);
		
		// Add to managed form
		managedForm.addPart(part);
		
		// Set input for part
		assert(locale != null);
		// If the locale has no audio multi-property, the table stays empty.
		LocalizedProperty property = locale.getProperty(LocaleSetting.MULTIPROPERTY_AUDIO);
		if(property != null) {
			// The table is filled from the property's values, then marked clean so this initial
			// load does not make the editor dirty.
			part.tableEditor.addTableItems(property.getMultipleProperty().getValues().toArray());
			part.tableEditor.setDirty(false);
		}
		
		// Layout
		FormLayout formLayout = new FormLayout();
		formLayout.marginWidth = 16;
		formLayout.marginHeight = 16;
		formLayout.spacing = 20;
		
		parent.setLayout(formLayout);
		
		// Attaching all four sides at 0 and 100 makes the section fill the parent inside the
		// margins.
		FormData fd = new FormData();
		fd.top = new FormAttachment(0);
		fd.right = new FormAttachment(100);
		fd.bottom = new FormAttachment(100);
		fd.left = new FormAttachment(0);
		part.getSection().setLayoutData(fd);
	}
}

/*
 * Builds the "Advanced" form page, which edits build settings for the current locale. It creates a
 * build-properties part and a description part, binds each build editor to its locale property,
 * registers both parts with the managed form and places them side by side. Focus moves inside the
 * build part are forwarded to the description part. Each time the page gains focus, the group name
 * and version fields re-read their values.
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
 * This page allow to edit advanced build properties.
 */
public class AdvancedPage extends LSFormPage {
	
	/**
	 * Page id passed to the superclass constructor along with the tab title.
	 */
	public static final String ID = "advanced";
	
	/**
	 * Both parts stay null until createFormContent runs, so setFocus depends on the content having
	 * been created first.
	 */
	private DescriptionPartOnBuildPage descPart = null;
	private BuildPropertiesPart buildPart = null;
	
	public AdvancedPage(FormEditor editor) {
		super(editor, ID, "Advanced");
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		try {
			// The icon is loaded from the plugin's icons folder. A dispose listener frees it with
			// the form because an SWT Image holds a native resource. On IOException the page
			// simply has no icon.
			final Image image = new Image(Display.getCurrent(), 
					PluginUtil.getPluginPath(Activator.getDefault(),
							"icons/build.png"));
			managedForm.getForm().setImage(image);
			managedForm.getForm().addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					image.dispose();
				}
			});
		} catch (IOException e) {
			// If there is error while getting image, the form is shown without image
		}
		
		descPart = new DescriptionPartOnBuildPage(parent, toolkit);
		
		buildPart = new BuildPropertiesPart(parent, toolkit);
		
		// Inputs must be set before addPart, because adding a part initializes it and
		// BuildPropertiesPart.initialize reads each editor's input to get its label.
		buildPart.penletsdkEditor.setInput(locale
				.getProperty(LocaleSetting.PROPERTY_PENLETSDK_HOME));
		
		buildPart.groupName.setInput(locale.getProperty(LocaleSetting.PROPERTY_GROUP_NAME));
		buildPart.groupVersion.setInput(locale.getProperty(LocaleSetting.PROPERTY_GROUP_VERSION));
		
		buildPart.usingDefaultPenletsdkEditor.setInput(
				locale.getProperty(LocaleSetting.PROPERTY_USE_DEFAULT_PENLETSDK_HOME));
		
		buildPart.usingPenletNameVersionForGroup.setInput(
				locale.getProperty(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP));
		
		// addPart calls initialize on each part, which builds the editors' rows and listeners.
		managedForm.addPart(descPart);
		managedForm.addPart(buildPart);
		
		assert(locale != null);
		// Registering also calls setData(buildPart) on the description part, so it knows which
		// part sends focus events.
		buildPart.addPropertyFocusChangedListener(descPart);
		
		//Layout
		FormLayout formLayout = new FormLayout();
		// A 16-pixel margin surrounds the parts, and 20 pixels of spacing separate attached
		// controls.
		formLayout.marginWidth = 16;
		formLayout.marginHeight = 16;
		formLayout.spacing = 20;
		
		parent.setLayout(formLayout);
		
		FormData fd = new FormData();
		fd.top = new FormAttachment(0);
		// The build section spans from 0% to 70% of the width and the full height.
		fd.right = new FormAttachment(70);
		fd.bottom = new FormAttachment(100);
		fd.left = new FormAttachment(0);
		buildPart.getSection().setLayoutData(fd);
		
		fd = new FormData();
		fd.top = new FormAttachment(0);
		fd.right = new FormAttachment(100);
		fd.bottom = new FormAttachment(100);
		// The description section starts at the build section's right edge, plus the 20-pixel
		// layout spacing, and runs to 100%, so it gets roughly the remaining 30%.
		fd.left = new FormAttachment(buildPart.getSection(), 0, SWT.RIGHT);
		descPart.getSection().setLayoutData(fd);
	}
	
	@Override
	public void setFocus() {
		super.setFocus();
		//Update groupname/version
		buildPart.groupName.refresh();
		buildPart.groupVersion.refresh();
	}
	
}

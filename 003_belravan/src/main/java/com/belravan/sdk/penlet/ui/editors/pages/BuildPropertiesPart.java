/*
 * Edits the locale properties used for building a penlet: the SDK home path, and the group name
 * and version, each with a checkbox for using a default. Each checkbox listener disables its text
 * editors when it is on and writes the default into their properties. Focus events from every
 * editor are forwarded to registered focus listeners, and every editor listens for locale changes
 * on the container page. Inputs must be set on the editors before the part is initialized, because
 * initialize reads them for labels.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.common.Util;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocaleSettingChangedListener;
import com.belravan.sdk.penlet.localization.LocalizedProperty;
import com.belravan.sdk.penlet.resources.ErrorMessages;
import com.belravan.sdk.penlet.ui.editors.input.AbstractEditor;
import com.belravan.sdk.penlet.ui.editors.input.CheckboxEditor;
import com.belravan.sdk.penlet.ui.editors.input.IEditor;
import com.belravan.sdk.penlet.ui.editors.input.IEditorListener;
import com.belravan.sdk.penlet.ui.editors.input.SettingEditor;
import com.belravan.sdk.penlet.ui.editors.input.TextEditor;
import com.belravan.sdk.penlet.util.PenletProjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This part allow to edit locale properties used for building penlet
 */
class BuildPropertiesPart extends Part {
	
	CheckboxEditor usingDefaultPenletsdkEditor = new CheckboxEditor(this);
	TextEditor penletsdkEditor = new TextEditor(this);
	
	CheckboxEditor usingPenletNameVersionForGroup = new CheckboxEditor(this);
	TextEditor groupName = new TextEditor(this);
	TextEditor groupVersion = new TextEditor(this);
	/**
	 * Receives the focused object from any editor of this part.
	 */
	List<GeneralPart.PropertyFocusChangedListener> focusChangeListeners = 
		new ArrayList<GeneralPart.PropertyFocusChangedListener>();
	/**
	 * The array order sets the row order in initialize, and refresh walks the same array.
	 */
	SettingEditor[] editors = new SettingEditor[] {
			usingDefaultPenletsdkEditor,
			penletsdkEditor,
			usingPenletNameVersionForGroup,
			groupName,
			groupVersion
	};

	public BuildPropertiesPart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, "Build Configuration");
	}

	/**
	 * Runs when the part is added to the managed form. The editors' inputs must already be
	 * LocalizedProperty objects.
	 */
	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		
		// A single listener, shared by all editors, forwards the focused object to each registered
		// focus listener.
		AbstractEditor.FocusListener focusListener = new AbstractEditor.FocusListener() {

			public void focus(Object o) {
				// Send data to all listener
				firePropertyFocusChangedListerners(o);
			}
			
		};
		
		addLabel("Penlet SDK Home:");
		// When the checkbox value reads "true" in any case, the SDK path editor is locked and its
		// property set to the plugin's SDK path. Unchecking only unlocks it.
		usingDefaultPenletsdkEditor.addListener(new IEditorListener() {
			
			public void editorChanged(IEditor editor) {
				LocalizedProperty isUsingDefault = (LocalizedProperty) 
					((CheckboxEditor) editor).getInput();
				
				// if checked, set penlet sdk to default path
				if(isUsingDefault.getValue().toString()
						.equalsIgnoreCase("true")) {
					penletsdkEditor.setEnabled(false);
					LocalizedProperty input = 
						(LocalizedProperty) penletsdkEditor.getInput();
					
					input.setValue(Activator.getPenletSDK());
					penletsdkEditor.refresh();
				} else {
					penletsdkEditor.setEnabled(true);
				}
			}
		});
		
		// When checked, the group name and version are copied from the penlet name and version of
		// the same locale setting that owns the group name property, and both fields are locked.
		usingPenletNameVersionForGroup.addListener(new IEditorListener() {
			public void editorChanged(IEditor editor) {
				LocalizedProperty isUsingPenletNVG = 
					(LocalizedProperty) ((CheckboxEditor) editor).getInput();
				// If checked, update group => using penlet name and group
				if(isUsingPenletNVG.getValue().toString()
						.equalsIgnoreCase("true")) {
					LocaleSetting penletLocale = 
						(((LocalizedProperty)groupName.getInput()).getLocale());
					
					// Disable group name and version editing and set the value
					groupName.setEnabled(false);
					LocalizedProperty input = 
						(LocalizedProperty) groupName.getInput();
					input.setValue(penletLocale.getProperty(
							LocaleSetting.PROPERTY_PENLET_NAME)
							.getValue());
					groupName.refresh();

					groupVersion.setEnabled(false);
					input = 
						(LocalizedProperty) groupVersion.getInput();
					input.setValue(penletLocale.getProperty(LocaleSetting.PROPERTY_PENLET_VERSION)
							.getValue());
					groupVersion.refresh();
				} else {
					groupName.setEnabled(true);
					groupVersion.setEnabled(true);
				}
			}
		});
		
		// Add validator for group and version input
		groupVersion.setTextValidator(new TextEditor.Validator() {
			
			// Holds the message from the last failed check, returned by getErrorMessage.
			String error = "";
			public boolean validate(String obj) {
				if(PenletProjectUtil.isValidVersion(obj)) 
					return true;
				else {
					error = ErrorMessages.getString("Error.invalidPenletVersion");
					return false;
				}
			}
			public String getErrorMessage() {
				return error;
			}
		});
		
		groupName.setTextValidator(new TextEditor.Validator() {
			String error = "";
			public boolean validate(String obj) {
				// validateGroupName returns null for a valid name and a message otherwise. The
				// assignment stores that message for getErrorMessage.
				if( (error = Util.validateGroupName(obj)) == null)
					return true;
				else {
					return false;
				}
			}

			public String getErrorMessage() {
				return error;
			}
			
		});
	
		// For each editor: forward focus, add a labelled row using the property's description
		// label, and listen for locale changes. The cast requires every editor here to implement
		// LocaleSettingChangedListener. The "Group:" heading is inserted after the SDK path row.
		for(SettingEditor editor : editors) {
			editor.addFocusListener(focusListener);
			addEditor(((LocalizedProperty)editor.getInput()).getPropertyDesciption().getLabel(), editor, 20);
			containerPage.addLocaleSettingChangeListener((LocaleSettingChangedListener) editor);
			if(editor == penletsdkEditor) 
				addLabel("Group:");
		}
	}
	
	/**
	 * Add new listener for property focus changing.
	 * 
	 * @param l
	 */
	public void addPropertyFocusChangedListener(GeneralPart.PropertyFocusChangedListener l) {
		// setData(this) tells the listener which part is the source of later focus events.
		focusChangeListeners.add(l);
		l.setData(this);
	}
	
	/**
	 * Fire property focus changed listerner.  
	 * 
	 * @param o
	 */
	private void firePropertyFocusChangedListerners(Object o) {
		for(GeneralPart.PropertyFocusChangedListener listener : focusChangeListeners) {
			listener.focusChanged(o);
		}
			
	}

	/**
	 * Refreshes each editor so it re-reads its bound property.
	 */
	@Override
	public void refresh() {
		super.refresh();
		for(SettingEditor editor : editors) {
			editor.refresh();
		}
	}
	
}

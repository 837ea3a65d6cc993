/*
 * A preference page with three field editors bound to the plug-in's preference store: a combo for
 * the default measuring unit and two checkboxes, one for the application id zero warning and one
 * for tooltips in new editor windows. The field editors load and store their own values.
 */
package com.belravan.papertool.ui.preferences;

import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.units.IPaperUnits;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The UnitPreferencePage is how the user can decide which units she wants. (Inches,
 * Millimeters, etc.)
 * 
 */
public class UnitPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage  {
	
	/**
	 * No layout style is passed, so FieldEditorPreferencePage uses its default FLAT style.
	 */
	public UnitPreferencePage() {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
		
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	@Override
	protected void createFieldEditors() {
		// Each entry uses the unit name as both label and stored value, so the preference holds
		// the name, such as the name returned by IPaperUnits.MM.
		ComboFieldEditor unitComboEditor = new ComboFieldEditor("com.belravan.papertool.ui.default.unit", "Default unit",
				new String[][] { 
						new String[] { IPaperUnits.CM.getName(), IPaperUnits.CM.getName() },
					    new String[] { IPaperUnits.MM.getName(), IPaperUnits.MM.getName() },
					    new String[] { IPaperUnits.INCH.getName(), IPaperUnits.INCH.getName() },
					    new String[] { IPaperUnits.AU.getName(), IPaperUnits.AU.getName() },
					}, getFieldEditorParent());
		
		// A checkbox bound to a boolean key; the page only stores the flag.
		BooleanFieldEditor appId0Editor = new BooleanFieldEditor("com.belravan.papertool.ui.appid0.warning", "Show application id zero warning", getFieldEditorParent());
		
		BooleanFieldEditor tooltipsEditor = new BooleanFieldEditor("com.belravan.papertool.ui.editor.tooltips", "Show tooltips in new editor windows", getFieldEditorParent());

		// Fields are shown in the order they are added.
		addField(unitComboEditor);
		addField(appId0Editor);
		addField(tooltipsEditor);
	}
}

/*
 * Edits the three values the converter reads from the plug-in's preference store: the rasterizer
 * executable, the command-line template and the target resolution in pixels. The page is laid out
 * as a grid, and only the field editors are stored; the two labels are display text.
 */
package com.belravan.papertool.imageformat.ps;

import com.belravan.sdk.common.OS;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * These keys are shared with the defaults and with the converter, so renaming one splits the
	 * value.
	 */
	public static final String GS_EXE = "gs.exe";
	public static final String COMMAND_LINE = "command.line";
	public static final String TARGET_RES = "target.resolution";
	public static final String ID = "com.belravan.papertool.imageformat.ps.preferencepage";

	public PreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setDescription("These settings will NOT affect printing, they affect rendering of images in the editor only.");
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		// checkState always returns true, so any path is accepted, even one that does not exist.
		FileFieldEditor ghostscriptFileEditor = new FileFieldEditor(GS_EXE, "Rasterizer executable", true, getFieldEditorParent()) {
			@Override
			public boolean checkState() {
				return true;
			}
		};
		// On macOS the file filter is "*.", elsewhere "*.exe".
		String extension = OS.isOSX() ? "*." : "*.exe";
		ghostscriptFileEditor.setFileExtensions(new String[] { extension });
		ghostscriptFileEditor.setEmptyStringAllowed(true);

		StringFieldEditor commandLineLabel = new StringFieldEditor(COMMAND_LINE, "Command line", 50, getFieldEditorParent());

		// The converter parses this value with Integer.parseInt; an unparsable value makes it keep
		// its default dpi.
		IntegerFieldEditor targetResoution = new IntegerFieldEditor(TARGET_RES, "Target resolution (pixels):", getFieldEditorParent());

		// The empty label only takes up a grid cell, so the note below goes on its own row.
		Label label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText("");

		label = new Label(getFieldEditorParent(), SWT.NONE);
		label.setText("Note: low = 1000, med = 2000, high = 3000");
		
		addField(ghostscriptFileEditor);
		addField(commandLineLabel);
		addField(targetResoution);
	}

	@Override
	public void init(IWorkbench workbench) {}
	
	@Override
	public void setErrorMessage(String newMessage) {
		super.setErrorMessage(newMessage);
	}

}

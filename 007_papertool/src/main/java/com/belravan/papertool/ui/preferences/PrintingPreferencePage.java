/*
 * A preference page that stores a GhostScript directory in the plug-in's preference store and
 * copies it into an afpsettings.txt file in the install location when the user presses OK.
 * createFieldEditors binds the directory editor to the same preference key that
 * updateAfpSettingsFile reads back. That method rewrites the file line by line into a temporary
 * file. It keeps the old file as afpsettings.bak and renames the temporary file into place. Any
 * failure, or a missing file, is reported in an error dialog and makes OK fail, so the page stays
 * open.
 */
package com.belravan.papertool.ui.preferences;

import com.belravan.papertool.ui.Activator;
import com.belravan.sdk.common.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PrintingPreferencePage extends FieldEditorPreferencePage implements
        IWorkbenchPreferencePage {

    private static final Logger log = Logger.getLogger(PrintingPreferencePage.class);

    /**
     * Constructor for PrintingPreferencePage.
     */
    public PrintingPreferencePage() {
        // GRID lays the field editors out in a multi-column grid, so labels and the directory text
        // field line up.
        super(FieldEditorPreferencePage.GRID);
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setDescription("When printing, GhostScript can be used to perform color conversions.  This path is not used when you print with the RAW option.");
    }

    /**
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
     */
    public void createFieldEditors() {
        // The key must match the one read in updateAfpSettingsFile, otherwise the settings file
        // would get an empty or stale path.
        DirectoryFieldEditor ghostscriptPathEditor = new DirectoryFieldEditor(
        		"com.belravan.papertool.ui.ghostscript_directory", "&GhostScript Path (Optional):", getFieldEditorParent());
   
        addField(ghostscriptPathEditor);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

    /**
     * Override performOk so the GhostScript path is also written to the AFP settings file.
     */
    @Override
    public boolean performOk() {
    	// The preference store is written first, so the settings file is only rewritten with the
    	// value the store now holds.
    	boolean result = super.performOk();
    	
    	if (result) {
    		result = updateAfpSettingsFile();
    	}
    	
    	return result;
    }
    
    private Boolean updateAfpSettingsFile() {
    	final int func = log.methodEntry(this);
    	
    	// The install location URL path is used directly as a directory prefix for the settings,
    	// temporary and backup files.
    	String path = Platform.getInstallLocation().getURL().getPath() + "afpsettings.txt";
    	String tempPath = Platform.getInstallLocation().getURL().getPath() + "afpsettings_temp.tmp";
    	String error = "";
    	
    	File file = new File(path);
    	
    	if (file.exists()) {    		
    		BufferedReader reader = null;
    		PrintWriter writer = null;
    		try {
    			File tempFile = new File(tempPath);
				reader = new BufferedReader(new FileReader(file));
				writer = new PrintWriter(new FileWriter(tempFile));
				
				String line = null;
				// Set when the previous line was the marker, so the line after each
				// "<GhostScript>" line is replaced rather than copied; for example
				// "<GhostScript>", "C:\old", "x" becomes "<GhostScript>", the stored path, "x".
				Boolean ghostScriptLine = false;

				while ((line = reader.readLine()) != null) {
					if (ghostScriptLine) {
						// Insert our ghostscript path into the file.
						ghostScriptLine = false;
						String gsPath = Activator.getDefault().getPreferenceStore().getString("com.belravan.papertool.ui.ghostscript_directory");
						
						// An empty or blank preference is written as "-" so the slot after the
						// marker is never an empty line.
						if (gsPath.trim().length() == 0) {
							gsPath = "-";
						}
						
						log.info("Ghostscript directory is " + gsPath);
						
						writer.println(gsPath);
					} else {
						writer.println(line);
					}
					
					// The marker is tested on the original line after writing it, so the
					// replacement applies to the following line.
					if (line.trim().equals("<GhostScript>")) {
						ghostScriptLine = true;
					}
				}
				
				// Both streams are closed before renaming, since renaming a file that is still
				// open can fail on some platforms.
				writer.close();
				reader.close();
				
				// Rename the original file to *.bak, then write the temp file to afpsettings.txt.
				File backupFile = new File(Platform.getInstallLocation().getURL().getPath() + "afpsettings.bak");

				// An older backup is removed first, because renameTo usually fails when the target
				// already exists.
				if (backupFile.exists()) {
					backupFile.delete();
				}
				
				file.renameTo(backupFile);
				
				// Only the second rename is checked; if it fails the user sees an error naming
				// both paths.
				if (!tempFile.renameTo(file)) {
					error = "Unable to rename " + tempPath + " to " + path;
				}
				
			} catch (Exception e) {
				error = "Error updating AfpSettings file.  " + e.getMessage();
				log.error(error);
			} finally {
				if (writer != null) {
					writer.close();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						// Nothing more can be done if closing the reader fails.
					}
				}
			}
    	} else {
    		// No file is created here; the message asks for a relaunch so the file can be
    		// regenerated.
    		error = "AfpSettings file is missing.  Please relaunch the paper editor to generate the file.  " + path;
    	}
    	
    	// An empty error string means success, so the dialog appears only on failure.
    	if (error.length() > 0) {
			MessageBox dialog = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
			dialog.setText("Error");
			dialog.setMessage(error);
			dialog.open();    		
    	}
    	
    	// Returns true only when no error text was recorded, which performOk passes on as its
    	// result.
    	return log.methodExit(func, error.length() == 0);
    }
}

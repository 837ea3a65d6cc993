package com.belravan.sdk.penlet.debug.preferences;

import com.belravan.sdk.common.OS;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class is used to show all debugging related preferences to user. User could configure
 * Smartpen Emulator path, interface and listenning port.
 * 
 */
public class DebugPreferences extends FieldEditorPreferencePage implements
        IWorkbenchPreferencePage {

    /** logger object */
    private static Logger log = Logger.getLogger(DebugPreferences.class);

    /** Number of columens of the prefrence page. */
    private static final int COLUMNS = 3;

    /**
     * DebugPreferenceInitializer gives a default to every key here except the two telnet keys.
     */
    public static final String LS_DEBUG_SMARTPENEMULATOR_EXECUTEFILE = "com.belravan.debug.smartpenemulator.executefile";
    public static final String LS_DEBUG_SMARTPENEMULATOR_HOST = "com.belravan.debug.smartpenemulator.host";
    public static final String LS_DEBUG_SMARTPENEMULATOR_PORT = "com.belravan.debug.smartpenemulator.port";
    public static final String LS_DEBUG_SMARTPENEMULATOR_TELNET_HOST = "com.belravan.debug.smartpenemulator.telnet.host";
    public static final String LS_DEBUG_SMARTPENEMULATOR_TELNET_PORT = "com.belravan.debug.smartpenemulator.telnet.port";
    public static final String LS_DEBUG_SMARTPENEMULATOR_SHUTDOWN = "com.belravan.debug.smartpenemulator.shutdown";

    /** Interested preference items. */
    List<String> preferences = null;

    /** Record the old value of above listed preference items */
    Map<String, String> oldValues = null;

    /** Record the new value of above listed preference items */
    Map<String, String> newValues = null;

    /** Parent component used to contains all field editors. */
    private Composite fieldEditorParent = null;

    /**
     * Constructs the preference page
     */
    public DebugPreferences() {
        super(GRID);
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        if (OS.isWindows()) {
            setDescription("Debugging settings for Belravan Smartpen.");
        } else {
            setDescription("Debugging settings for Belravan Smartpen is currently available on Windows only.");
        }
        // Only the emulator path is tracked for change logging. Its value is captured here, before
        // the page can edit the store.
        preferences = new ArrayList<String>();
        preferences.add(DebugPreferences.LS_DEBUG_SMARTPENEMULATOR_EXECUTEFILE);
        oldValues = getPreferencesValue(preferences);
    }

    /**
     * Get prefrence stores value with given key array.
     * 
     * @param keys
     * @return a map with the values of given keys.
     */
    private Map<String, String> getPreferencesValue(List<String> keys) {
        Map<String, String> ret = new HashMap<String, String>();
        for (String key : keys) {
            ret.put(key, getPreferenceStore().getString(key));
        }
        return ret;
    }

    /**
     * Create all field editors for this preference page.
     */
    @Override
    protected void createFieldEditors() {
        // On other platforms the page keeps an empty composite, so only the description is shown.
        Composite parent = new Composite(fieldEditorParent, SWT.NONE);
        if (!OS.isWindows()) {
            return;
        }
        Object layoutData = null;
        Label label = new Label(parent, SWT.WRAP);
        layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, COLUMNS, 1);
        label.setLayoutData(layoutData);
        // This runs only on Windows, so the conditional always adds the directory phrase.
        String labelText = new StringBuilder("Debugging a penlet needs to know ").append(
                OS.isWindows() ? "installation directory of Smartpen Emulator, " : "")
                .append("interface and port for debugging proxy connect to Smartpen Emulator.")
                .toString();
        label.setText(labelText);
        // The width hint gives the wrapping label a preferred width, so it wraps at 500 pixels
        // instead of growing to its full text length.
        layoutData = label.getLayoutData();
        ((GridData) layoutData).widthHint = 500;
        label.setLayoutData(layoutData);

        CustomConfigurationFileFieldEditor langRoot = new CustomConfigurationFileFieldEditor(
                LS_DEBUG_SMARTPENEMULATOR_EXECUTEFILE, "Smartpen Emulator", parent);
        BooleanFieldEditor eoClickPatternLength = new BooleanFieldEditor(
                LS_DEBUG_SMARTPENEMULATOR_SHUTDOWN,
                "Shutdown Smartpen Emulator after a debugging session", parent);
        addField(langRoot);
        addField(eoClickPatternLength);
        // createContents is overridden, so the base page never adjusts the grid for these editors.
        // Spans are set by hand to cover all COLUMNS.
        eoClickPatternLength.fillIntoGrid(parent, COLUMNS);

        StringFieldEditor host = new StringFieldEditor(LS_DEBUG_SMARTPENEMULATOR_HOST,
                "Binding Interface", parent);
        // Non-integer text is rejected here, so a stored port can be read with
        // getIntConfiguration.
        IntegerFieldEditor port = new IntegerFieldEditor(LS_DEBUG_SMARTPENEMULATOR_PORT,
                "Binding Port", parent);
        host.fillIntoGrid(parent, COLUMNS);
        port.fillIntoGrid(parent, COLUMNS);
        addField(host);
        addField(port);

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        // The column count must equal COLUMNS to match the spans given to the editors above.
        GridLayout gl = new GridLayout(COLUMNS, false);
        parent.setLayoutData(gd);
        parent.setLayout(gl);
    }

    /**
     * Creates the page's content area.
     */
    @Override
    protected Control createContents(Composite parent) {
        // This replaces the base implementation. The editors must exist before initialize() loads
        // store values into them and before checkState() validates them.
        fieldEditorParent = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        // This needs fieldEditorParent assigned first, since the editors' composite is created
        // inside it.
        createFieldEditors();
        fieldEditorParent.setLayout(layout);
        fieldEditorParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        fieldEditorParent.setFont(parent.getFont());
        initialize();
        checkState();
        return fieldEditorParent;
    }

    @Override
    protected void performDefaults() {
        super.performDefaults();
    }

    /**
     * Method declared on IPreferencePage. Stores the values and logs changed preferences.
     */
    @Override
    public boolean performOk() {
        // The base call writes the editor values to the store. The comparison must follow it so
        // newValues holds the stored values.
        boolean ret = super.performOk();
        if (!ret) {
            return ret;
        }
        boolean changed = false;
        newValues = getPreferencesValue(preferences);
        for (String preference : preferences) {
            // The comparison ignores case, so a path that differs only in letter case is not
            // logged.
            if (!oldValues.get(preference).equalsIgnoreCase(newValues.get(preference))) {
                changed = true;
                break;
            }
        }
        if (changed) {
            for (String preference : preferences) {
                if (!oldValues.get(preference).equalsIgnoreCase(newValues.get(preference))) {
                    StringBuilder builder = new StringBuilder("Preference \"").append(preference)
                            .append("\" changed from \"").append(oldValues.get(preference))
                            .append("\" to \"").append(newValues.get(preference)).append("\".");
                    log.info(builder.toString());
                }
            }
            // The saved values become the new baseline, so a later OK or Apply logs only further
            // changes.
            oldValues = newValues;
        }

        return ret;
    }

    /**
     * Applies the preferences and shows an error dialog if that fails.
     */
    public void performApply() {
        // Apply reuses performOk, so applied changes are logged the same way.
        if (!performOk()) {
            MessageDialog.openError(fieldEditorParent.getShell(), "Error",
                    "Failed to apply logging preferences.");
        }
    }

    @Override
    public boolean performCancel() {
        return super.performCancel();
    }

    /**
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) {
    }

    /**
     * Gets integer preference value of given key
     * 
     * @param preferenceKey preference key
     * @return integer preference value
     */
    public static int getIntConfiguration(String preferenceKey) {
        // JFace returns 0 for a missing or unparsable value.
        return Activator.getDefault().getPreferenceStore().getInt(preferenceKey);
    }

    /**
     * Gets boolean preference value of given key
     * 
     * @param preferenceKey preference key
     * @return boolean preference value
     */
    public static boolean getBoolConfiguration(String preferenceKey) {
        // JFace returns true only for the stored string "true".
        return Activator.getDefault().getPreferenceStore().getBoolean(preferenceKey);
    }

    /**
     * Gets String preference value of given key
     * 
     * @param preferenceKey preference key
     * @return String preference value
     */
    public static String getStringConfiguration(String preferenceKey) {
        return Activator.getDefault().getPreferenceStore().getString(preferenceKey);
    }

    /**
     * Customization of FileField Editor to allow to select config files from user specified
     * directory.
     * 
     */
    class CustomConfigurationFileFieldEditor extends FileFieldEditor {

        /**
         * Constructor render a field editor with label and a button.
         * 
         * @param name
         * @param labelText
         * @param parent
         */
        public CustomConfigurationFileFieldEditor(String name, String labelText, Composite parent) {
            super(name, labelText, parent);
        }

        @Override
        protected boolean checkState() {
            // A disabled text field is not validated, so an empty path there does not block OK.
            if (getTextControl().isEnabled()) {
                return super.checkState();
            } else {
                return true;
            }
        }

        @Override
        public void refreshValidState() {
            super.refreshValidState();
        }

        /**
         * @see FileFieldEditor#changePressed
         */
        @Override
        protected String changePressed() {
            // A null starting directory lets the dialog open at the platform's default location.
            File f = getFile(null);
            if (f == null) {
                return null;
            }
            return f.getAbsolutePath();
        }

        /**
         * Helper to open the file chooser dialog.
         * 
         * @param startingDirectory the directory to open the dialog on.
         */
        protected File getFile(File startingDirectory) {
            FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
            if (startingDirectory != null) {
                dialog.setFilterPath(startingDirectory.getPath());
            }
            // Extensions and names pair up by index. Index 1 preselects the emulator executable
            // filter.
            dialog.setFilterExtensions(new String[] { "*.*", "SmartpenEmulator.exe" });
            dialog.setFilterNames(new String[] { "All files", "SmartpenEmulator.exe" });
            dialog.setFilterIndex(1);
            String file = dialog.open();
            // Cancel gives null, and a blank selection also returns null. Either way the field's
            // text is left unchanged.
            if (file != null) {
                file = file.trim();
                if (file.length() > 0) {
                    return new File(file);
                }
            }
            return null;
        }
    }
}

/*
 * Builds the logging preference page and applies its stored values to log4j. The page lays out
 * three groups of field editors: the root level with a custom configuration file, the console
 * appender, and the rolling file appender. It keeps each group's enabled state in step with its
 * checkboxes and lets the custom configuration file be edited in place. On construction it
 * snapshots the stored value of every key; performOk compares the store against that snapshot and,
 * when anything or the edited file changed, logs the differences and calls loadLoggingFramework.
 * That static method reads only the preference store: it resets log4j, loads a configuration,
 * forces the root level, then adds the appenders the preferences describe.
 */
package com.belravan.sdk.common.logging.preferences;

import com.belravan.sdk.common.Activator;
import com.belravan.sdk.common.OS;
import com.belravan.sdk.common.PluginUtil;
import com.belravan.sdk.common.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class LoggingPreferences
 extends FieldEditorPreferencePage
 implements IWorkbenchPreferencePage {
	private static Logger log = Logger.getLogger(LoggingPreferences.class);
	protected static final String belravanCustomConfFile = "belravan.log.properties";
	/**
	 * Number of grid columns used by every group; the configuration file editor is filled into one
	 * fewer so the Edit button can take the last column.
	 */
	private static final int COLUMNS = 4;
	/**
	 * Names given to the appenders that loadLoggingFramework creates and attaches to the root
	 * logger.
	 */
	private static final String CONSOLE_APPENDER_NAME = "BELRAVAN_CONSOLE_APPENDER"; //$NON-NLS-1$
	private static final String FILE_APPENDER_NAME = "BELRAVAN_FILE_APPENDER"; //$NON-NLS-1$
	
	// 1. General Logging settings
	public static final String LS_GENERAL_LOGGING_LEVEL = "LS_LOGGING_general_loggingLevel"; //$NON-NLS-1$
	public static final String LS_GENERAL_isUSED_CUSTOM_CONF_FILE = "LS_LOGGING_general_isUsed_custom_conf_file"; //$NON-NLS-1$
	public static final String LS_GENERAL_CUSTOM_CONF_FILE = "LS_LOGGING_general_custom_conf_file"; //$NON-NLS-1$
	
	// 2. Console appender
	public static final String LS_CONSOLE_APPENDER_LAYOUT = "LS_LOGGING_console_appender_Layout"; //$NON-NLS-1$
	public static final String LS_CONSOLE_APPENDER_isENABLE = "LS_LOGGING_console_appender_enable"; //$NON-NLS-1$
	public static final String LS_CONSOLE_APPENDER_isFLUSHIMMEDIATE = "LS_LOGGING_console_appender_isFlushImmediate"; //$NON-NLS-1$
	public static final String LS_CONSOLE_APPENDER_THRESHOLD = "LS_LOGGING_console_appender_Threshold"; //$NON-NLS-1$
	
	// 3. File appender
	public static final String LS_FILE_APPENDER_LAYOUT = "LS_LOGGING_file_appender_Layout"; //$NON-NLS-1$
	public static final String LS_FILE_APPENDER_LOGGING_PATH = "LS_LOGGING_file_appender_loggingPath"; //$NON-NLS-1$
	public static final String LS_FILE_APPENDER_LOGGING_FILENAME = "LS_LOGGING_file_appender_loggingFilename"; //$NON-NLS-1$
	public static final String LS_FILE_APPENDER_isENABLE = "LS_LOGGING_file_appender_enable_file_appender"; //$NON-NLS-1$
	
	public static final String LS_FILE_APPENDER_MAXSIZE = "LS_LOGGING_file_appender_size"; //$NON-NLS-1$
	public static final String LS_FILE_APPENDER_BACKUP_NUM = "LS_LOGGING_file_appender_backup_num"; //$NON-NLS-1$
	public static final String LS_FILE_APPENDER_isFLUSHIMMEDIATE = "LS_LOGGING_file_appender_isFlushImmediate"; //$NON-NLS-1$
	public static final String LS_FILE_APPENDER_isUSE_BUFFERIO = "LS_LOGGING_file_appender_isUseBufferIO"; //$NON-NLS-1$
	public static final String LS_FILE_APPENDER_BUFFERIO_SIZE = "LS_LOGGING_file_appender_bufferIO_size"; //$NON-NLS-1$
	public static final String LS_FILE_APPENDER_THRESHOLD = "LS_LOGGING_file_appender_Threshold"; //$NON-NLS-1$
	
	/**
	 * The order of each key array is the order in which editors are added and laid out. In the two
	 * appender arrays, index 0 must stay the group's enable checkbox, because the *_Enable methods
	 * start at index 1 so that checkbox never disables itself.
	 */
	private static final String[] Preferences_General = {
		LS_GENERAL_LOGGING_LEVEL,
		LS_GENERAL_isUSED_CUSTOM_CONF_FILE,
		LS_GENERAL_CUSTOM_CONF_FILE
	};
	
	private static final String[] Preferences_ConsoleAppender = { 
		LS_CONSOLE_APPENDER_isENABLE, 
		LS_CONSOLE_APPENDER_LAYOUT, 
		LS_CONSOLE_APPENDER_isFLUSHIMMEDIATE, 
		LS_CONSOLE_APPENDER_THRESHOLD 
	};
	
	private static final String[] Preferences_FileAppender = { 
		LS_FILE_APPENDER_isENABLE, 
		LS_FILE_APPENDER_LAYOUT, 
		LS_FILE_APPENDER_LOGGING_PATH, 
		LS_FILE_APPENDER_LOGGING_FILENAME, 
		LS_FILE_APPENDER_MAXSIZE, 
		LS_FILE_APPENDER_BACKUP_NUM, 
		LS_FILE_APPENDER_isFLUSHIMMEDIATE, 
		LS_FILE_APPENDER_isUSE_BUFFERIO,
		LS_FILE_APPENDER_BUFFERIO_SIZE,
		LS_FILE_APPENDER_THRESHOLD 
	};

	
	/**
	 * Union of all three key arrays, built in the constructor; performOk iterates it for both
	 * change detection and change logging.
	 */
	List<String> preferences = null;
	/**
	 * Snapshot of the stored values taken in the constructor and replaced after each reload, so
	 * that only changes since the last apply trigger a reload.
	 */
	Map<String, String> oldValues;
	Map<String, String> newValues;

	/**
	 * Editors keyed by preference name, so the enable logic and listeners can find a specific
	 * editor without holding a field per editor.
	 */
	private final Map<String, FieldEditor> GUI_General =
		new HashMap<String, FieldEditor>();
	private final Map<String, FieldEditor> GUI_ConsoleAppender =
		new HashMap<String, FieldEditor>();
	private final Map<String, FieldEditor> GUI_FileAppender =
		new HashMap<String, FieldEditor>();

	/**
	 * Label/value pairs for the level combos, with both halves equal. saveFile also scans this
	 * array in order and reports the first name it finds in a root logger line.
	 */
	private static String[][] Levels = {
		{"ALL", "ALL"} , {"TRACE", "TRACE"} , {"DEBUG", "DEBUG"}, {"INFO", "INFO"},
		{"WARN", "WARN"} , {"ERROR", "ERROR"} , {"FATAL", "FATAL"} , {"OFF", "OFF"}
	};

	private Composite fieldEditorParent = null;

	/**
	 * Set when the Edit dialog saved the custom file. It makes OK or Cancel reload log4j, because
	 * the file on disk has already changed even if no preference did.
	 */
	private boolean configurationFileChanged = false;

	private Button general_editConfiguration = null;
	
	private static Group custom_group = null;

	private static Group consoleAppender_group = null;

	private static Group fileAppender_group= null;

	/**
	 * The snapshot is read from the store before any editor exists. It therefore reflects what was
	 * stored when the page was opened.
	 */
	public LoggingPreferences() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Logging settings for Belravan plugins.");
		preferences = new ArrayList<String>();
		preferences.addAll(Arrays.asList(Preferences_General));
		preferences.addAll(Arrays.asList(Preferences_ConsoleAppender));
		preferences.addAll(Arrays.asList(Preferences_FileAppender));
		oldValues = getPreferencesValue(preferences);
	}


	/**
	 * Reads the stored values of the given preference items.
	 * @param preferences preference items
	 * @return Map<preference id, String value> for all preference items
	 */
	private Map<String, String> getPreferencesValue(List<String> preferences) {
		// Values come from the store, not the editors, so after super.performOk has stored the
		// editors this returns the new state.
		Map<String, String> tmp = new HashMap<String, String>();
		for(String v : preferences) {
			tmp.put(v, getPreferenceStore().getString(v));
		}
		return tmp;
	}

	@Override
	protected void createFieldEditors() {
		Link label = null;
		// The link is created on fieldEditorParent, which createContents must have created before
		// calling this method.
		label = new Link(fieldEditorParent, SWT.WRAP);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		label.setText("Belravan plugins use the log4j logging framework.  See <a>http://logging.apache.org/log4j/1.2/index.html</a> for information on configuration and use."); //$NON-NLS-1$
		label.addListener(SWT.Selection, new Listener() {
		    public void handleEvent(Event event) {
		    	// Opens the same address shown in the link text whenever the link is selected.
		    	Program.launch("http://logging.apache.org/log4j/1.2/index.html"); //$NON-NLS-1$
		    }
		});
		GridData gd = (GridData) label.getLayoutData();
	    gd.widthHint = 500;
	    // Only on OS X is a fixed height given to the wrapped link text.
	    if(OS.isOSX())
	    	gd.heightHint = 30;
	    label.setLayoutData(gd);
		
		
		createGeneralPreferences();

		//Console renderer appender group preferences
		createConsoleAppenderPreferences();
		//File renderer appender group preferences
		createFileAppenderPreference();
	}


	/**
	 * Lays out the root level combo in its own composite and the custom file checkbox, path editor
	 * and Edit button in a group, then sets the initial enabled state.
	 */
	private void createGeneralPreferences() {
		Composite tmp = new Composite(fieldEditorParent, SWT.NONE);
		custom_group = new Group(fieldEditorParent, SWT.SHADOW_IN);
		custom_group.setText("Custom Configuration");
		GUI_General.put(LS_GENERAL_LOGGING_LEVEL,new ComboFieldEditor(LS_GENERAL_LOGGING_LEVEL,
				"&Root logging level: ", Levels, tmp));
		GUI_General.put(LS_GENERAL_isUSED_CUSTOM_CONF_FILE, new BooleanFieldEditor(LS_GENERAL_isUSED_CUSTOM_CONF_FILE, 
				"Use custom configuration file", custom_group));
		GUI_General.put(LS_GENERAL_CUSTOM_CONF_FILE, new CustomConfigurationFileFieldEditor(
				LS_GENERAL_CUSTOM_CONF_FILE, "&Configuration file: ", custom_group));
		general_editConfiguration = new Button(custom_group, SWT.PUSH);
		general_editConfiguration.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		general_editConfiguration.setText("   Edit...   ");  //$NON-NLS-1$
		general_editConfiguration.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent m) {
				// The path is taken from the editor's text, not the store, so an edited but not
				// yet applied path is the one opened.
				String file = ((FileFieldEditor) GUI_General.get(LS_GENERAL_CUSTOM_CONF_FILE))
						.getStringValue();
				String content = loadFile(file);

				// Null means the file could not be read and the user declined to create it, or
				// creation failed; nothing more is done.
				if(content == null)
					return;

				EditTemplateDialog dlg = new EditTemplateDialog(Display.getCurrent().getActiveShell(), content, false);
				// The file is written only when the dialog ends with OK and saveFile succeeds.
				// Only then is the page revalidated and the change flag set for the next OK or
				// Cancel.
				if(dlg.open() == IDialogConstants.OK_ID) {
					if(saveFile(file, dlg.getText())) {
						checkState();
						configurationFileChanged = true;
					}
				}
			}

			/**
			 * reading custom configuration file into String and return
			 * @param file
			 * @return
			 */
			private String loadFile(String file) {
				// Reads the file line by line, joining with newlines, then drops the final
				// newline; for lines "a" and "b" the result is "a\nb", and an empty file yields
				// "".
				String result = ""; //$NON-NLS-1$
				FileInputStream fis = null;
				BufferedReader buf = null;
				try {
					fis = new FileInputStream(file);
					buf = new BufferedReader(new InputStreamReader(fis));
					String line=null;
				    while ((line = buf.readLine()) != null) {
				      result += line + "\n"; //$NON-NLS-1$
				    }
					buf.close();
					fis.close();
					if(result.length() == 0)
						result = "";
					else
						result = result.substring(0,result.length()-1);
				    return result;
				} catch (Exception e) {
					if(!MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Create file",
							"File \""+file+"\" does not exist. Do you want to create it?\n"+
							"This file will be initialized with a default configuration."))
						return null;
					try {
						// The default text is read from the reference log configuration path and
						// keeps its trailing newline. An empty file is created on disk, but the
						// default text reaches it only if the user confirms the edit dialog.
						fis = new FileInputStream(Activator.getPath(Activator.PathType.LOG_REF));
						buf = new BufferedReader(new InputStreamReader(fis));
						String line=null;
					    while ((line = buf.readLine()) != null) {
					      result += line + "\n"; //$NON-NLS-1$
					    }
						buf.close();
						fis.close();
						new File(file).createNewFile();
						return result;
					} catch (IOException ex) {
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error creating file",
								"File \""+file+"\" cannot be created.\n\nError message: "+ex.toString());
					}
					// Reached only after the error dialog; the caller then stops without opening
					// the editor.
					return null;
				}
			}

			/**
			 * save String into custom configuration file.
			 * @param file
			 * @param text
			 * @return
			 */
			private boolean saveFile(String file, String text) {
				// Before writing, scans the text for an uncommented root logger line that names a
				// level. The warning does not stop the save.
				FileOutputStream fos = null;
				try {
					//check if rootlogger is set to another value
					StringReader sr = new StringReader(text);
					BufferedReader buf = new BufferedReader(sr);
					String line=null;
					while ((line = buf.readLine()) != null) {
						line = line.trim();
						// Lines starting with '#' after trimming are properties comments and are
						// skipped.
						if(line.length()>0 && line.charAt(0)=='#')
							continue;
						String t = line.toUpperCase();
						// "LOG4J.ROOTLOGGER" has 16 characters, so the length test requires at
						// least two more. For "log4j.rootLogger=DEBUG, A1" the uppercase line
						// contains DEBUG, and the warning reports DEBUG.
						if(t.length()>17 && t.indexOf("LOG4J.ROOTLOGGER")>-1) { //$NON-NLS-1$
							boolean isSet = false;
							String level = "";
							for(String[] s : Levels) {
								if(t.indexOf(s[0])>-1) {
									isSet = true;
									level = s[0];
									break;
								}
							}
							if(isSet) {
								MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
									"Root logging level configuration found", "Root logging level configuration"+
									" (set to "+level+") was found in the custom configuration file. This "+
									"configuration will be overriden by \'Root logging level\' option in the preference page.");
								// One warning is enough; the rest of the text is not scanned.
								break;
							}
						}
					}

					// The whole text replaces the file's content; a failure anywhere returns false
					// after an error dialog, so the change flag stays unset.
					fos = new FileOutputStream(file);
					OutputStreamWriter out = new OutputStreamWriter(fos);
					out.write(text);
					out.flush();
					out.close();
					fos.close();
					return true;
				}catch (Exception ex) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error saving file",
							"Cannot save content to file \""+file+"\".\n\nError message: "+ex.toString());
				}
				return false;
			}
		});

		// addField registers each editor with the page, which then loads, stores and validates it
		// and forwards its property changes to propertyChange.
		for(String v : Preferences_General)
			addField(GUI_General.get(v));

		GUI_General.get(LS_GENERAL_LOGGING_LEVEL).fillIntoGrid(tmp,COLUMNS);
		GUI_General.get(LS_GENERAL_isUSED_CUSTOM_CONF_FILE).fillIntoGrid(custom_group,COLUMNS);
		// The path editor spans one column fewer so the Edit button fits on the same row of the
		// four-column group.
		GUI_General.get(LS_GENERAL_CUSTOM_CONF_FILE).fillIntoGrid(custom_group,COLUMNS-1);

		custom_group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		custom_group.setLayout(new GridLayout(4, false));

		tmp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		GridLayout gl = new GridLayout(COLUMNS, false);
		tmp.setLayout(gl);

		// A row one pixel high spanning all COLUMNS columns under the level combo.
		Composite comp2 = new Composite(tmp, 8388608);
		GridData gdt = new GridData(SWT.FILL, SWT.FILL, true, false, COLUMNS, 1);
		gdt.heightHint = 1;
		comp2.setLayoutData(gdt);

		//widen the configuration file text box
		Text f = ((FileFieldEditor) GUI_General.get(LS_GENERAL_CUSTOM_CONF_FILE)).getTextControl(custom_group);
		GridData gd = (GridData) f.getLayoutData();
		gd.widthHint = 250;
		f.setLayoutData(gd);
		
		// The editors have not been loaded yet at this point (initialize runs later in
		// createContents), so the enabled state comes from the stored value.
		GeneralPreferences_Enable(getBoolConfiguration(LS_GENERAL_isUSED_CUSTOM_CONF_FILE));
	}


	/**
	 * Builds the console appender group; editors are added and gridded in key array order, so the
	 * enable checkbox comes first.
	 */
	private void createConsoleAppenderPreferences() {
		consoleAppender_group = new Group(fieldEditorParent, SWT.SHADOW_IN);
		consoleAppender_group.setText("Console appender");

		GUI_ConsoleAppender.put(LS_CONSOLE_APPENDER_isENABLE, new BooleanFieldEditor(LS_CONSOLE_APPENDER_isENABLE, 
				"Enable &console appender", consoleAppender_group));
		GUI_ConsoleAppender.put(LS_CONSOLE_APPENDER_isFLUSHIMMEDIATE, new BooleanFieldEditor(LS_CONSOLE_APPENDER_isFLUSHIMMEDIATE,
				"Flush immediately", consoleAppender_group));
		GUI_ConsoleAppender.put(LS_CONSOLE_APPENDER_THRESHOLD, new ComboFieldEditor(LS_CONSOLE_APPENDER_THRESHOLD,
				"&Logging level: ", Levels, consoleAppender_group));
		GUI_ConsoleAppender.put(LS_CONSOLE_APPENDER_LAYOUT, new StringFieldEditor(LS_CONSOLE_APPENDER_LAYOUT,
				"&Layout: ", consoleAppender_group));

		for(String v : Preferences_ConsoleAppender) {
			addField(GUI_ConsoleAppender.get(v));
			GUI_ConsoleAppender.get(v).fillIntoGrid(consoleAppender_group,COLUMNS);
		}

		GridData gd =
		new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		GridLayout layout = new GridLayout(COLUMNS, false);
		consoleAppender_group.setLayoutData(gd);
		consoleAppender_group.setLayout(layout);
		
		// Uses the stored flag because the editors are loaded only after all groups are built.
		ConsoleAppenderPreferences_Enable(getBoolConfiguration(LS_CONSOLE_APPENDER_isENABLE));
	}


	/**
	 * Builds the file appender group in key array order and sets the initial enabled state of its
	 * editors.
	 */
	private void createFileAppenderPreference() {
		fileAppender_group = new Group(fieldEditorParent, SWT.SHADOW_IN);
		fileAppender_group.setText("File appender");

		GUI_FileAppender.put(LS_FILE_APPENDER_isENABLE,new BooleanFieldEditor(LS_FILE_APPENDER_isENABLE,
				"Enable &file appender", fileAppender_group));
		GUI_FileAppender.put(LS_FILE_APPENDER_isFLUSHIMMEDIATE,new BooleanFieldEditor(LS_FILE_APPENDER_isFLUSHIMMEDIATE,
				"Flush &immediately", fileAppender_group));
		GUI_FileAppender.put(LS_FILE_APPENDER_THRESHOLD,new ComboFieldEditor(LS_FILE_APPENDER_THRESHOLD,
				"&Logging level: ", Levels, fileAppender_group));
		GUI_FileAppender.put(LS_FILE_APPENDER_LOGGING_PATH,new DirectoryFieldEditor(LS_FILE_APPENDER_LOGGING_PATH,
				"&Directory: ", fileAppender_group));
		GUI_FileAppender.put(LS_FILE_APPENDER_LOGGING_FILENAME,new StringFieldEditor(LS_FILE_APPENDER_LOGGING_FILENAME,
				"File &name: ",fileAppender_group));
		GUI_FileAppender.put(LS_FILE_APPENDER_LAYOUT,new StringFieldEditor(LS_FILE_APPENDER_LAYOUT,
				"&Layout: ",fileAppender_group));
		GUI_FileAppender.put(LS_FILE_APPENDER_MAXSIZE,new IntegerFieldEditor(LS_FILE_APPENDER_MAXSIZE,
				"&Max size (KB): ", fileAppender_group));
		GUI_FileAppender.put(LS_FILE_APPENDER_BACKUP_NUM,new IntegerFieldEditor(LS_FILE_APPENDER_BACKUP_NUM,
				"&Backup files: ", fileAppender_group));
		GUI_FileAppender.put(LS_FILE_APPENDER_isUSE_BUFFERIO,new BooleanFieldEditor(LS_FILE_APPENDER_isUSE_BUFFERIO,
				"&Use buffer", fileAppender_group));
		GUI_FileAppender.put(LS_FILE_APPENDER_BUFFERIO_SIZE,new IntegerFieldEditor(LS_FILE_APPENDER_BUFFERIO_SIZE,
				"Buffer si&ze (KB): ", fileAppender_group));

		for(String v : Preferences_FileAppender) {
			addField(GUI_FileAppender.get(v));
			GUI_FileAppender.get(v).fillIntoGrid(fileAppender_group,COLUMNS);
		}

		GridData gd =
		new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		GridLayout layout = new GridLayout(COLUMNS, false);
		fileAppender_group.setLayoutData(gd);
		fileAppender_group.setLayout(layout);

		// Widens the directory text box to 300 pixels.
		Text f = ((DirectoryFieldEditor) GUI_FileAppender.get(LS_FILE_APPENDER_LOGGING_PATH)).getTextControl(fileAppender_group);
		GridData nd = (GridData) f.getLayoutData();
		nd.widthHint = 300;
		f.setLayoutData(nd);
		
		// FileAppenderPreferences_Enable reads the buffer checkbox from its editor, which is not
		// loaded yet. The two calls after this line therefore set the buffer size and flush
		// editors from the stored values instead.
		FileAppenderPreferences_Enable(getBoolConfiguration(LS_FILE_APPENDER_isENABLE));
		// Buffer size is editable only when the appender is enabled and buffering is on; flush
		// immediately only when enabled and buffering is off.
		GUI_FileAppender.get(LS_FILE_APPENDER_BUFFERIO_SIZE).setEnabled(
				getBoolConfiguration(LS_FILE_APPENDER_isENABLE) && getBoolConfiguration(LS_FILE_APPENDER_isUSE_BUFFERIO), fileAppender_group);
		GUI_FileAppender.get(LS_FILE_APPENDER_isFLUSHIMMEDIATE).setEnabled(
				getBoolConfiguration(LS_FILE_APPENDER_isENABLE) && !getBoolConfiguration(LS_FILE_APPENDER_isUSE_BUFFERIO), fileAppender_group);
	}
	
	/**
	 * Enables or disables every editor in the group except the enable checkbox at index 0. When
	 * enabling, it then makes buffer size and flush immediately depend on the current buffer
	 * checkbox, so the two are never both enabled.
	 */
	private void FileAppenderPreferences_Enable(boolean enable) {
		for(int i=1;i<Preferences_FileAppender.length;i++)
			GUI_FileAppender.get(Preferences_FileAppender[i]).setEnabled(enable, fileAppender_group);
		if(enable) {
			GUI_FileAppender.get(LS_FILE_APPENDER_BUFFERIO_SIZE).setEnabled(
					((BooleanFieldEditor)(GUI_FileAppender.get(LS_FILE_APPENDER_isUSE_BUFFERIO))).getBooleanValue(),
					fileAppender_group);
			GUI_FileAppender.get(LS_FILE_APPENDER_isFLUSHIMMEDIATE).setEnabled(
					!((BooleanFieldEditor)(GUI_FileAppender.get(LS_FILE_APPENDER_isUSE_BUFFERIO))).getBooleanValue(),
					fileAppender_group);
		}
	}


	/**
	 * Enables or disables every console editor except the enable checkbox at index 0.
	 */
	private void ConsoleAppenderPreferences_Enable(boolean enable) {
		for(int i=1;i<Preferences_ConsoleAppender.length;i++)
			GUI_ConsoleAppender.get(Preferences_ConsoleAppender[i]).setEnabled(enable, consoleAppender_group);
	}

	/**
	 * Enables or disables the path editor and the Edit button together with the custom file
	 * checkbox.
	 */
	private void GeneralPreferences_Enable(boolean enable) {
		GUI_General.get(LS_GENERAL_CUSTOM_CONF_FILE).setEnabled(enable,custom_group);
		general_editConfiguration.setEnabled(enable);
	}

	@Override
	protected Control createContents(Composite parent) {
		// The page builds its own parent composite because createFieldEditors and the create*
		// methods place controls on fieldEditorParent.
		fieldEditorParent = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
		createFieldEditors();
        fieldEditorParent.setLayout(layout);
        fieldEditorParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
        		true, false, 1, 1));
        fieldEditorParent.setFont(parent.getFont());
      	// initialize loads every registered editor from the store. checkState then computes the
      	// page's valid state, which counts the path editor as valid while it is disabled.
      	initialize();
     	checkState();
		return fieldEditorParent;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The base class runs first so the page's valid state is updated before the enabled states
		// change.
		super.propertyChange(event);
		if(event.getSource() instanceof BooleanFieldEditor) {
			//Console Appender Preferences
			if(((BooleanFieldEditor) event.getSource()).getPreferenceName().equals(LS_CONSOLE_APPENDER_isENABLE)) {
				// The new value of a BooleanFieldEditor change is a Boolean, so equals(true)
				// compares it with an autoboxed true.
				ConsoleAppenderPreferences_Enable( event.getNewValue().equals(true)? true:false);
			}
			//File Appender Preferences
			else if(((BooleanFieldEditor)event.getSource()).getPreferenceName().equals(LS_FILE_APPENDER_isENABLE)) {
				FileAppenderPreferences_Enable(event.getNewValue().equals(true)? true:false);
			}
			else if(((BooleanFieldEditor)event.getSource()).getPreferenceName().equals(LS_FILE_APPENDER_isUSE_BUFFERIO)) {
				//enable "LS_FILE_APPENDER_BUFFERIO_SIZE" text box only when the buffer is used
				GUI_FileAppender.get(LS_FILE_APPENDER_BUFFERIO_SIZE).setEnabled(
						event.getNewValue().equals(true) ? true : false, fileAppender_group);
				//disable "LS_FILE_APPENDER_isFLUSHIMMEDIATE" box
				GUI_FileAppender.get(LS_FILE_APPENDER_isFLUSHIMMEDIATE).setEnabled(
						event.getNewValue().equals(false) ? true : false, fileAppender_group);
				// Turning buffering on forces "Flush immediately" off in its editor by loading it
				// from a briefly changed store value, which is then put back until OK stores it.
				if(event.getNewValue().equals(true)) {
					//clear the flush-immediately value
					boolean oldFlush = Activator.getDefault().getPreferenceStore().getBoolean(LS_FILE_APPENDER_isFLUSHIMMEDIATE);
					Activator.getDefault().getPreferenceStore().setValue(LS_FILE_APPENDER_isFLUSHIMMEDIATE, false);
					// Loading the flush editor while the store briefly holds false makes its
					// checkbox show unchecked.
					GUI_FileAppender.get(LS_FILE_APPENDER_isFLUSHIMMEDIATE).load();
					Activator.getDefault().getPreferenceStore().setValue(LS_FILE_APPENDER_isFLUSHIMMEDIATE, oldFlush);
				}
			}
			//General Preferences
			else if(((BooleanFieldEditor) event.getSource()).getPreferenceName().equals(LS_GENERAL_isUSED_CUSTOM_CONF_FILE)) {
				GeneralPreferences_Enable( event.getNewValue().equals(true)? true:false );
				//update GUI_General.get(LS_GENERAL_CUSTOM_CONF_FILE).isValid
                ((CustomConfigurationFileFieldEditor) GUI_General.get(LS_GENERAL_CUSTOM_CONF_FILE)).refreshValidState();
                //update parent status
                checkState();
                // If the page is valid but still shows the path editor's error, that message is
                // left over from the now disabled editor and is cleared.
                if(isValid() && getErrorMessage()!=null &&
                		getErrorMessage().equals(((CustomConfigurationFileFieldEditor) GUI_General.get(LS_GENERAL_CUSTOM_CONF_FILE)).getErrorMessage())
                		) {
                	setErrorMessage(null);
                }
			}
		}
	}

	@Override
	protected void performDefaults() {
		// The base class loads default values into the editors only, not the store, so the enabled
		// states below are computed from the editors' current values.
		super.performDefaults();
		boolean flag = ((BooleanFieldEditor)(GUI_FileAppender.get(LS_FILE_APPENDER_isUSE_BUFFERIO))).getBooleanValue();
		GUI_FileAppender.get(LS_FILE_APPENDER_BUFFERIO_SIZE).setEnabled(flag, fileAppender_group);
		GUI_FileAppender.get(LS_FILE_APPENDER_isFLUSHIMMEDIATE).setEnabled(!flag, fileAppender_group);
		
		ConsoleAppenderPreferences_Enable(((BooleanFieldEditor)(GUI_ConsoleAppender.get(LS_CONSOLE_APPENDER_isENABLE))).getBooleanValue());
		FileAppenderPreferences_Enable(((BooleanFieldEditor)(GUI_FileAppender.get(LS_FILE_APPENDER_isENABLE))).getBooleanValue());
		GeneralPreferences_Enable(((BooleanFieldEditor)(GUI_General.get(LS_GENERAL_isUSED_CUSTOM_CONF_FILE))).getBooleanValue());
	}

	@Override
	public boolean performOk() {
		// The base class stores every editor into the preference store; if it returns false,
		// nothing is reloaded and the snapshot is kept.
		boolean result = super.performOk();
		if(result==false)
			return result;
		//check properties items
		boolean needReload = false;
		newValues = getPreferencesValue(preferences);
		for(String key : preferences) {
			// Values are compared exactly, so a change only in letter case also triggers a reload
			// and a log entry.
			if(!oldValues.get(key).equals(newValues.get(key))) {
				// One difference is enough to decide on a reload; the loop below visits every key
				// again to log each change.
				needReload = true;
				break;
			}
		}
		if(needReload || configurationFileChanged) {
			//write changed preferences into log
			for(String key : preferences) {
				if(!oldValues.get(key).equals(newValues.get(key))) {
					// For example, if the root level went from INFO to DEBUG, one line names that
					// key with both values before the reload.
					log.info("Preference \""+key+"\""+" changed from \""+oldValues.get(key)+
							"\" to \""+newValues.get(key)+"\".");
				}
			}
			//custom configuration file changed
			if(configurationFileChanged) {
				configurationFileChanged = false;
				log.info("Template configuration file \""+newValues.get(LS_GENERAL_CUSTOM_CONF_FILE)+
						"\" has been changed.");
			}
			
			// The new values are already in the store, which is what loadLoggingFramework reads.
			loadLoggingFramework();
			//assign newValues to oldValues
			oldValues = newValues;
		}
		return result;
	}

	@Override
	public void performApply() {
		// Apply reuses performOk, so it also reloads and replaces the snapshot. A later OK with no
		// further changes then does not reload again.
		boolean result = performOk();
		if(!result) {
			MessageDialog.openError(fieldEditorParent.getShell(), "Error", "Failed to apply logging preferences.");
		}
	}

	@Override
	public boolean performCancel() {
		// An edit to the custom file was already saved to disk, so even on Cancel log4j is
		// reloaded to match the file. Preference values are not stored, so the reload uses the
		// last stored ones.
		if(configurationFileChanged) {
			log.info("Template configuration file \""+getStringConfiguration(LS_GENERAL_CUSTOM_CONF_FILE)+
					"\" has been changed.");
			loadLoggingFramework();
		}
		return super.performCancel();
	}

	/**
	 * Clears any existing log4j configuration and loads the properties file named log4j.properties
	 * under the plugin's path.
	 */
	private static void loadDefaultConfiguration(){
		LogManager.resetConfiguration();
		try {
			PropertyConfigurator.configure(PluginUtil.getPluginPath(Activator.getDefault(), "log4j.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * load custom configuration or default configuration
	 */
	public static void loadLoggingFramework() {
		// The root logger level and appenders set below are applied after whichever configuration
		// is loaded, so they add to or override what the file says.
		org.apache.log4j.Logger rl = LogManager.getRootLogger();
		log.setLevel(Level.INFO);

		// The custom file is used only when the checkbox is stored as on, the stored path is not
		// empty and the file exists; every other case loads the default configuration.
		if(getBoolConfiguration(LS_GENERAL_isUSED_CUSTOM_CONF_FILE)) {
			//configuration file is set in LoggingPreferences.LS_GENERAL_CUSTOM_CONF_FILE and file exists, using custom configuration file
			String fname = getStringConfiguration(LS_GENERAL_CUSTOM_CONF_FILE);
			if(!fname.equals("")) { //$NON-NLS-1$
				if(new File(fname).exists()) {
					String fnameTmp= fname.trim();
					//check file extension
					if(fnameTmp.toLowerCase().endsWith(".xml")) { //$NON-NLS-1$
						LogManager.resetConfiguration();
						try {
							DOMConfigurator.configure(fnameTmp);
						}catch (Throwable e) {
							e.printStackTrace();
							System.out.println("Failed to load custom configuration by DOMConfiguration for Logging Framework. Trying to load default configuration."); //$NON-NLS-1$
							loadDefaultConfiguration();
						}
					}
					else {
						LogManager.resetConfiguration();
						try {
							PropertyConfigurator.configure(fnameTmp);
						} catch (Throwable e) {
							e.printStackTrace();
							System.out.println("Failed to load custom configuration by PropertyConfigurator for Logging Framework. Trying to load default configuration."); //$NON-NLS-1$
							loadDefaultConfiguration();
						}
					}
				}
				else
					loadDefaultConfiguration();
			}
			else {
				loadDefaultConfiguration();
			}
		}
		else {
			loadDefaultConfiguration();
		}

		// The page's root level replaces any root level from the loaded file, matching the warning
		// saveFile shows.
		rl.setLevel(Level.toLevel(getStringConfiguration(LS_GENERAL_LOGGING_LEVEL)));
		//load ConsoleAppender
		if(getBoolConfiguration(LS_CONSOLE_APPENDER_isENABLE)) {
			String value = getStringConfiguration(LS_CONSOLE_APPENDER_LAYOUT);
			boolean flushFlags = getBoolConfiguration(LS_CONSOLE_APPENDER_isFLUSHIMMEDIATE);
			String threshold = getStringConfiguration(LS_CONSOLE_APPENDER_THRESHOLD);
			
			// The layout text from the preference is used as the conversion pattern; the appender
			// writes to standard output.
			PatternLayout layout = new PatternLayout();
			layout.setConversionPattern(value);
			ConsoleAppender appender = new ConsoleAppender(layout, ConsoleAppender.SYSTEM_OUT);
			appender.setImmediateFlush(flushFlags);
			appender.setName(CONSOLE_APPENDER_NAME);
			appender.setThreshold(Level.toLevel(threshold));
			rl.addAppender(appender);
		}

		//Load File appender
		if(getBoolConfiguration(LS_FILE_APPENDER_isENABLE)) {
			// This value is the layout conversion pattern for the file appender, not a file name.
			String fileNamePattern = getStringConfiguration(LS_FILE_APPENDER_LAYOUT);
			// The file path joins directory and name with "/", so "/tmp/logs" and "app.log" give
			// "/tmp/logs/app.log".
			String fname = getStringConfiguration(LS_FILE_APPENDER_LOGGING_PATH) + "/" + getStringConfiguration(LS_FILE_APPENDER_LOGGING_FILENAME);
			// The stored number is taken as kilobytes: "1024" becomes "1024KB", which the appender
			// parses as a size.
			String maxSize = getStringConfiguration(LS_FILE_APPENDER_MAXSIZE)+"KB";
			int backupIndex = getIntConfiguration(LS_FILE_APPENDER_BACKUP_NUM);
			boolean fileAppenderFlushFlags = getBoolConfiguration(LS_FILE_APPENDER_isFLUSHIMMEDIATE);
			boolean useBufferIO = getBoolConfiguration(LS_FILE_APPENDER_isUSE_BUFFERIO);
			String threshold = getStringConfiguration(LS_FILE_APPENDER_THRESHOLD);
			try {
				RollingFileAppender fileAppender = new RollingFileAppender(new PatternLayout(fileNamePattern), fname);
				fileAppender.setMaxFileSize(maxSize);
				fileAppender.setMaxBackupIndex(backupIndex);
				fileAppender.setName(FILE_APPENDER_NAME);
				fileAppender.setImmediateFlush(fileAppenderFlushFlags);
				fileAppender.setBufferedIO(useBufferIO);
				fileAppender.setThreshold(Level.toLevel(threshold));
				if(useBufferIO)
					fileAppender.setBufferSize(getIntConfiguration(LS_FILE_APPENDER_BUFFERIO_SIZE)*1024);
				// activateOptions applies the buffering and flush settings made after construction
				// before the appender is attached.
				fileAppender.activateOptions();
				rl.addAppender(fileAppender);
			} catch (IOException e) {
				// A file that cannot be opened is reported through the root logger, which at this
				// point has only the appenders from the loaded configuration and the console
				// appender.
				rl.error("Can not initiate rolling file appender", e); //$NON-NLS-1$
			}
		}
		log.info("Finish loading logging framework.");
	}

	/**
	 * Reads the value directly from the plugin's preference store, so it is usable before any page
	 * exists.
	 */
	public static int getIntConfiguration(String preference) {
		return  Activator.getDefault().getPreferenceStore().getInt(preference);
	}
	
	public static boolean getBoolConfiguration(String preference) {
		return Activator.getDefault().getPreferenceStore().getBoolean(preference);
	}
	
	public static String getStringConfiguration(String preference) {
		return Activator.getDefault().getPreferenceStore().getString(preference);
	}

	public static void shutdownLoggingFramework() {
		LogManager.shutdown();
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	/**
	 * Path editor for the custom configuration file, with a browse dialog that filters for
	 * properties and XML files and starts in the best directory it can find.
	 */
	class CustomConfigurationFileFieldEditor extends FileFieldEditor {
		public CustomConfigurationFileFieldEditor(String name, String labelText,
				Group gp) {
			super(name, labelText, gp);
		}
		@Override
		protected boolean checkState() {
			// While the text box is disabled the editor always reports valid, so an unused or
			// invalid path does not block saving the page.
			if(getTextControl().isEnabled())
				return super.checkState();
			else
				return true;
		}

		@Override
		public void refreshValidState() {
			// Overridden only to make the method public, so the page can revalidate this editor
			// when the custom file checkbox changes.
			super.refreshValidState();
		}
		@Override
		protected String changePressed() {
			// Picks the starting directory in order: the directory of the typed file, then that of
			// the stored file, then the workspace metadata directory, else none. Each fallback is
			// announced with a warning.
			File f = new File(getTextControl().getText());
			File d = null;
			// If the typed file does not exist but its parent exists or is null, that parent
			// (possibly null) is used as is.
			if (!f.exists()) {
				d = f.getParentFile();
				if (d != null && !d.exists()) {
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
							"Path not exist",
							"The directory of the custom configuration file declares in the "+
							"textbox does not exist. Trying to browse to the directory of current "+
							"custom configuration file.\nReason: \""+d.getAbsolutePath()+
							"\" directory does not exist.");
					//if the path not exist, browse to the current file's directory,
					//if current file does not exist, browse to workspace's metadata directory
					d = new File(getStringConfiguration(LS_GENERAL_CUSTOM_CONF_FILE));
					if (!d.exists()) {
						d = d.getParentFile();
						if (d!=null && !d.exists()) {
							MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
									"Path not exist",
									"The directory of the current custom configuration file does not exist. "+
									"Trying to browse to the metadata directory of the workspace.\n"+
									"Reason: \""+d.getAbsolutePath()+
									"\" directory does not exist.");
							// Reached only when neither the typed nor the stored file's directory
							// exists.
							d = new File (Activator.getPath(Activator.PathType.METADATA_DIR));
							if(!d.exists()) {
								MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
										"Path not exist",
										"The directory of metadata directory does not exist.\nReason: "+
										"\""+d.getAbsolutePath()+
										"\" directory does not exist.");
								d = null;
							}
						}
					}
					else
						d = d.getParentFile();
				}
			}
			else
				d = f.getParentFile();
			// A null starting directory leaves the dialog at its own default location.
			File newFile = getFile(d);
			if (newFile == null)
				return null; // canceled
			return newFile.getAbsolutePath();
		}
		/**
		 * Opens a file dialog whose filters are all files, properties files and XML files, with
		 * properties preselected.
		 */
		protected File getFile(File startingDirectory) {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			if (startingDirectory != null)
				dialog.setFilterPath(startingDirectory.getPath());
			String[] filterExtensions = new String[3];
			filterExtensions[0] = "*.*";
			filterExtensions[1] = "*.properties";
			filterExtensions[2] = "*.xml";
			String[] filterNames = new String[3];
			filterNames[0] = "All files"; //$NON-NLS-1$
			filterNames[1] = "Properties files"; //$NON-NLS-1$
			filterNames[2] = "XML files"; //$NON-NLS-1$
			dialog.setFilterExtensions(filterExtensions);
			dialog.setFilterNames(filterNames);
			dialog.setFilterIndex(1);
			String file = dialog.open();
			// A cancelled dialog or a blank selection both yield null, which changePressed passes
			// on to mean no change.
			if (file != null) {
				file = file.trim();
				if (file.length() > 0)
					return new File(file);
			}
			return null;
		}
	}

}

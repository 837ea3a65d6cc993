/*
 * Edits the list of audio file properties for the current locale in a two-column table that shows
 * the file name and the locale. The table's buttons are reassigned. Add opens a dialog and either
 * converts WAV files to WavPack through a temporary project folder and adds them to a chosen
 * locale, or applies APM selections to the root locale's list. The Remove button becomes Rename,
 * the Up button becomes Remove, and Down is hidden. After a change the editor is flagged as
 * self-changed, the project's resource folder is refreshed, and the locale setting is pushed back
 * into the editor. A locale-change listener refills the table in place.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.common.StringUtil;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.localization.FileProperty;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocaleSettingChangedListener;
import com.belravan.sdk.penlet.localization.LocalizedProperty;
import com.belravan.sdk.penlet.ui.dialogs.AddAPMDialog;
import com.belravan.sdk.penlet.ui.editors.ConfigurationEditor;
import com.belravan.sdk.penlet.ui.editors.input.ActionTableEditor;
import com.belravan.sdk.penlet.ui.editors.input.TableEditor;
import com.belravan.sdk.penlet.util.AddAudioDialog;
import com.belravan.sdk.penlet.util.ResourceConverter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

import javax.sound.sampled.UnsupportedAudioFileException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This part allow to edit audio resources
 */
class AudioPart extends Part {
	/**
	 * Used to log exceptions under the method id taken at the start of the Add handler.
	 */
	private static final Logger log = Logger.getLogger(AudioPart.class);
	
	/**
	 * Column keys "value" and "locale" map to the label provider's columns 0 and 1, at 300 and 100
	 * pixels wide.
	 */
	private static final TableEditor.ColumnDesc[] columns = { 
		new TableEditor.ColumnDesc("value", "File name", 300, true,	true), 
			new TableEditor.ColumnDesc("locale", "Locale", 100,	true, true) 	
	};

	// Table editor
	ActionTableEditor tableEditor = new ActionTableEditor(this, columns, 
			new LocalizedContentProvider(), 
			new LocalizedLabelProvider());
	
	// Filter for browse dialog
	private static final String[] extensions = {"*.*", "*.wav; *.wv"};
	/**
	 * Parallel to extensions: entry i names the filter pattern extensions[i].
	 */
	private static final String[] extensionNames = {"All files", "Audio files (*.wav, *.wv)"};
	/**
	 * Index 1 preselects the "*.wav; *.wv" filter in the browse dialog.
	 */
	private static final int defaultExtension = 1;
	
	public AudioPart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, "Audio list");
	}

	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		
		// Add editor to section
		addEditor(tableEditor);
		
		// Customize "Add" button
		tableEditor.getButton(ActionTableEditor.ADD_BUTTON).setText("Add...");
		tableEditor.getButton(ActionTableEditor.ADD_BUTTON).addSelectionListener(
				new SelectionListener() {

					// A new dialog is created on every click and stored here.
					private AddAudioDialog input;
					private File oldStartDir = null;
					
					public void widgetDefaultSelected(SelectionEvent e) {
					}
					public void widgetSelected(SelectionEvent e) {
						// The id ties each logged exception to this invocation.
						int methodId = log.method();
						// The page's current locale decides both the project and the locale list
						// that the dialog offers.
						LocaleSetting curLocale = 
							getContainerPage().getLocaleSetting(); 
						PenletProject project = 
							curLocale.getPenletProject();

						// Open new window for select resources. 
						input = new AddAudioDialog(
								Display.getCurrent().getActiveShell(),
								"Add Audio Resource", 
								LocaleSetting.getLocaleNames(project));
						
						input.setExtensions(extensions);
						input.setExtensionNames(extensionNames);
						input.setDefaultExtension(defaultExtension);
						input.setDefaultStartDir(oldStartDir);
						
						// Blocks until the dialog closes. OK takes the convert path, 1001 takes
						// the APM path, and any other result skips both but still runs the refresh
						// steps below.
						int dialogResult = input.open();
						
						// Get res
						if (dialogResult == Dialog.OK) {
							// The resource may be a single file or a directory of files.
							File resource = input.getResource();
							// Check file exits
							if (resource == null || !resource.exists()) {
								MessageDialog.openError(Display.getCurrent()
										.getActiveShell(), "Error",
										"Audio file does not exist.");
								return;
							}

							// Check file type
							if (!resource.isDirectory() &&
								!"wav".equals(new Path(resource.getAbsolutePath()).getFileExtension())) {
								// Only single files are checked here, and the extension must equal
								// "wav" exactly, so "a.WAV" is rejected. Directories pass and are
								// filtered by name later.
								MessageDialog.openError(Display.getCurrent()
										.getActiveShell(), "Error",
										"File type is unsupported.");
								return;
							}
							// The chosen locale name receives the converted files, and the option
							// controls the WavPack conversion.
							String locale = input.getSelectedLocale();
							ResourceConverter.WavePackOption option = 
								input.getOption();

							// Convert to wavepack format
							IFolder tempFolder = project.getProject().getFolder("temp");

							// The temp folder is deleted and recreated, so each add starts empty.
							// It is deleted again after the loop.
							try {
								if(tempFolder.exists())
									tempFolder.delete(true, null);
								tempFolder.create(true, true, null);
								
								// For a directory, only direct children whose names end in ".wav"
								// are taken. Subfolders are not searched.
								File[] filesToConvert = null;
								if(resource.isDirectory())
									filesToConvert = resource.listFiles(new FileFilter() {
										 public boolean accept(File pathname) {
												return pathname.getName().endsWith(".wav");
										 }
									});
								else
									filesToConvert = new File[] {resource};
								// listFiles returns null when the directory cannot be read. The
								// error is shown and an empty array keeps the loop and the cleanup
								// running.
								if(filesToConvert == null) {
									MessageDialog.openError(Display.getCurrent()
											.getActiveShell(), "Error",
											"Cannot read directory \"" + resource.getName() + "\".");
									filesToConvert = new File[0];
								}
								
								// Each file is converted on its own. A failure shows an error
								// naming that file and moves on to the next one.
								for(File f : filesToConvert) {
									boolean convertSuccess = false;
									try {
										ResourceConverter.convertWAVtoWPK(f, 
												tempFolder, 
												option);
										convertSuccess = true;
									} catch (UnsupportedAudioFileException e1) {
										// Unsupported sampling
										Activator.errorDialog("ConvertError.audio.sampling", e1, new Object[] {f});
										log.methodException(methodId, e1);
									} catch (IOException e1) {
										// Cannot access file
										Activator.errorDialog("ConvertError.audio", e1, new Object[] {f});
										log.methodException(methodId, e1);
									} catch (InterruptedException e2) {
										// Cannot convert cause of system
										Activator.errorDialog("ConvertError.audio", e2, new Object[] {f});
										log.methodException(methodId, e2);
									} 
									
									
									// For "beep.wav" the converted file is looked up as "beep.wv"
									// in the temp folder and added to the selected locale's
									// "audio" list. A false result is reported as a copy error.
									if(convertSuccess) {
										// Add to property model
										String converteFileName = f.getName().replace(".wav", ".wv");
										File converteFile = tempFolder.getFile(converteFileName).getLocation().toFile();
										if (!curLocale.getLocale(locale).addFileImmediately("audio", converteFile)){
											MessageDialog.openError(Display.getCurrent()
													.getActiveShell(), "Copy file error",
													"There was error while coping file \"" + 
													converteFile.getName() + "\"");
										}
									}
								}
								// Delete temp folder
								tempFolder.delete(true, null);
							} catch (CoreException e1) {
								// A CoreException from creating or deleting the temp folder stops
								// the batch. Files not yet processed are skipped.
								log.methodException(methodId, e1);
								MessageDialog.openError(Display.getCurrent()
										.getActiveShell(), "Error",
										"Error while using the temporary folder: " + e1.getMessage());
							}
						} else if(dialogResult == 1001) {
							// if audio from apm is added
							AddAPMDialog apmDial = new AddAPMDialog(
									e.widget.getDisplay().getActiveShell(),
									project);
							// Open confirm dialog
							if(apmDial.open() != Dialog.OK)
								return;

							// The APM path edits the root locale's audio list directly, whatever
							// locale is currently shown.
							LocaleSetting rootLocaleSetting = 
								curLocale.getRoot();
							@SuppressWarnings("unchecked")
							List<LocalizedProperty> rootAudios = (List<LocalizedProperty>)
								rootLocaleSetting.getProperty(LocaleSetting.MULTIPROPERTY_AUDIO).getValue();
							
							// Delete selected resources
							for(File audioPath : apmDial.getDeletedSelectedFiles()) {
								// Removes the first property whose file equals the deselected
								// path. The break is needed because continuing a for-each after
								// remove would throw ConcurrentModificationException.
								for(LocalizedProperty p : rootAudios) {
									if(p.getValue().equals(audioPath)) {
										rootAudios.remove(p);
										break;
									}
								}
							}
							
							// Add selected resources
							for(File audioPath : apmDial.getNewSelectedFiles()) {
								// Get resource name (rid) from apm file
								String audioName = audioPath.getName();
								// The file name without its last extension becomes the resource
								// id, so "chime.wv" gives "chime". The name must contain a dot, or
								// lastIndexOf returns -1 and substring throws.
								audioName = audioName.substring(0, audioName
										.lastIndexOf('.'));
								
								// Create new property and add to root
								String rid = audioName;
								// New entries are owned by the root locale setting.
								rootAudios.add(new FileProperty(new LocaleSetting.PropertyDescription(rid), 
										audioPath, rootLocaleSetting));
							}
						}
						
						((ConfigurationEditor) getContainerPage()
								.getEditor()).setSelfChange(true);

						// Refresh penlet folder
						try {
							// Runs after every outcome that did not return early, including a
							// cancelled dialog. After this refresh the current locale setting is
							// set on the editor again so the pages reload.
							project.getResourceFolder().refreshLocal(
									IResource.DEPTH_INFINITE, null);
						} catch (CoreException e1) {
							log.methodException(methodId, e1);
						}
						
						// Reset current locale setting
						((ConfigurationEditor) getContainerPage().getEditor())
							.setLocaleSetting(curLocale);
					}
				});
		
		// The remove slot is reused as Rename.
		tableEditor.getButton(ActionTableEditor.REMOVE_BUTTON).setText("Rename...");
		tableEditor.getButton(ActionTableEditor.REMOVE_BUTTON).addSelectionListener(
				new SelectionListener() {

					public void widgetDefaultSelected(SelectionEvent e) {
					}

					public void widgetSelected(SelectionEvent e) {
						// Does nothing when no row is selected.
						Object selected = tableEditor.getSelection();
			
						if (selected == null)
							return;
			
						// Table rows are FileProperty objects, so the cast relies on the table's
						// content provider.
						FileProperty res = (FileProperty) selected;
						// Only properties in this locale's own audio list can be renamed. A row
						// outside it gets the "another locale" error.
						LocaleSetting res_lid = 
							getContainerPage().getLocaleSetting();
						if (((List) res_lid
								.getProperty(LocaleSetting.MULTIPROPERTY_AUDIO, false)
								.getValue()).contains(res)) {
			
							// Open confirm dialog and rename
							try {
			
								// The file must still exist on disk before a new name is asked
								// for.
								File originalFile = res.getValue();
								if (originalFile == null
										|| !originalFile.exists()) {
									MessageDialog
											.openError(
													Display
															.getCurrent()
															.getActiveShell(),
													"Error",
													"Cannot find resource on system. The resource maybe deleted or moved.");
									return;
								}
			
								// The dialog starts with the current file name minus its
								// extension.
								InputDialog dialog = new InputDialog(
										Display.getCurrent().getActiveShell(),
										"Rename Resource",
										"Enter new name for this resource",
										StringUtil
												.eliminateExtension(res
														.getValue().getName()),
										new IInputValidator() {
			
											public String isValid(
													String newText) {
			
												// Accepts one or more letters, digits, underscores
												// or dots. An empty name fails, and JFace treats a
												// null return as valid.
												if (newText.matches("[a-zA-Z0-9_\\.]+")) {
													return null;
												} else {
													return "Invalid resource name."
															+ " Resource name must not be empty"
															+ " and only alphabet,"
															+ " number and underscore is acceptable.";
												}
			
											}
			
										});
			
								int result = dialog.open();
								if (result == InputDialog.CANCEL) {
									return;
								}
								// Get new name and rename
								String displayName = dialog.getValue();
			
								// The new file stays in the same directory and keeps the old
								// extension: "beep.wv" renamed to "tone" becomes "tone.wv".
								File newFile = new File(originalFile.getParent()
										+ "/"
										+ displayName
										+ "."
										+ StringUtil
												.getExtension(originalFile
														.getName()));
								// If renameTo fails, an error is shown and the model keeps the old
								// file.
								if (!originalFile.renameTo(newFile)) {
									MessageDialog.openError(Display.getCurrent()
											.getActiveShell(), "Error",
											"Cannot rename resource to \"" + newFile.getName() + "\".");
									return;
								}
								// Update to model
								res.setValue(newFile);
			
							} catch (Exception exc) {
								// Any exception during the rename is shown in a dialog, and the
								// editor refresh steps below still run.
								MessageDialog
										.openError(
												Display.getCurrent()
														.getActiveShell(),
												"Error",
												"Cannot rename because of exception "
														+ exc.toString());
							}
							((ConfigurationEditor) getContainerPage()
									.getEditor()).setLocaleSetting(res_lid);
							((ConfigurationEditor) getContainerPage()
									.getEditor()).setSelfChange(true);
			
							// Refreshes the workspace view of the resource folder so it sees the
							// renamed file.
							try {
								res_lid
										.getRoot()
										.getPenletProject()
										.getResourceFolder()
										.refreshLocal(IResource.DEPTH_INFINITE,
												null);
							} catch (CoreException exc) {
								exc.printStackTrace();
							}
						} else {
							MessageDialog
									.openError(
											Display.getCurrent()
													.getActiveShell(),
											"Error",
											"Cannot rename this resource"
													+ " because it belongs to"
													+ " another locale. Go to that"
													+ " locale to edit it.");
						}
						}
				});
		
		// The up slot is reused as Remove.
		tableEditor.getButton(ActionTableEditor.UP_BUTTON).setText("Remove");
		tableEditor.getButton(ActionTableEditor.UP_BUTTON).addSelectionListener(
				new SelectionListener() {
			
					public void widgetDefaultSelected(SelectionEvent e) {
					}
			
					public void widgetSelected(SelectionEvent e) {
						Object selected = tableEditor.getSelection();
			
						if (selected == null)
							return;
			
						FileProperty res = (FileProperty) selected;
						LocaleSetting res_lid = 
							getContainerPage().getLocaleSetting();
						// remove returns true only when the property is in this locale's own list.
						// Only then is the file also deleted from disk and the editor updated.
						if (((List) res_lid
								.getProperty(LocaleSetting.MULTIPROPERTY_AUDIO, false)
								.getValue()).remove(res)) {
							// Update model
							if (res.getValue() != null)
								res.getValue().delete();
			
							((ConfigurationEditor) getContainerPage()
									.getEditor()).setLocaleSetting(res_lid);
							((ConfigurationEditor) getContainerPage()
									.getEditor()).setSelfChange(true);
							
							// Refresh penlet folder
							try {
								res_lid.getRoot().getPenletProject()
										.getResourceFolder().refreshLocal(
												IResource.DEPTH_INFINITE, null);
							} catch (CoreException e1) {
								e1.printStackTrace();
							}
						} else {
							MessageDialog
									.openError(
											Display.getCurrent()
													.getActiveShell(),
											"Error",
											"Cannot remove this resource"
													+ " because it belongs to"
													+ " another locale. Go to that"
													+ " locale to edit it.");
						}

					}
				});
		
		// The down slot has no use here, so it is hidden.
		tableEditor.getButton(ActionTableEditor.DOWN_BUTTON).setVisible(false);
		
		// Add listener to get change locale
		containerPage.addLocaleSettingChangeListener(new ImageLocaleSettingChangedListener(tableEditor));
	}

	/**
	 * Refills the table when the page switches locale. It clears and refills the list the table
	 * already holds instead of setting a new input, then refreshes the viewer.
	 */
	class ImageLocaleSettingChangedListener implements LocaleSettingChangedListener {
		TableEditor tableEditor = null;

		public ImageLocaleSettingChangedListener(
				TableEditor tableEditor) {
			this.tableEditor = tableEditor;
		}

		public void change(LocaleSetting oldLocale, LocaleSetting newLocale) {
			@SuppressWarnings("unchecked")
			List<LocalizedProperty> oldInput = 
				(List<LocalizedProperty>) tableEditor.getInput();
			// The table's input must be a mutable List of properties.
			oldInput.clear();
			oldInput.addAll(newLocale
						.getProperty(LocaleSetting.MULTIPROPERTY_AUDIO)
						.getMultipleProperty()
						.getValues());
			tableEditor.refresh();
		}
		
	}
	
	/**
	 * Column 0 shows the file's name and column 1 the owning locale's name. A null file or locale
	 * shows an empty string.
	 */
	class LocalizedLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			FileProperty p = (FileProperty) element;
			switch(columnIndex) {
			case 0:
				return p.getValue() == null ? "" : p
						.getValue().getName();
			case 1:
				return p.getLocale() == null ? "" : p
						.getLocale().getLocaleName();
			default:
				return "";
			}
			
		}
		
	}
}

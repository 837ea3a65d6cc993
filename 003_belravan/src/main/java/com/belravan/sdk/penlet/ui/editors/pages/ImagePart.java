/*
 * Shows the image resources of the current locale in a two-column table (file name, locale) and
 * turns the table editor's buttons into Add, Rename and Remove actions. Adding imports a chosen
 * file into a selected locale's "images" resources. An image that is not ARW is first converted
 * into a one-bit ARW file in a temporary project folder, using the luminance data from the dialog.
 * Renaming and removing change files on disk and are allowed only for entries in the current
 * locale's own image list. After a change the configuration editor gets the locale setting and a
 * self-change flag, and the project's resource folder is refreshed.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.common.Factory;
import com.belravan.sdk.common.StringUtil;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.localization.FileProperty;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocaleSettingChangedListener;
import com.belravan.sdk.penlet.resources.ErrorMessages;
import com.belravan.sdk.penlet.ui.editors.ConfigurationEditor;
import com.belravan.sdk.penlet.ui.editors.LumData;
import com.belravan.sdk.penlet.ui.editors.input.ActionTableEditor;
import com.belravan.sdk.penlet.ui.editors.input.TableEditor;
import com.belravan.sdk.penlet.util.AddImageDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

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
 * Image tab
 *
 */
class ImagePart extends Part {
	private static final Logger log  = Logger.getLogger(ImagePart.class);
	/**
	 * Column 0 shows the file name and column 1 the locale; LocalizedLabelProvider relies on this
	 * order when it picks the text for a column index.
	 */
	private static final TableEditor.ColumnDesc[] columns = {
		new TableEditor.ColumnDesc("value", "File name", 300, true, true), 
		new TableEditor.ColumnDesc("locale", "Locale", 100, true, true)
	};
	/**
	 * Created together with the part, before initialize wires its buttons; the same instance is
	 * later handed to ImageLocaleSettingChangedListener.
	 */
	ActionTableEditor tableEditor = new ActionTableEditor(this, columns, new LocalizedContentProvider(), 
			new LocalizedLabelProvider());
	
	private static final String[] extensions = {"*.*", "*.arw"};
	private static final String[] extensionNames = {"All files", "Image files (*.arw)"};
	private static final int defaultExtension = 1;
	
	public ImagePart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, "Image list");		
	}
	
	/**
	 * Registers the table editor and relabels its buttons: ADD becomes Add..., REMOVE becomes
	 * Rename..., UP becomes Remove and DOWN is hidden, so the button constants do not match their
	 * captions.
	 */
	public void initialize(IManagedForm managedForm) {
		super.initialize(managedForm);
		
		addEditor(tableEditor);
		
		tableEditor.getButton(ActionTableEditor.ADD_BUTTON).setText("Add...");
		tableEditor.getButton(ActionTableEditor.ADD_BUTTON).addSelectionListener(new SelectionListener() {
			// Both fields live in the listener instance, so oldStartDir survives between clicks
			// and the next dialog opens in the folder of the last file picked.
			private  AddImageDialog input;
			private  File oldStartDir = null;
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				int method = log.method();
				// The root setting's project supplies the locale names the dialog offers, and the
				// chosen target locale is later looked up from the same root setting.
				final LocaleSetting rootSetting = getContainerPage().getLocaleSetting();
				PenletProject project = rootSetting.getPenletProject();
				
				this.input = new AddImageDialog( Display.getCurrent().getActiveShell(),
						"Add Image Resource", LocaleSetting.getLocaleNames(project) );
				
				//Load image format label
				String filters = "*.gif; *.jpg; *.jpeg; *.png; *.bmp; *.arw";
				this.input.setExtensions (new String[] {filters});
				String imgLabel = Activator.getDefault().getImageFormatLabel();
				this.input.setExtensionNames (new String[] {imgLabel});
				this.input.setDefaultExtension(defaultExtension);
				this.input.setDefaultStartDir(oldStartDir);
				
				// A cancelled dialog changes nothing.
				int result = this.input.open();
				if (result == Dialog.CANCEL)
					return;
				
				File file = this.input.getResource();
			    String targetLocale = this.input.getSelectedLocale();
			    LumData lumData = this.input.getLumData();

				// Only an existing file is imported; a null or missing file only shows an error.
				if (file != null && file.exists()) {
					oldStartDir = file.getParentFile(); //Save the directory from which a file is selected
					String inFile = "";
					IFolder tempFolder = null;
					
					try {				
						Path src = new Path(file.getAbsolutePath());
						// A file with an .arw extension, in any letter case, is imported as it is;
						// any other file is converted from the dialog's luminance data.
						if ((src.getFileExtension() != null) && (src.getFileExtension().equalsIgnoreCase("arw"))) {
							inFile = file.getAbsolutePath();
						} else {
							// The temp folder is deleted and recreated, so a file left from an
							// earlier import cannot be picked up by mistake.
							tempFolder = rootSetting.getRoot().getPenletProject().getProject().getFolder("temp");
							if (tempFolder.exists()) {
								tempFolder.delete(true, null);
							}
							tempFolder.create(true, true, null);
							
							//remove extension from file
							String[] inputFile = src.lastSegment().split("\\.");
							// Keeps only the text before the first dot, so "logo.v2.png" becomes
							// "logo" and the converted file is "logo.arw" in the temp folder.
							String fileName = inputFile[0];
							
							inFile = tempFolder.getLocation().toOSString() + "/" + fileName + ".arw";
	
							//Create ARW format, version 1
							RandomAccessFile fout = new RandomAccessFile(inFile, "rw");
							try {
							// Header: the three ASCII bytes ARW, a version byte 1, then width and
							// height; RandomAccessFile.write stores each int argument as a single
							// byte.
							fout.writeBytes("ARW");
							fout.write(1);
							fout.write(lumData.width);
							fout.write(lumData.height);
						
							// Each row is packed one bit per pixel, most significant bit first. A
							// pixel is 1 when its luminance is above the average, and pixels are
							// read row-major as y*width+x.
							for (int y=0; y < lumData.height; y++) {
								int pix = 0;
								for (int x=0; x < lumData.width; x++) {
									//pack in a new pixel
									pix *= 2;
									pix += (lumData.pixels[y*lumData.width + x] > lumData.avg_luminance ? 1 : 0);
		
									//if byte boundary
									if (x%8 == 7)	{
										fout.write(pix);
										pix = 0;
									}
								}
		
								//Write left over pixels
								if ((lumData.width %8) != 0) {
									// Pads the row's last partial byte on the right so the
									// leftover bits sit in the high positions: for width 10,
									// pixels 8 and 9 fill two bits, are shifted left by 6, and the
									// row takes two bytes.
									pix <<= (8-(lumData.width%8));
									fout.write(pix);
								}
							}
							} finally {
								// Closing in finally keeps the file handle from staying open when
								// a write throws.
								fout.close();
							}
						}
						LocaleSetting selectedLocale = rootSetting.getLocale(targetLocale);
						File f = new File(inFile);
						// The ARW file, original or converted, is added to the chosen locale's
						// images. A false result only shows an error, and the temp folder is still
						// cleaned up.
						boolean imported = selectedLocale.addFileImmediately("images", f);
						if (!imported)
							MessageDialog.openError(Display.getCurrent().getActiveShell(), "Copy file error", "There was error while coping file \"" + file.getName() + "\"");
						
						//Clean up temp folder
						if (tempFolder != null && tempFolder.exists())
							tempFolder.delete(true, null);
	
					} catch (FileNotFoundException e1) {
						// FileNotFoundException is caught before IOException because it is a
						// subclass; both report through the plugin error dialog with the ARW path
						// and the original file's path.
						Activator.errorDialog("ConvertError.image", Factory.Status("com.belravan.sdk.penletProject", ErrorMessages.getString("Error.cannotOpenImageFile", inFile), e1), new Object[]{file.getAbsolutePath()});
						log.methodException(method, e1);						
					} catch (IOException e1) {
						Activator.errorDialog("ConvertError.image", Factory.Status("com.belravan.sdk.penletProject", ErrorMessages.getString("Error.cannotWriteImageFile", inFile), e1), new Object[]{file.getAbsolutePath()});
						log.methodException(method, e1);						
					} catch (CoreException e1) {
						// CoreException comes from workspace operations such as deleting or
						// creating the temp folder.
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Cannot import image \"" + file.getName() + "\": " + e1.getMessage());
						log.methodException(method, e1);
					}
					
					((ConfigurationEditor) getContainerPage().getEditor()).setLocaleSetting(rootSetting);
					((ConfigurationEditor) getContainerPage().getEditor()).setSelfChange(true);
					
					try {
						// Runs even after a caught failure: the editor is given the root setting
						// and marked as changed by itself, then the resource folder is refreshed
						// to full depth so the workspace sees the new file.
						rootSetting.getRoot().getPenletProject().getResourceFolder().refreshLocal(IResource.DEPTH_INFINITE, null);
					} catch (CoreException e1) {
						e1.printStackTrace();
					}
				} else {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Image file does not exist.");					
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {						
			}			
		});
		
		
		tableEditor.getButton(ActionTableEditor.REMOVE_BUTTON).setText("Rename...");
		tableEditor.getButton(ActionTableEditor.REMOVE_BUTTON).addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With nothing selected the button does nothing.
				Object selectedObject = tableEditor.getSelection();
				if (selectedObject == null) {
					return;
				}
				FileProperty fp = (FileProperty) selectedObject;
				LocaleSetting localeSetting = getContainerPage().getLocaleSetting();
				// Only entries in the current locale's own image list may be renamed; an entry
				// shown from another locale fails the contains check below.
				List<FileProperty> values = ((List<FileProperty>) localeSetting.getProperty(LocaleSetting.MULTIPROPERTY_IMAGE, false).getValue());
				if (values.contains(fp)) {
					try {
						File oldFile = fp.getValue();
						// The entry may point at a file deleted or moved outside the editor, which
						// is caught here before any dialog opens.
						if (oldFile == null || !oldFile.exists()) {
							MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Cannot find resource on system. The resource maybe deleted or moved.");
							return;
						}					
						
						// The dialog starts with the current name minus its extension. The
						// validator accepts one or more letters, digits, underscores or dots, so
						// empty input is rejected.
						InputDialog inputDlg = new InputDialog( Display.getCurrent().getActiveShell(),
								"Rename Resource", "Enter new name for this resource",  StringUtil.eliminateExtension(fp.getValue().getName()), 
								new IInputValidator() {
								@Override
								public String isValid(String newText) {
									if (newText.matches("[a-zA-Z0-9_\\.]+")) {
										return null;
									} else {
										return "Invalid resource name. Resource name must not be empty and only alphabet, number and underscore is acceptable.";
									}
								}
							});
						int result = inputDlg.open();
						if (result == Dialog.CANCEL) {
							return;
						}
						
						String value = inputDlg.getValue();
						
						// The file stays in its folder and keeps its extension: renaming
						// "logo.arw" to "icon" gives "icon.arw" beside it.
						File newFile = new File(oldFile.getParent() +"/"+ value + "." + StringUtil.getExtension(oldFile.getName()));
						if (!oldFile.renameTo(newFile)) {
							MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Cannot rename resource to \"" + newFile.getName() + "\".");
							return;
						}
				        // The property is updated only after the file was renamed on disk.
				        fp.setValue(newFile);
					} catch (Exception ex) {
						// After any exception here, the editor is still given the locale setting
						// and the folder is still refreshed below.
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Cannot rename because of exception " + ex.toString());
					}					
					((ConfigurationEditor) getContainerPage().getEditor()).setLocaleSetting(localeSetting);
					((ConfigurationEditor) getContainerPage().getEditor()).setSelfChange(true);
					try {
						localeSetting.getRoot().getPenletProject().getResourceFolder().refreshLocal(IResource.DEPTH_INFINITE, null);
					} catch (CoreException e1) {
						e1.printStackTrace();
					}
				}  else {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Cannot rename this resource because it belongs to another locale. Go to that locale to edit it.");
				}				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}			
		});
		
		tableEditor.getButton(ActionTableEditor.UP_BUTTON).setText("Remove");
		tableEditor.getButton(ActionTableEditor.UP_BUTTON).addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Object selectedObject = tableEditor.getSelection();
				if (selectedObject == null) {
					return;
				}
				FileProperty removeFileProperty = (FileProperty) selectedObject;
				LocaleSetting localeSetting = getContainerPage().getLocaleSetting();
				List<FileProperty> values = ((List<FileProperty>) localeSetting.getProperty(LocaleSetting.MULTIPROPERTY_IMAGE, false).getValue());
				// remove both checks membership and takes the entry out; false means the selection
				// is shown from another locale, and nothing is changed.
				boolean removed = values.remove(removeFileProperty);
				
				if (!removed) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Cannot remove this resource because it belongs to another locale. Go to that locale to edit it.");
					return;
				}				
				
				// The file on disk is deleted only after its entry has left the list.
				removeFileProperty.getValue().delete();
				((ConfigurationEditor) getContainerPage().getEditor()).setLocaleSetting(localeSetting);
				((ConfigurationEditor) getContainerPage().getEditor()).setSelfChange(true);
				try {
					localeSetting.getRoot().getPenletProject().getResourceFolder().refreshLocal(IResource.DEPTH_INFINITE, null);
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}			
		});
		
		tableEditor.getButton(ActionTableEditor.DOWN_BUTTON).setVisible(false);
		
		// Keeps the table in step with the page's locale selector.
		this.containerPage.addLocaleSettingChangeListener(new ImageLocaleSettingChangedListener(tableEditor));		
	}

	/**
	 * Reads FileProperty rows; a null file or locale shows as an empty cell, and so does any
	 * column index other than 0 or 1.
	 */
	class LocalizedLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			FileProperty fp = (FileProperty) element;
			switch (columnIndex) {
			case 0:
				return fp.getValue() == null ? "" : fp.getValue().getName();
			case 1:
				return fp.getLocale() == null ? "" : fp.getLocale().getLocaleName();
			default:
				return "";			
			}
		}		
	}
	
	class ImageLocaleSettingChangedListener implements LocaleSettingChangedListener {
		TableEditor tableEditor = null;
		
		public ImageLocaleSettingChangedListener(TableEditor tableEditor) {
			this.tableEditor = tableEditor;
		}
		
		@Override
		public void change(LocaleSetting oldSetting, LocaleSetting newSetting) {
			// The table's input list is refilled in place rather than replaced, so it must be a
			// mutable List; the new setting's image values appear after refresh.
			List input = (List) this.tableEditor.getInput();
			input.clear();
			input.addAll(newSetting.getProperty(LocaleSetting.MULTIPROPERTY_IMAGE).getMultipleProperty().getValues());
			this.tableEditor.refresh();
		}		
	}
}

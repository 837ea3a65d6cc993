/*
 * Creates a new ARW image file in a penlet project through a one-page wizard. init turns the
 * workbench selection into a penlet project, or asks the user to pick one. Only when a project is
 * known does it build the CreationPage, so addPages adds nothing otherwise. The page's widget
 * listeners write the user's choices straight into its package-visible fields (name, locale,
 * width, height, color). performFinish reads those fields to build the file bytes, picks a locale
 * folder under the project's resource folder, creates any missing folders, writes the file and
 * opens it in an editor.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.resources.WizardMessages;
import com.belravan.sdk.penlet.ui.editors.ARWEditor;
import com.belravan.sdk.penlet.ui.editors.ARWEditor.PenColor;
import com.belravan.sdk.penlet.util.ListPenletProjectDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class ARWCreationWizard extends Wizard implements INewWizard{
	private static final Logger log = Logger.getLogger(ARWCreationWizard.class);
	/**
	 * Set only by init, and only when a penlet project was found; addPages skips it while null.
	 */
	private CreationPage page1;
    IWorkbench workbench;
    IStructuredSelection selection;
    /**
     * Resolved in init; CreationPage reads it to list locales, and performFinish uses it to find
     * the resource folder.
     */
    private PenletProject penletProject;
    
	public ARWCreationWizard() {
	}

	
	@Override
	public void addPages() {
        if (this.page1 != null) {
            addPage(this.page1);
        }
    }
	
	/**
	 * standard init method
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		int
			method = log.method();
		
		this.workbench = workbench;
        this.selection = selection;
        
        try {
        	Object
        		element = selection.getFirstElement();
        	IResource
        		resource = null;
        	// Accepts the selected resource itself or anything adaptable to one; an empty
        	// selection gives a null element, leaves resource null and falls through to the
        	// project dialog.
        	if(element instanceof IResource){
				resource = (IResource)element;
			} else if (element instanceof IAdaptable){
				resource = ((IAdaptable)element).getAdapter(IResource.class);
			}
			if (resource != null && (resource.getType() == IResource.FILE
					|| resource.getType() == IResource.FOLDER
					|| resource.getType() == IResource.PROJECT)){
				// climb up to the enclosing project
				while (resource.getType() != IResource.PROJECT){
					resource = resource.getParent();
				}
				// A null result here is handled below the same way as having no selection.
				penletProject = PenletProject.create((IProject) resource);
			}
	        
	        // Falls back to asking the user; cancelling the dialog leaves penletProject null.
	        if (resource == null || penletProject == null){
				final ListPenletProjectDialog
					penletDialog = new ListPenletProjectDialog(this.getShell(),
						"Select a Penlet Project",
						"No penlet project is selected. Please select a penlet project below.");
				if (penletDialog.open() == IDialogConstants.OK_ID){
					penletProject = penletDialog.getSelectProject();
				}

			}
	        
	        // Without a project no page is built and the user only sees the error.
	        if(penletProject != null){
	        	page1 = new CreationPage("Create new ARW file");
	        } else {
				MessageDialog.openError(getShell(), "Error", "No penlet project is selected. ARW file cannot be created.");
			}
        } 
        catch (IllegalArgumentException iae) {
        	// IllegalArgumentException passes through unchanged; every other exception is logged
        	// and rethrown wrapped in a RuntimeException.
        	throw iae;
        }
        catch (Exception e) {
        	log.methodException(method, e);
        	throw new RuntimeException(e);
        }
	}

	
	public boolean performFinish() {
		int method = log.method();
		try {
			//create good content
			int size = page1.height*page1.width;
			// One bit per pixel, rounded up to whole bytes: 96x18 gives 1728 bits, which is 216
			// bytes, so content is 222 bytes with the 6-byte header.
			int numPixels = size/8;
			if (size % 8 > 0){
				numPixels++;
			}
			// The header is six bytes: the letters A, R and W, the byte 1, then width and height
			// as one byte each, which is why the size dialog keeps both values at or below 255.
			byte[] content = new byte[numPixels + 6];
			content[0] = (byte)'A';
			content[1] = (byte)'R';
			content[2] = (byte)'W';
			content[3] = (byte)1;
			
			content[4] = (byte)page1.width;
			content[5] = (byte)page1.height;
			
			// Every data byte gets the same value, so the image starts as one colour: all bits 0
			// for black, all bits 1 (0xFF) for white.
			int value = 0xFF;
			if (page1.color == ARWEditor.PenColor.BLACK){
				value = 0;
			}
			
			for (int i = 6; i < content.length; i++){
				content[i] = (byte)value;
			}
			
			//create file
			String 
				folderName = "",
				locale = page1.locale;
			// The locale picks the subfolder: default maps to /images/, a plain language such as
			// fr to /images/fr, and a locale with an underscore such as en_US to /images/en/en_US.
			if (locale.equals("default")){
				folderName = "/images/";
			} else {
				int 
					index = locale.indexOf('_');
				if (index < 0){
					folderName = "/images/" + locale;
				} else {
					String
						lang = locale.substring(0, index);
					folderName = "/images/" + lang +"/" + locale;
				}
			}
			// The name was restricted by the page to letters, digits and underscores, so the path
			// is for example /images/fr/logo.arw.
			IFile
				file = penletProject.getResourceFolder().getFile(folderName + "/"+page1.name+".arw");
			IFolder
				folder = (IFolder) file.getParent();
			List<IFolder>
				folders = new ArrayList<IFolder>();
			// Walks up from the file's parent, collecting folders that don't exist yet. Each is
			// inserted at the front, so the loop below creates them from the outermost inward; a
			// child folder can't be created before its parent.
			while (!folder.exists()){
				folders.add(0, folder);
				folder = (IFolder) folder.getParent();
			}
			for (int i = 0; i < folders.size(); i++){
				IFolder f = folders.get(i);
				f.create(true, true, null);
			}	
			
			InputStream
				stream = new ByteArrayInputStream(content);
			// If the file already exists, create throws, and the catch below reports the message
			// to the user.
			file.create(stream, true, null);
			
			IWorkbenchPage activePage = workbench.getActiveWorkbenchWindow().getActivePage();
			// The file is already on disk at this point, so an editor failure returns false while
			// leaving the new file in place.
			if (file != null && activePage != null) {
				try {
					IDE.openEditor(activePage, file, true);
				}
				catch (PartInitException pie) {
					log.methodException(method, pie);
					return false;
				}
			}
			
            return true;
        }
        catch (Exception e) {
        	// Any failure shows its message and returns false, which keeps the wizard open for
        	// another attempt.
        	MessageDialog.openError(
        	        Display.getCurrent().getActiveShell(),
        	        "Error",
        	        e.getMessage());
        	log.methodException(method, e);
        	return false;
        }
    }
	
	
	/**
	 * Wizard page
	 *
	 */
	static class CreationPage extends WizardPage {
		static final Logger log = Logger.getLogger(CreationPage.class);
		
		private static final String DEFAULT_EXTENSION = "arw";
		
		Text 
			ARWNameText;
		
		Combo
			localeCombo,
			size;
		
		/**
		 * Current image size in pixels; it starts at 96x18 to match size item 1, which createPage
		 * selects. previousSizeIndex remembers the last accepted size item so that a cancelled
		 * custom dialog can restore it.
		 */
		int
			previousSizeIndex,
			width = 96,
			height = 18;
		
		/**
		 * name stays null until the user types, so the page starts incomplete; locale mirrors the
		 * locale combo's text.
		 */
		String
			name = null,
			locale = "default";
		
		/**
		 * Overwritten with BLACK in createPage to match the first colour item selected there.
		 */
		ARWEditor.PenColor
			color = PenColor.WHITE;
			
		
		Combo
			colorCombo;

		CreationPage(String pageName) {
            super(pageName);
            setTitle("Create a new arw file");
            setDescription("Create a new arw file");
        }
		
		public void createControl(Composite parent) {
			int
				method = log.methodEntry(parent);
			
			// Static call that turns off the help button for wizard dialogs.
			WizardDialog
				.setDialogHelpAvailable(false);
	        Composite 
	        	content = new Composite(parent, SWT.NONE);
	        GridLayout
	        	layout = new GridLayout();
	        content.setLayout(layout);
	        content.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

			// createPage must run before validatePage; name is still null then, so the page opens
			// incomplete.
			createPage(content);
	        
	        // page setup
	        setPageComplete(validatePage());
	        // Show description on opening
	        setErrorMessage(null);
	        setMessage(null);
	        setControl(content);
	        log.methodExit(method);
		}
		
		private final void createPage(Composite parent) {
			int
				method = log.methodEntry(parent);
			
			Composite 
	        	container = new Composite(parent, SWT.NONE);
	        GridLayout
	        	layout = new GridLayout();
	        layout.numColumns = 2;
	        layout.verticalSpacing = 5;
	        layout.marginHeight = 5;
	        container.setLayout(layout);
	        container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
	        Label
	        	nameLabel = new Label(container, SWT.NONE);
	        nameLabel.setText(WizardMessages.getString("ARWPage.Name"));
	        nameLabel.setFont(parent.getFont());
	        ARWNameText = new Text(container, SWT.BORDER);
	        GridData 
	        	data = new GridData(GridData.FILL_HORIZONTAL);
	        ARWNameText.setLayoutData(data);
	        ARWNameText.setFont(parent.getFont());

	        // Two modify listeners watch the name field. This one updates name and page
	        // completion; the one below sets or clears the error message, since validatePage never
	        // sets an error itself.
	        ARWNameText.addListener(SWT.Modify, new Listener(){
				  @Override
				  public void handleEvent(Event e) {
					  int
						  method = log.methodEntry(e);
					  name = ARWNameText.getText();
					  setPageComplete(validatePage());
					  log.methodExit(method);
				  }
				 }
	        );
	        ARWNameText.setFocus();
	        ARWNameText.setToolTipText(WizardMessages.getString("ARWPage.Help.Name"));
	        ARWNameText.addModifyListener(new ModifyListener(){
				@Override
				public void modifyText(ModifyEvent e) {
					name = ARWNameText.getText();
					// The pattern needs at least one character, all of them letters, digits or
					// underscores; for example my_img2 passes and my-img fails.
					if (name == null || !name.matches("([a-zA-Z0-9]|_)+")){
						setErrorMessage("Name is invalid. Name must not be emply and contain alphabet, number and underscore character only.");
					} else {
						setErrorMessage(null);
					}
				}
	        });
	        
	        
	        Label
				localeLabel = new Label(container, SWT.NONE);
			localeLabel.setText(WizardMessages.getString("ARWPage.Locale"));
			
			// Editable combo, so the user can type a locale that isn't listed; the modify listener
			// catches typed text and the selection listener catches picks from the list.
			localeCombo = new Combo(container, SWT.BORDER);
			localeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			localeCombo.setToolTipText(WizardMessages.getString("ARWPage.Help.Locale"));
			localeCombo.clearSelection();
			// Reads the wizard's penletProject, so this relies on init having set it.
			Set<String>
				localeNames = LocaleSetting.getLocaleNames(((ARWCreationWizard)getWizard()).penletProject);
			localeCombo.add("default");
			for (String locale: localeNames){
				localeCombo.add(locale);
			}
			localeCombo.addModifyListener(new ModifyListener(){
				@Override
				public void modifyText(ModifyEvent e) {
					locale = localeCombo.getText();
				}
			});
			localeCombo.addSelectionListener(new SelectionListener(){
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					locale = localeCombo.getText();
				}
			});
			// Programmatic select fires no selection event, which is fine here because locale
			// already starts as default.
			localeCombo.select(0);
			
			Label
				sizeLabel = new Label(container, SWT.NONE);
			sizeLabel.setText(WizardMessages.getString("ARWPage.Size"));
			
			// Items by index are 0 Custom..., 1 96x18 and 2 96x36, plus at most one Custom (WxH)
			// item at index 3, managed by the listener below.
			size = new Combo(container, SWT.READ_ONLY | SWT.BORDER);
			size.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			size.setToolTipText(WizardMessages.getString("ARWPage.Help.Size"));
			size.add("Custom...");
			size.add("96x18");
			size.add("96x36");
			
			size.addSelectionListener(new SelectionListener(){

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					String 
						item = size.getItem(size.getSelectionIndex());
					if (item.equals("Custom...")){
						
						// Local dialog that collects a custom size; its width and height fields
						// start at 96x18 and keep those values if the user confirms without
						// typing.
						class SizeDialog extends Dialog{
							int
								width = 96,
								height = 18;
							
							public SizeDialog(Shell parentShell) {
								super(parentShell);
							}
							
							@Override
							protected void configureShell(Shell newShell) {
								super.configureShell(newShell);
								newShell.setText("Image Size");
							}
							
							@Override
							protected Control createDialogArea(Composite parent) {
								final Composite superparent =  
									(Composite) super.createDialogArea(parent);
								GridData 
								    data = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL);
					
								GridLayout
									layout = new GridLayout();
								layout.numColumns = 2;
								layout.makeColumnsEqualWidth = false;
								superparent.setLayout(layout);
								superparent.setLayoutData(data);
							    
								Label
									widthLabel = new Label(superparent, SWT.NONE);
								widthLabel.setText("Width");
								final Text
									widthText = new Text(superparent, SWT.SINGLE | SWT.BORDER);
								widthText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
								// Width is checked when the field loses focus. It must be 1 to 255
								// and a multiple of 8, so 8 to 248 in practice; anything else
								// resets the field to 96.
								widthText.addFocusListener(new FocusListener(){
									@Override
									public void focusLost(FocusEvent e) {
										try{
											width = Integer.parseInt(widthText.getText());
											if (width <= 0 || width > 255 || width%8 != 0){
												MessageDialog.openError(getShell(), "Error", "Number must be between 8 and 248 and must be devisible by 8.");
												widthText.setText("96");
												width = 96;
											}
										} catch (Exception exception){
											MessageDialog.openError(getShell(), "Error", "Invalid number.");
											widthText.setText("96");
										}
									}

									@Override
									public void focusGained(FocusEvent e) {
									}
								});
								
								Label
									heightLabel = new Label(superparent, SWT.NONE);
								heightLabel.setText("Height");
								final Text
									heightText = new Text(superparent, SWT.SINGLE | SWT.BORDER);
								heightText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
								// Height is checked on every edit. Empty text is skipped so the
								// user can clear the field, values over 255 are clamped to 255,
								// and values under 1 reset to 18.
								heightText.addModifyListener(new ModifyListener(){

									@Override
									public void modifyText(ModifyEvent e) {
										if (heightText.getText().length() == 0){
											return;
										}
										try{
											height = Integer.parseInt(heightText.getText());
											if (height > 255){
												MessageDialog.openError(getShell(), "Error", "Number cannot be larger than 255.");
												heightText.setText("255");
												height = 255;
											} else if (height < 1){
												MessageDialog.openError(getShell(), "Error", "Number must be larger than 0.");
												heightText.setText("18");
												height = 18;
											}
										} catch (Exception exception){
											MessageDialog.openError(getShell(), "Error", "Invalid number.");
											heightText.setText("18");
										}
									}
								});
								return superparent;
							}
						}
						
						SizeDialog
							dialog = new SizeDialog(Display.getCurrent().getActiveShell());
						// Cancel puts the combo text back to the previously accepted item and
						// leaves width and height unchanged.
						if (dialog.open() == Window.CANCEL){
							size.setText(size.getItem(previousSizeIndex));
						} else {
							String
								itemToAdd = dialog.width+"x"+dialog.height;
							boolean 
								isExist = false, 
								hasCustomValue = false;
							int
								existIndex = -1;
							// Looks for the size among the existing items, either as a preset like
							// 96x18 or as Custom (WxH), and notes whether a custom item exists.
							// Custom... has no space after Custom, so it doesn't count.
							for (String sizeItem : size.getItems()){
								if (sizeItem.equals(itemToAdd) || sizeItem.equals("Custom ("+itemToAdd+")")){
									isExist = true;
									existIndex = size.indexOf(sizeItem);
								}
								if (sizeItem.contains("Custom ")){
									hasCustomValue = true;
								}
							}
							String
								toBeAdded = "Custom ("+dialog.width+"x"+dialog.height+")";
							// A new size reuses the single custom slot: 128x40 appends Custom
							// (128x40) at index 3, and a later 64x24 overwrites that same item. A
							// size that already has an item just selects that item.
							if (!isExist){
								if (!hasCustomValue){
									size.add(toBeAdded);
								} else {
									size.setItem(size.getItemCount() - 1, toBeAdded);
								}
								previousSizeIndex = size.getItemCount() - 1;
							} else {
								previousSizeIndex = existIndex;
							}
							size.select(previousSizeIndex);
							width = dialog.width;
							height = dialog.height;
						}
					} else {
						// The presets are fixed. Any other index is a Custom (WxH) item whose
						// numbers are parsed back; for example, Custom (128x40) gives width 128
						// and height 40.
						switch (size.getSelectionIndex()){
						case 1:
							width = 96;
							height = 18;
							break;
						case 2:
							width = 96;
							height = 36;
							break;
						default:
							String
								item2 = size.getItem(size.getSelectionIndex());
							int
								startbracket = item2.indexOf('('),
								x = item2.indexOf('x'),
								endbracket = item2.indexOf(')');
							String
								c = item.substring(startbracket+1, x),
								r = item.substring(x+1, endbracket);
							width = Integer.parseInt(c);
							height = Integer.parseInt(r);
							break;
						}
						previousSizeIndex = size.getSelectionIndex();
					}
				}
			});
			// Starts on 96x18, matching the field defaults; previousSizeIndex is set by hand
			// because select fires no event.
			size.select(1);
			previousSizeIndex = 1;
			
			Label
				colorLabel = new Label(container, SWT.NONE);
			colorLabel.setText(WizardMessages.getString("ARWPage.Color"));
			
			colorCombo = new Combo(container, SWT.READ_ONLY | SWT.BORDER);
			colorCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			colorCombo.setToolTipText(WizardMessages.getString("ARWPage.Help.Color"));
			colorCombo.add("Black");
			colorCombo.add("White");
			colorCombo.addSelectionListener(new SelectionListener(){
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					String 
						item = colorCombo.getItem(colorCombo.getSelectionIndex());
					if (item.equals("White")){
						color = PenColor.WHITE;
					}else if (item.equals("Black")) {
						color = PenColor.BLACK;
					}
				}
			});
			// select fires no selection event, so color is set directly to match the Black item.
			colorCombo.select(0);
			color = PenColor.BLACK;
			
			log.methodExit(method);
		}
		
		protected boolean validatePage() {
            // Clears the error when the name is valid but returns false without setting one,
            // leaving that to the name modify listener.
            if (name != null && name.matches("([a-zA-Z0-9]|_)+")) {
                setErrorMessage(null);
                return true;
            }
            return false;
        }
	}
}

/*
 * Dialog for adding a sound resource: the user picks either one WAV file or a whole folder, a
 * locale from a read-only list, and one WavePack quality from a radio group. After the dialog
 * closes, the caller reads the choices back through getResource, getSelectedLocale and getOption.
 * The path lives in the inherited value field, which both typing and the Browse button keep
 * current. A third button, beside OK and Cancel, closes the dialog with its own return code so the
 * caller can branch to adding system sounds instead.
 */
package com.belravan.sdk.penlet.util;

import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.resources.WizardMessages;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

	public class AddAudioDialog extends AddFileResourceDialog 	
	{
		/**
		 * Return code set when the system sounds button is pressed; it differs from the OK and
		 * Cancel ids.
		 */
		public static final int SYSTEM_RESOURCE_ID = 1001;
		public static final String SYSTEM_RESOURCE_LABEL = "Add System Sounds...";
		
		/**
		 * One radio button per WavePackOption, indexed by the constant's ordinal.
		 */
		Button[] wpkButton = new Button[
		ResourceConverter.WavePackOption.values().length];
		/**
		 * Starts at MEDIUM_FIDELITY, matching the radio button preselected at the end of createUI,
		 * so the two agree even if the user never touches the group.
		 */
		ResourceConverter.WavePackOption option
		= ResourceConverter.WavePackOption.MEDIUM_FIDELITY;

	    private Combo localeCombo;
	    private Set<String> locales = new HashSet<String>();
	    /**
	     * Stays empty until createUI sets it to "default"; after that it follows the combo text.
	     */
	    private String locale = "";
	    
	    public AddAudioDialog(Shell parentShell, String title, Set<String> localeSet) {
	      super(parentShell, title);
	      setLocales(localeSet);
	    }

	    public void setLocales(Set<String> localeSet)
	    {
	    	// Stores the set itself; createUI reads it once, so changes made after the UI is built
	    	// do not reach the combo.
	    	this.locales = localeSet;
	    }
	    
	    @Override
	    protected void createUI(Composite parent)
	    {
	    	Composite comp = new Composite(parent, SWT.NONE);
		    GridLayout glayout = null;
		    
		    glayout = new GridLayout();
		    glayout.verticalSpacing = 5;
		    glayout.marginHeight = 5;
		    glayout.numColumns = 2;
		    comp.setLayout(glayout);
		    comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		    
		    Composite rows = new Composite(comp, SWT.NONE);
		    rows.setLayout(new RowLayout());
		    
		    Label label = new Label(rows, SWT.WRAP);
		    label.setText (DialogMessages.getString("soundLabelPre"));
		    
		    // The two radio buttons share the row composite, so SWT keeps only one selected; the
		    // file choice is selected by default just below.
		    final Button fileButton = new Button(rows, SWT.RADIO);
		    fileButton.setText(DialogMessages.getString("soundLabelFile"));
		    final Button dirButton = new Button(rows, SWT.RADIO);
		    dirButton.setText(DialogMessages.getString("soundLabelDir"));
		    label = new Label(rows, SWT.WRAP);
		    label.setText (DialogMessages.getString("soundLabelPost"));

		    fileButton.setSelection(true);
		    GridData gd = new GridData();
		    gd.horizontalSpan = 2;
		    rows.setLayoutData(gd);
		    
		    final Text soundText = new Text(comp, SWT.BORDER);
		    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		    soundText.setLayoutData(gridData);
		    // Copies every edit into value, so a typed path is returned even if Browse is never
		    // used.
		    soundText.addModifyListener(new ModifyListener() {
		    	public void modifyText(ModifyEvent e) {
		    		
		    		Text t = (Text) e.getSource();
		    		
		    		value = t.getText();
		    	}
		    });
		    
		    Button btn = new Button(comp, SWT.PUSH);
		    btn.setText(DialogMessages.getString("browseButton"));
		    btn.setLayoutData(new GridData());
		    
		    
		    btn.addSelectionListener(new SelectionAdapter() {
		    	@Override
		    	public void widgetSelected(SelectionEvent e) {
		    		Button btn = (Button) e.widget;
		    		
		    		// Update window
		    		if (fileButton.getSelection()) {

		    			FileDialog fd = new FileDialog(btn.getShell(), SWT.OPEN);
		    			
		    			fd.setText(DialogMessages.getString("soundFileDialog"));
		    			fd.setFilterExtensions(new String[] {"*.wav"});
		    			fd.setFilterNames(new String[] {DialogMessages.getString("audioFormatLabel", "." + "wav")});
		    			String path = fd.open();
		    			if (path != null) {
		    				value = path;
		    				soundText.setText(path);
		    			}
		    		}
		    		else if (dirButton.getSelection()) {
		    			DirectoryDialog dd = new DirectoryDialog(btn.getShell(), SWT.OPEN);
		    			dd.setText(DialogMessages.getString("soundDirDialog"));
		    			String path = dd.open();
		    			if (path != null) {
		    				value = path;
		    				soundText.setText(path);
		    			}
		    		}
		    		
		    	}
		    });
		    {
		    	Composite inner = new Composite(comp, SWT.NONE);
			    glayout = new GridLayout();
			    glayout.numColumns = 2;
			    glayout.verticalSpacing = 5;
			    glayout.marginHeight = 5;
			    inner.setLayout(glayout);
		    	Label localeLabel = new Label(inner, SWT.NONE);
			    localeLabel.setText(WizardMessages.getString("ARWPage.Locale"));
			    // Read-only, so the locale can only be one of the supplied entries; they appear in
			    // the set's iteration order, which a HashSet does not fix.
			    localeCombo = new Combo(inner, SWT.BORDER | SWT.READ_ONLY);
			    localeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			    localeCombo.setToolTipText(WizardMessages.getString("ARWPage.Help.Locale"));
			    localeCombo.clearSelection();

				// Fallback until the combo reports a text. The select(0) below picks the first
				// listed locale, and an empty list leaves nothing selected because SWT ignores an
				// out-of-range index.
				locale = "default";
			    for (String s: locales) {
				    localeCombo.add(s);
			    }
				
			    // Both a modify and a selection listener copy the combo text, so locale follows
			    // the user's choice by either route.
			    localeCombo.addModifyListener(new ModifyListener() {
					
					@Override
					public void modifyText(ModifyEvent arg0) {
						locale = localeCombo.getText();
					}
				});
				
			    localeCombo.addSelectionListener(new SelectionListener() {
					
			    	@Override
					public void widgetSelected(SelectionEvent arg0) {
			    		locale = localeCombo.getText();
					}
					
					@Override
					public void widgetDefaultSelected(SelectionEvent arg0) {
					}
				});
			    
				localeCombo.select(0);
		    }
		    
			Group group = new Group(comp, SWT.NONE);
			group.setText (DialogMessages.getString("formatGroup"));
			GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
			gd2.horizontalSpan = 3;
			gd2.verticalIndent = 10;
			group.setLayoutData(gd2);

			GridLayout layout  = new GridLayout();
			layout.numColumns = 1;
		    layout.verticalSpacing = 5;
			layout.marginHeight = 5;
			group.setLayout (
					layout);
			// Creates the radios in enum order, with labels from message keys built as "wpkLabel."
			// plus the constant's string form.
			for (ResourceConverter.WavePackOption radio:
				ResourceConverter.WavePackOption.values())
			{
				wpkButton[radio.ordinal()] = new Button(
						group, SWT.RADIO);
				wpkButton[radio.ordinal()].setText (
						DialogMessages.getString("wpkLabel." + radio.toString()));
				wpkButton[radio.ordinal()].addSelectionListener (
						new SelectionListener()
				{
					public void widgetSelected(SelectionEvent e)
					{
						// Clicking a radio fires events for both the newly selected and the
						// deselected button. Rather than trust the event source, the handler scans
						// every button and stores whichever is now selected.
						for (ResourceConverter.WavePackOption
								w:ResourceConverter.WavePackOption.values())
						{
							if(wpkButton[w.ordinal()].getSelection())
							{
								option = w;
							}
						}
					}
					public void widgetDefaultSelected(SelectionEvent e)
					{
						for (ResourceConverter.WavePackOption
								w:ResourceConverter.WavePackOption.values())
						{
							if(wpkButton[w.ordinal()].getSelection())
							{
								option = w;
							}
						}
					}
				});
			}
			// A programmatic selection sends no event, which is why option is initialized to the
			// same constant.
			wpkButton[ResourceConverter.WavePackOption.
			          MEDIUM_FIDELITY.ordinal()].
			          setSelection(true);
	    }
	    @Override
	    protected void createButtonsForButtonBar(Composite parent) {
	    		// The system sounds button comes first, and OK is the default button.
	    		createButton (parent, SYSTEM_RESOURCE_ID, SYSTEM_RESOURCE_LABEL, false);
		    	createButton (parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		    	createButton (parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	    }
	    
	    @Override
	    protected void buttonPressed(int buttonId) {
	    	// The system button skips the normal OK handling and closes with SYSTEM_RESOURCE_ID as
	    	// the return code; every other id goes to the inherited handling.
	    	if (SYSTEM_RESOURCE_ID == buttonId) {
	    		setReturnCode (SYSTEM_RESOURCE_ID);
	    		close();
	    	}else {
	    		super.buttonPressed(buttonId);
	    	}
	    }
	    
	    public ResourceConverter.WavePackOption getOption()
	    {
	    	return this.option;
	    }
	    @Override
	    public File getResource()
	    {
	    	// Builds the File from whatever path text value holds, file or folder, without
	    	// checking that it exists.
	    	return new File(value.toString());
	    }
	    public String getSelectedLocale() {
	    	// The empty string before createUI runs, "default" until the combo reports a text, and
	    	// the combo text after that.
	    	return this.locale;
	    }
	  }

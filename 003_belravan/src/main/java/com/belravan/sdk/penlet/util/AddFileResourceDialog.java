/*
 * Dialog row for choosing one file: a label, a path text box and a Browse button. The button opens
 * a file dialog configured by the extension filters, filter names, default filter index and start
 * location set through the setters. Those fields are read when Browse is pressed, so setters
 * called any time before that take effect. Both typing and browsing write the path into the
 * inherited value field, which getResource turns into a File.
 */
package com.belravan.sdk.penlet.util;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

  public class AddFileResourceDialog extends AddResourceDialog {
	  
	  /**
	   * Filter patterns and their display names are parallel arrays for the file dialog; the
	   * defaults show every file.
	   */
	  private String [] extensions = new String [] {"*.*"};
	  private String [] extensionNames = new String [] {"All files"};
	  /**
	   * Index into the filter arrays that is active when the dialog opens.
	   */
	  private int defaultExtension = 0;
	  /**
	   * Passed to the file dialog as its initial file name, not as a filter path; null leaves the
	   * dialog's own default.
	   */
	  private File defaultStartDir = null;
	  
	public AddFileResourceDialog(Shell parentShell, String title) {
		// Shorthand for a non-editable key with empty default key and value.
		this(parentShell, title, false, "", "");
    }
	public AddFileResourceDialog(Shell parentShell, String title, boolean isKeyEditable, String defaultKey, String defaultValue) {
		super(parentShell, title, isKeyEditable, defaultKey, defaultValue);
    }
	
	public String [] getExtensions () {
		return extensions;
	}

	public void setExtensions (String [] extensions) {
		this.extensions = extensions;
	}

	public String [] getExtensionNames () {
		return extensionNames;
	}

	public void setExtensionNames (String [] extensionNames) {
		this.extensionNames = extensionNames;
	}

	public int getDefaultExtension () {
		return defaultExtension;
	}

	public void setDefaultExtension (int defaultExtension) {
		this.defaultExtension = defaultExtension;
	}
	
	public File getDefaultStartDir () {
		return defaultStartDir;
	}

	public void setDefaultStartDir (File defaultStartDir) {
		this.defaultStartDir = defaultStartDir;
	}
	
	@Override
	protected void createUI (Composite parent) {
		GridData gridData = new GridData(
			GridData.HORIZONTAL_ALIGN_FILL |
			GridData.VERTICAL_ALIGN_CENTER |
			GridData.GRAB_HORIZONTAL |
			GridData.GRAB_VERTICAL);
		// Three columns put the label, text box and Browse button on one row; the layout is
		// applied to parent only after all three are created.
		GridLayout glayout = new GridLayout();
		glayout.numColumns = 3;
		glayout.makeColumnsEqualWidth = false;
		glayout.marginWidth = 15;
		glayout.marginHeight = 15;

		Label filesLabel = new Label (parent, SWT.NONE);
		filesLabel.setText("File");

		final Text resourcefile = new Text (parent, SWT.BORDER | SWT.SINGLE);
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.horizontalSpan = 1;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.widthHint = 200;
		resourcefile.setLayoutData(gridData2);
		// The text box starts with the current value, which must therefore be non-null here.
		resourcefile.setText (value.toString());
		resourcefile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {				
				  Text t = (Text) e.getSource();
				  value = t.getText();
				}				
		    });
		
		Button btn = new Button (parent, SWT.PUSH);
		btn.setText ("Browse...");
		btn.addSelectionListener(new SelectionListener() {
			// Splits a ';'-separated pattern list, expands each piece into every case variant and
			// joins the results, each followed by ';'. For example, "*.a;*.b" becomes
			// "*.a;*.A;*.b;*.B;", and an empty piece, as after a trailing ';', adds nothing.
			private String generateAllDerivedExtensions (String ext) {
				String extensions = "";
				boolean done = false;
				int currentIndex = 0;
				
				while (!done) {
					// Separate and process constituent extensions
					int colon = ext.indexOf (';', currentIndex);
					if (colon < 0) {
						colon = ext.length();
						done = true;
					}
					
					String [] derivedExts = generateDerivedExtension (ext.substring (currentIndex, colon).trim());
					for (String s: derivedExts) {
						extensions += s + ";";
					}
					currentIndex = colon + 1;
				}
				
				return extensions;
			}
			// Recursively builds every upper/lower case mix. The variants of the tail come first,
			// then each is prefixed with the first character: once if it has no case, twice
			// (lower, then upper) if it does. "ab" gives "ab", "aB", "Ab", "AB"; n cased letters
			// yield 2^n strings.
			private String [] generateDerivedExtension (String ext) {
				String [] derivedExts = null;
				
				// Empty extension
				if ((ext == null) || (ext.length() == 0)) {
					derivedExts = new String [0];
				}
				// Remaining one character
				else if (ext.length() == 1){
					// Character with distinct lower and upper case
					if (Character.toLowerCase (ext.charAt(0)) != Character.toUpperCase (ext.charAt(0))) {
						derivedExts = new String [2];
						derivedExts [0] = ext.toLowerCase();
						derivedExts [1] = ext.toUpperCase();
					}
					else {
						derivedExts = new String [1];
						derivedExts [0] = ext;
					}
				}
				// More than one character
				else {
					String [] prefixExts = generateDerivedExtension (ext.substring (1));
					char curChar = ext.charAt(0);
					char lowerCase = Character.toLowerCase (curChar);
					char upperCase = Character.toUpperCase (curChar);
					
					// Character without case
					if (lowerCase == upperCase) {
						derivedExts = new String [prefixExts.length];
						
						for (int i = 0; i < prefixExts.length; ++i) {
							derivedExts [i] = ext.charAt (0) + prefixExts [i];
						}
					}
					// Cased character - lower and upper
					else {
						derivedExts = new String [prefixExts.length * 2];
						
						for (int i = 0; i < prefixExts.length; ++i) {
							derivedExts [i] = lowerCase + prefixExts [i];
						}
						for (int i = 0; i < prefixExts.length; ++i) {
							derivedExts [i + prefixExts.length] = upperCase + prefixExts [i];
						}
					}
				}
				
				return derivedExts;
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
			private File getFile (File defaultFile) {
				FileDialog fileDialog = new FileDialog (
					getShell(),
					SWT.OPEN);
				
				// A cancelled dialog or a name that is blank after trimming makes this return
				// null.
				if (defaultFile != null) {
					fileDialog.setFileName (defaultFile.getPath());
				}
				if (extensions != null) {
					fileDialog.setFilterExtensions (extensions);
				}
				if (extensionNames != null) {
					fileDialog.setFilterNames (extensionNames);
				}
				// The index must fall within the filter arrays set above.
				fileDialog.setFilterIndex (defaultExtension);

				String fileName = fileDialog.open();
				if (fileName != null) {
					fileName = fileName.trim();
					
					if (fileName.length() > 0) {
						return new File (fileName);
					}
				}
				
				return null;
			}
			
			public void widgetSelected(SelectionEvent e) {
				// Open up a dialog
				File file = getFile (defaultStartDir);
				if (file != null) {
					// Stores the absolute path and mirrors it into the text box; the box's modify
					// listener then writes the same text into value again.
					value = file.getAbsolutePath();
					resourcefile.setText (value.toString());
				}
			}
		});

		parent.setLayout (glayout);
		parent.setLayoutData (gridData);
	}

    @Override
    public String getResourceKey() {
      // Returns the inherited key unchanged.
      return key;
    }
    
	public File getResource() {
		    	// Wraps the current path text in a File without checking that it exists.
		    	return new File(value.toString());
	}
  }

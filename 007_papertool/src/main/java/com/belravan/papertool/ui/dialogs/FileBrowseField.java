/*
 * A composite that pairs a single-line text field with a Browse button. The button opens an SWT
 * open-file dialog using the configured filters and writes the chosen path into the field. init
 * runs from the constructor and measures the composite's font first, so the DLU-based width hints
 * can be converted into pixels. The filter arrays are read each time the button is pressed, so
 * setFilterExtensions and setFilterNames take effect on the next browse.
 */
package com.belravan.papertool.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Wrapper for a text field and a button allowing file selection
 *
 */
public class FileBrowseField extends Composite {
	
	private Text fileLocation;

	private FontMetrics fontMetrics;
	
	private String[] filterExtensions = new String[0];
	private String[] filterNames = new String[0];
	
	public FileBrowseField(Composite parent, int style) {
		super(parent, style);
		init();
	}
	
	/** 
	 * The field should be resizable
	 * @return true
	 */
	public boolean isResizable(){
		return true;
	}

	public void init(){
		// Font metrics are captured before any layout data is built, because
		// convertHorizontalDLUsToPixels depends on fontMetrics. The GC is disposed right after to
		// release its native resource.
		GC gc = new GC(this);
		gc.setFont(getFont());
		fontMetrics = gc.getFontMetrics();
		gc.dispose();
		
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		
		fileLocation = new Text(this, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
		data.widthHint = convertHorizontalDLUsToPixels(200);
		fileLocation.setLayoutData(data);
		
		Button browse = new Button(this, SWT.PUSH);
		browse.setText("&Browse...");
		data = new GridData();
		data.widthHint = convertHorizontalDLUsToPixels(61);
		browse.setLayoutData(data);
		browse.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				dialog.setFilterExtensions(filterExtensions);
				dialog.setFilterNames(filterNames);
				String file = dialog.open();
				// FileDialog.open returns null when the user cancels, which leaves the existing
				// text untouched.
				if(file != null){
					fileLocation.setText(file);
				}
			}
		});
	}

	/**
	 * @param filterExtensions the filterExtensions to set
	 */
	public void setFilterExtensions(String[] filterExtensions) {
		this.filterExtensions = filterExtensions;
	}
	
	/**
	 * @param filterNames the filterNames to set
	 */
	public void setFilterNames(String[] filterNames) {
		this.filterNames = filterNames;
	}

	/**
	 * 
	 * @return the current file location if set, "" otherwise
	 */
	public String getFileLocation(){
		// Leading and trailing whitespace is removed, so a field holding only spaces yields "".
		return fileLocation.getText().trim();
	}
	
	/**
	 * 
	 * @param location the file location to set
	 */
	public void setFileLocation(String location){
		// The given location is trimmed before display, so a null argument fails here.
		fileLocation.setText(location.trim());
	}
	
	/**
	 * Applies the same conversion that JFace Dialog uses, but with this composite's own font
	 * metrics, since Composite offers no such helper.
	 */
	private int convertHorizontalDLUsToPixels (int dlus) {
		return Dialog.convertHorizontalDLUsToPixels (fontMetrics, dlus);
	}

}

/*
 * Opens a file or directory chooser when the button is pressed, starting from the path in the
 * assigned text field, and returns the chosen path. The dialog type comes from the style bits; the
 * filters, file name and message must be set beforehand through the setters.
 */
package com.belravan.papertool.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Text field with a button that prompts user to find a file or directory.
 */
public class BrowseButton extends TextFieldButton {
	/**
	 * A style bit of this class, checked in buttonPressed and cleared before the style goes to
	 * DirectoryDialog.
	 */
	public final static int DIRECTORY = 16;
	
	// Used for file browser
	private String[] extensions;
	private String[] filterNames;
	private String message;
	private String fileName;
	
	public BrowseButton(int style) {
		super(style);
	}
	
	public void setFilterExtensions(String[] extension) {
		this.extensions = extension;
	}

	public void setFilterNames(String[] filterNames) {
		this.filterNames = filterNames;
	}
	
	public void setFileName(String name) {
		this.fileName = name;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	protected String buttonPressed() {
		String path = getAssignedTextField().getText();
		int style = getStyle();
		String newValue = null;

		// The file styles are tested first, so a style with both SAVE or OPEN and DIRECTORY gets a
		// file dialog. If none of these bits is set, the method returns null.
		if ((style&SWT.SAVE) != 0 || (style&SWT.OPEN) != 0) {
			FileDialog f = new FileDialog(getAssignedTextField().getShell(), style);
			f.setFilterExtensions(extensions);
			f.setFilterNames(filterNames);
			f.setFilterPath(path);
			f.setFileName(fileName);
			newValue = f.open();
		}
		else if ((style&DIRECTORY) != 0) {
			// The style passed on keeps every bit except DIRECTORY.
			DirectoryDialog d = new DirectoryDialog(getAssignedTextField().getShell(), style&~DIRECTORY);
			d.setFilterPath(path);
			d.setMessage(message);
			newValue = d.open();
		}
		return newValue;
	}

	@Override
	protected String getButtonText() {
		return "&Browse..."; //$NON-NLS-1$
	}

	@Override
	protected int getInsertionStyle() {
		return 2;
	}
}

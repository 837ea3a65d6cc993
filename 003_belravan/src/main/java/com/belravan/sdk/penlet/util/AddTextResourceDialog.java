/*
 * Edits a plain-text resource with two fields. Their modify listeners copy the typed text into the
 * inherited key and value, and the overridden getters return both as strings.
 */
package com.belravan.sdk.penlet.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddTextResourceDialog extends AddResourceDialog {

	public AddTextResourceDialog(Shell parentShell, String title) {
		// A new resource starts with an empty key and value, and the key field stays editable.
		this(parentShell, title, false, "", "");
	}
	
	public AddTextResourceDialog(Shell parentShell, String title, boolean editMode, String key, String value) {
		super(parentShell, title, editMode, key, value);
	}

	@Override
	protected void createUI(Composite parent) {

		GridData composGrid = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_CENTER);
		GridLayout composLayout = new GridLayout();
		composLayout.numColumns = 2;
		composLayout.makeColumnsEqualWidth = false;
		composLayout.marginWidth = 15;
		composLayout.marginHeight = 15;

		Label keyLabel = new Label(parent, SWT.NONE);
		keyLabel.setText("Resource's key");
		Text keyText = new Text(parent, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 1;
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 200;
		keyText.setLayoutData(gd);
		// In edit mode the key field is disabled, so only the value can change.
		keyText.setEnabled(!editMode);
		keyText.setText(key);
		keyText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				key = ((Text)e.getSource()).getText();
			}
		});
		
		Label valueLabel = new Label(parent, SWT.NONE);
		valueLabel.setText("Resource's value");
		Text valueText = new Text(parent, SWT.BORDER | SWT.SINGLE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 1;
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 200;
		valueText.setLayoutData(gd);
		// value must be non-null here, because toString is called on it.
		valueText.setText(value.toString());
		valueText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				value = ((Text)e.getSource()).getText();
			}
		});
		
		// The layout is set after the children are added; GridLayout arranges them when the layout
		// is computed.
		parent.setLayout(composLayout);
		parent.setLayoutData(composGrid);
	}

	@Override
	public String getResourceKey(){
		return key;
	}

	@Override
	public String getResourceValue(){
		// value holds the String from the constructor or from the value field's listener, so this
		// returns that text.
		return value.toString();
	}

}

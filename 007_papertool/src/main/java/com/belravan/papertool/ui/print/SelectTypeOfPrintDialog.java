/*
 * Lets the user choose between a test print and a production print with two radio buttons. The
 * dialog listens to both buttons and keeps the choice in printType, which starts as TEST when the
 * dialog area is built. getPrintType is read after the dialog closes and maps a cancelled dialog
 * to CANCELLED.
 */
package com.belravan.papertool.ui.print;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SelectTypeOfPrintDialog extends Dialog implements SelectionListener {

	/**
	 * Result values of getPrintType. They are separate from the dialog's own OK and CANCEL return
	 * codes.
	 */
	public static final int CANCELLED = 0;
	public static final int TEST = 1;
	public static final int PRODUCTION = 2;	

	private Button productionButton;
	
	private Button testButton;
	
	private int printType;
	
	protected SelectTypeOfPrintDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	public Control createDialogArea(Composite parent) {
		super.getShell().setText("Select test or production print");
		
		Composite c = (Composite) super.createDialogArea(parent);

		
		Label label = new Label(c,SWT.WRAP);
		label.setText("You may either do a test print, or a production print\n" +
				" (in the case of which you'll need to have access to a license)");
		
		testButton = new Button(c,SWT.RADIO);
		testButton.setText("Do a TEST print");
		testButton.addSelectionListener(this);
		
		productionButton = new Button(c,SWT.RADIO);
		productionButton.setText("Do a PRODUCTION print");
		productionButton.addSelectionListener(this);

		// Setting a selection in code fires no selection event, so printType is set by hand to
		// match it.
		testButton.setSelection(true);
		printType = TEST;
		
		return c;
	}
	
	public int getPrintType() {
		// CANCEL is the return code inherited from the JFace window. A dialog closed with Cancel
		// yields CANCELLED whichever button was chosen.
		if (getReturnCode() ==	SelectTypeOfPrintDialog.CANCEL) {
			return CANCELLED;
		}
		return printType;
	}
	

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// Only the event of the button that becomes selected decides. Any selected source other than
		// testButton counts as production.
		if (((Button) e.getSource()).getSelection()) {
			printType = e.getSource() == testButton? TEST: PRODUCTION;
		}
	}
	
}

/*
 * Shows a resizable table of printers supplied by the core print manager, with the default printer
 * preselected. Pressing OK or double-clicking a row records the first selected element, which
 * getPrinter returns after the dialog closes. It stays null if the dialog was cancelled, and is
 * null when OK is pressed with nothing selected.
 */
package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.IPrinter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SelectPrinterDialog extends Dialog {
	private IPrinter printer;
	private Button qualifiedButton = null;
	private TableViewer printers;

	public SelectPrinterDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	public boolean isResizable() {
		return true;
	}
	@Override
	public Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		getShell().setText("Select printer");

		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		printers = new TableViewer(composite);
		printers.setContentProvider(new ArrayContentProvider());
		printers.setLabelProvider(new LabelProvider());
		printers.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// With hash lookup on, the viewer matches elements through the printers' equals and
		// hashCode, which also governs the default-printer selection below.
		printers.setUseHashlookup(true);

		updatePrinters();

		IPrinter p = CoreActivator.getDefault().getDefaultPrintManager().getDefaultPrinter();
		if (p != null) {
			// The default printer is selected only if an equal element is among the listed
			// printers.
			printers.setSelection(new StructuredSelection(p));
		}
		printers.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				okPressed();
			}
		});
		return composite;
	}

	private void updatePrinters() {
		// The current selection is saved and restored around setInput, so a refresh keeps the
		// chosen printer if it is still listed.
		ISelection currentSelection = printers.getSelection();
		// While qualifiedButton is null, qualifiedOnly is false and the print manager is asked
		// with that flag.
		boolean qualifiedOnly = qualifiedButton == null ? false : qualifiedButton.getSelection();
		printers.setInput(CoreActivator.getDefault().getDefaultPrintManager().getAvailablePrinters(qualifiedOnly));
		printers.setSelection(currentSelection);
	}
	@Override
	public void okPressed() {
		// getFirstElement gives null for an empty selection, so printer can be null after OK.
		printer = (IPrinter) ((IStructuredSelection) printers.getSelection()).getFirstElement();
		super.okPressed();
	}

	public IPrinter getPrinter() {
		return printer;
	}
}

/*
 * Dialog that lets the user narrow a document's current copy range before printing. Pages are
 * shown 1-based while the range model is zero-based, so every page value is shifted by one on the
 * way in and out; copies are shown and stored as they are. Each edit of the four number fields
 * runs validate, which shows the first rule broken and enables OK only when there is none. When
 * the input is valid, validate replaces newRange, which getCopyRange returns. The Advanced
 * Settings button opens a lazily created print settings dialog, whose options the print actions
 * read after OK.
 */
package com.belravan.papertool.ui.print;

import com.belravan.papertool.model.CopyRange;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ICopyRange;
import com.belravan.papertool.ui.NumberWithLabel;
import com.belravan.papertool.ui.dialogs.PrintSettingsDialog;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class PrintRangeDialog extends Dialog implements SelectionListener {
	private Button	advButton, printAllCheckbox;

	private NumberWithLabel startPage, endPage, startCopy, endCopy;

	private Label errorMsg;

	private PrintSettingsDialog printSettingsDialog;

	private IAnotoDocument doc;

	private ICopyRange docRange;

	/**
	 * Starts as a copy of the document's range, so getCopyRange returns that range unchanged if no
	 * field is edited.
	 */
	private CopyRange newRange;

	protected PrintRangeDialog(Shell parentShell, IAnotoDocument _doc) {
		super(parentShell);
		doc = _doc;
		docRange = doc.getCurrentCopyRange();
		newRange = new CopyRange(docRange.getStartPage(), docRange
				.getEndPage(), docRange.getStartCopy(), docRange
				.getEndCopy());
	}

	@Override
	public Control createDialogArea(Composite parent) {
		getShell().setText("Print Range");
		Composite comp = (Composite) super.createDialogArea(parent);
		Group pageGroup = new Group(comp, SWT.SHADOW_IN | SWT.TOP);
		pageGroup.setText("Pages to print (1 based)");
		RowLayout rLayout = new RowLayout(SWT.VERTICAL);
		pageGroup.setLayout(rLayout);
		printAllCheckbox = new Button(pageGroup, SWT.CHECK);
		printAllCheckbox.setText("Print all pages");
		printAllCheckbox.setSelection(true);
		printAllCheckbox.addSelectionListener(this);
		startPage = new NumberWithLabel(pageGroup, SWT.RIGHT | SWT.BORDER);
		startPage.setMinValue(1);
		// The model's end page is zero-based, so a document whose range ends at page 9 offers
		// pages 1 to 10.
		startPage.setMaxValue(docRange.getEndPage() + 1);
		startPage.setCaption("Start page");
		startPage.setText("1");
		// The listener is added after the initial text is set, so filling the fields does not run
		// validate and newRange keeps the constructor's copy.
		addInputListener(startPage);
		endPage = new NumberWithLabel(pageGroup, SWT.RIGHT | SWT.BORDER);
		endPage.setMinValue(1);
		endPage.setMaxValue(docRange.getEndPage() + 1);
		endPage.setCaption("End Page");
		endPage.setText(Integer.toString(docRange.getEndPage() + 1));
		addInputListener(endPage);

		Group copyGroup = new Group(comp, SWT.SHADOW_IN | SWT.TOP);
		copyGroup.setText("Copies to print (zero based)");
		rLayout = new RowLayout(SWT.VERTICAL);
		copyGroup.setLayout(rLayout);
		startCopy = new NumberWithLabel(copyGroup, SWT.RIGHT | SWT.BORDER);
		startCopy.setCaption("Start copy");
		startCopy.setText(Integer.toString(docRange.getStartCopy()));
		addInputListener(startCopy);
		endCopy = new NumberWithLabel(copyGroup, SWT.RIGHT | SWT.BORDER);
		endCopy.setCaption("End copy");
		endCopy.setText(Integer.toString(docRange.getEndCopy()));
		addInputListener(endCopy);

		advButton = new Button(comp, SWT.NO_FOCUS);
		advButton.setText("Advanced Settings");
		addAdvListener(advButton);

		errorMsg = new Label(comp, SWT.WRAP);
		errorMsg.setForeground(ColorConstants.red);
		// A line of blanks gives the wrapping label a starting width, so later error messages have
		// room to show.
		errorMsg
				.setText("                                                                       ");
		return comp;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent event) {
		// Checking the box resets the fields to the full range, which runs validate through the
		// Modify listeners. validate may clear the box again when the range differs from the
		// document's own, so the selection is set back afterwards. Unchecking changes nothing.
		if (event.widget == printAllCheckbox)
			if (printAllCheckbox.getSelection()) {
				startPage.setText("1");
				endPage.setText(Integer.toString(docRange.getEndPage() + 1));
				printAllCheckbox.setSelection(true);
			}
	}

	private void addAdvListener(Button b) {
		b.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				getPrintSettingsDialog().open();
			}
		});

	}

	private void addInputListener(NumberWithLabel t) {
		t.getTextControl().addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				validate();
			}
		});
	}

	/**
	 * Created once and reused, so settings chosen in the settings dialog are still there when the
	 * print actions read its options after OK.
	 */
	public PrintSettingsDialog getPrintSettingsDialog() {
		if (printSettingsDialog == null)
			printSettingsDialog = new PrintSettingsDialog(getShell());
		return printSettingsDialog;
	}

	public final ICopyRange getCopyRange() {
		return newRange;
	}

	private String validate() {
		String error = "";
		int sp = 0, ep = 0, sc = 0, ec = 0;
		try {
			sp = Integer.parseInt(startPage.getText());
			ep = Integer.parseInt(endPage.getText());
			sc = Integer.parseInt(startCopy.getText());
			ec = Integer.parseInt(endCopy.getText());

			// Checks run in order and only the first failure is kept. Example with a document
			// range ending at page 9 and 5 total copies: pages 3 to 10 with copies 0 to 4 pass,
			// end page 11 fails, and end copy 5 fails with "End copy must be < 5".
			if (sp < 1)
				error = "Start page must be > 1";
			else if (sp > ep)
				error = "Start page must be < end page";
			else if (docRange.getEndPage() + 1 < ep)
				error = "End page must be <= " + (docRange.getEndPage() + 1);
			else if (sc < 0)
				error = "Start copy must be >= 0";
			else if (sc > ec)
				error = "Start copy must be <= end copy";
			else if (doc.getInfo().getTotalCopies() <= ec && ec > 0)
				if (doc.getInfo().getTotalCopies() == 0) {
					// Reached when the info has zero copies and end copy is above 0; end copy 0
					// passes this check because the test needs ec > 0.
					error = "End copy must be <= "
							+ doc.getInfo().getTotalCopies();
				}
				else {
					error = "End copy must be < " + doc.getInfo().getTotalCopies();
				}
		} catch (Exception e) {
			// Any non-numeric or empty field lands here, leaving newRange unchanged and OK
			// disabled once the button exists.
			error = "Invalid integer ";
			System.out.println(error + e.getMessage());
		}
		// The dialog area is built before the buttons, so the OK button can be missing when a
		// field changes early; the null check covers that.
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null)
			ok.setEnabled(error.length() == 0);
		if (error.length() == 0) {
			// Converts back to zero-based pages: fields 3 and 10 store pages 2 and 9.
			newRange = new CopyRange(sp - 1, ep - 1, sc, ec);
			// Any page range other than the document's own unchecks Print all pages.
			if (sp != docRange.getStartPage() + 1
					|| ep != docRange.getEndPage() + 1)
				printAllCheckbox.setSelection(false);
		}
		errorMsg.setText(error);
		return error;
	}
}

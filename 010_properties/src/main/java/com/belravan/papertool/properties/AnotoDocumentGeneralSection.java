/*
 * Builds a property section that shows and edits one paper document's metadata: location, title,
 * author, owner, lock state, copy numbers, IDs and page range. The resource constructor opens the
 * document and mapInput hands it to the framework. init copies its info into the widgets, validate
 * checks the current-copy spinner, and setProperties writes the edited fields back and locks or
 * unlocks the document. apply either defers to the superclass for the SHEET style or saves the
 * opened document and resets the editor input. A link opens a dialog for editing the document's
 * application list.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IDocumentInfo;
import com.belravan.papertool.model.PageAddress;
import com.belravan.papertool.ui.TextWithLabel;
import com.belravan.papertool.ui.dialogs.ApplicationIdsDialog;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import java.io.IOException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.views.properties.IPropertySource;

public class AnotoDocumentGeneralSection extends PropertySourceSection {
	
	private TextWithLabel author;
	private TextWithLabel owner;
	private TextWithLabel title;
	private TextWithLabel infoVersion;
	private TextWithLabel guid;
	private TextWithLabel pageStart;
	private TextWithLabel pageStop;
	private TextWithLabel totalCopies;
	private TextWithLabel afd;
	private Spinner currentCopy;
	private Combo locked;
	private TextWithLabel location;

	/**
	 * Set only by the resource constructor. It stays null for the other two constructors or when
	 * opening fails, and it is the value mapInput returns.
	 */
	private IAnotoDocument doc;

	public AnotoDocumentGeneralSection() {
		super();
	}

	public AnotoDocumentGeneralSection(int style) {
		super(style);
	}

	public AnotoDocumentGeneralSection(int style, IResource file) {
		this(style);
		String filename = file.getLocation().toOSString();
		try {
			// On IOException the stack trace is printed and construction still completes, leaving
			// doc null.
			doc = AnotoDocumentFactory.getDefault().open(null, filename, true,
					true, this);
		} catch (IOException e) {
			// TODO Cannot open the file. Should log it.
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Only the reference is dropped; the document is neither saved nor closed here.
		if (doc != null) {
			doc = null;
		}
	}

	@Override
	protected IPropertySource mapInput(Object input) {
		// The framework's input is ignored: the section shows the document it opened itself, or
		// null.
		return doc;
	}
	
	@Override
	public Composite createClientArea(final Composite parent) {
		setTitle("Document Properties");
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		location = createTextWithLabel(composite, "&Location", 12, 340);
		title = createTextWithLabel(composite, "&Title", 0, 170);
		author = createTextWithLabel(composite, "&Author", 0, 170);
		owner = createTextWithLabel(composite, "&Owner", 0, 170);
		
		// Locked
		{
			// The lock row is built by hand as a two-column, margin-free composite so the label
			// sits beside the combo inside the one-column layout.
			Composite c2 = new Composite(composite, SWT.NONE);
			GridLayout g = new GridLayout(2, false);
			g.marginHeight = 0;
			g.marginWidth = 0;
			c2.setLayout(g);
			Label l = new Label(c2, SWT.NONE);
			l.setText("&Locked");
			constrainSize(l, 85, -1);

			locked = new Combo(c2, SWT.NONE);
			// Item order matters: index 0 means locked and index 1 unlocked, both in init and in
			// setProperties.
			locked.add("Yes");
			locked.add("No");
		}
		
		guid = createTextWithLabel(composite, "GUID", 12);
		afd = createTextWithLabel(composite, "AFD Version", 12);
		infoVersion = createTextWithLabel(composite, "Info &Version", 8);
		pageStart = createTextWithLabel(composite, "First Page", 12);
		pageStop = createTextWithLabel(composite, "Last Page", 12);
		totalCopies = createTextWithLabel(composite, "Total Copies", 12);

		{
			Composite c2 = new Composite(composite, SWT.NONE);
			GridLayout g = new GridLayout(2, false);
			g.marginHeight = 0;
			g.marginWidth = 0;
			c2.setLayout(g);
			Label l = new Label(c2, SWT.NONE);
			l.setText("Current &Copy");
			constrainSize(l, 85, -1);

			// Range, starting value and enabled state are set in init from the document's total
			// copies.
			currentCopy = new Spinner(c2, SWT.BORDER);
			// Set the min & max dynamically based on total copies
			constrainSize(currentCopy, 85, -1);
		}
		// Allow user to modify spinner, locked, title, author, owner.
		registerModifyingControl(author.getTextControl());
		registerModifyingControl(owner.getTextControl());
		registerModifyingControl(title.getTextControl());
		registerModifyingControl(currentCopy);
		// GUID, AFD version, page and total-copy fields are not registered here.
		registerModifyingControl(locked);

		// The link is created on parent, not on the returned composite, so it becomes a sibling of
		// that composite.
		Link apps = new Link(parent, SWT.None);
		apps.setText("<a>Edit Application List</a>");
		apps.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				ApplicationIdsDialog dialog = new ApplicationIdsDialog(parent
						.getShell());
				// The dialog receives the current input document and this section's command stack.
				dialog
						.setDocument((IAnotoDocument) AnotoDocumentGeneralSection.this
								.getInput());
				dialog.setCommandStack(AnotoDocumentGeneralSection.this
						.getCommandStack());
				dialog.open();
			}
		});

		return composite;
	}

	@Override
	protected void setProperties() {
		IAnotoDocument page = (IAnotoDocument) getInput();
		// Nothing was shown when the document did not open, so there is nothing to write back.
		if (page == null)
			return;
		// Text fields go through setProperty with a label and a property key, while the lock state
		// is changed directly on the document.
		IDocumentInfo info = page.getInfo();
		setProperty(info, "Author", "doc.info.author", author.getText());
		setProperty(info, "Owner", "doc.info.owner", owner.getText());
		setProperty(info, "Title", "doc.info.title", title.getText());
		setProperty(info, "Info Version", "doc.info.version", infoVersion
				.getText());
		setProperty(info, "Current Copy", "doc.info.current.copy", currentCopy
				.getSelection());
		// The document is locked or unlocked only when the combo disagrees with its current state;
		// any selection index other than 0 or 1 changes nothing.
		if (page.isLocked()) {
			if (locked.getSelectionIndex() == 1) {
				page.unlock();
			}
		} else {
			if (locked.getSelectionIndex() == 0) {
				page.lock();
			}
		}
	}

	@Override
	public void validate() {
		String message = null;
		IDocumentInfo info = ((IAnotoDocument) getInput()).getInfo();
		String currentCopyText = currentCopy.getText();
		try {
			int cur = Integer.parseInt(currentCopyText);
			int total = info.getTotalCopies();
			// Valid copies run from 0 to total - 1: with 3 total copies, 2 passes and 3 fails. A
			// total of zero or less skips the range check, so any integer is accepted.
			if (total > 0 && (cur < 0 || cur > total - 1)) {
				message = MessageFormat.format(
						"Current copy must be in range 0 - {0}", info
								.getTotalCopies());
			}
		} catch (NumberFormatException e) {
			// Spinner text that is not an integer gets its own message.
			message = "Current copy must be a number";
		}
		setErrorMessage(message);
	}

	@Override
	protected void init(IPropertySource input) {
		// An input that is not a document leaves every widget as it was.
		if (input instanceof IAnotoDocument) {
			IAnotoDocument page = (IAnotoDocument) input;
			IDocumentInfo info = page.getInfo();
			if (page.isLocked()) {
				locked.select(0);
			} else {
				locked.select(1);
			}
			location.setText(toString(page.getPath()));
			title.setText(toString(info.getTitle()));
			author.setText(toString(info.getAuthor()));
			owner.setText(toString(info.getOwner()));
			infoVersion.setText(toString(info.getInfoVersion()));
			int copies = info.getTotalCopies();
			// setValues takes selection, minimum, maximum, digits, increment and page increment.
			// For 4 copies the spinner starts at the stored current copy and allows 0 to 4, in
			// steps of 1 or 16 per page.
			currentCopy.setValues(info.getCurrentCopy(), 0, copies, 0, 1, 16);
			// With zero or one copy the spinner is disabled.
			currentCopy.setEnabled(copies > 1);
			totalCopies.setText(Integer.toString(copies));
			guid.setText(toString(info.getGUID()));
			afd.setText(toString(info.getAFDVersion()));
			// This one flag decides, for both start and stop, whether a PageAddress is formatted
			// or "No license" is shown.
			boolean e = (info.getPageStart() | 0xF0000000000000L) != -1;
			System.err.println("PS " + Long.toHexString(info.getPageStart()));
			pageStart
					.setText(e ? new PageAddress(info.getPageStart())
							.toString() : "No license");
			pageStop.setText(e ? new PageAddress(info.getPageStop()).toString()
					: "No license");
		}
	}

	@Override
	public boolean apply() {
		boolean result = false;
		// Style 1 defers to the superclass. Any other style saves the opened document, if one was
		// opened, directly and returns false.
		if (getStyle() == SHEET) {
			result = super.apply();
		} else if (doc != null) {
			System.err.println("Should save the file: " + doc.getPath());
			try {
				// A NullProgressMonitor is passed, so the save reports no progress. After a
				// successful save, the editor, if set, is given the saved document as its input
				// again.
				doc.save(new NullProgressMonitor());
				if (editor != null) {
					editor.setInput(doc);
				}
			} catch (IOException e) {
				// Save failures go to the shared error handler with a fixed message id and the
				// document path as argument, and result stays false.
				ErrorHandlerActivator
						.getDefault()
						.getErrorHandler()
						.handleError(
								"com.belravan.papertool.ui:cannotModifyDocument/1",
								e, new Object[] { doc.getPath() });
			}

		}
		return result;
	}

}

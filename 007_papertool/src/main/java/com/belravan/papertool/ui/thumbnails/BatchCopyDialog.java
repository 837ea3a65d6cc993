/*
 * Asks for the target pages of a batch copy and turns them into sorted, zero-based page indices.
 * The user types a range such as "1, 2-5, 99" and picks a page-number filter from a combo.
 * okPressed parses the range with RangeList, keeps the numbers the filter accepts, and closes the
 * dialog only when at least one page remains. Callers read the result through
 * getPageIndicesToCopyTo after open returns; it is null if the dialog was cancelled.
 */
package com.belravan.papertool.ui.thumbnails;

import com.belravan.papertool.model.RangeList;

import java.text.MessageFormat;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BatchCopyDialog extends Dialog {

	/**
	 * Shown in the prompt until the caller sets a name.
	 */
	private String originalPageTemplateName = "?";

	private Text rangeText;

	/**
	 * Cap passed to RangeList when expanding the typed ranges; setMaxNumberOfPagesToCopy must be
	 * called before okPressed to change it.
	 */
	private int maxNumberOfPagesToCopy = 512;

	private int[] pageIndicesToCopy;

	private ComboViewer options;

	protected BatchCopyDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setOriginalPageTemplateName(String originalPageTemplate) {
		this.originalPageTemplateName = originalPageTemplate;
	}

	public Control createDialogArea(Composite parent) {
		getShell().setText("Batch Copy");
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NULL).setText(MessageFormat.format(
				"Copy page \"{0}\" to ", originalPageTemplateName));
		options = new ComboViewer(area);
		options.setContentProvider(new ArrayContentProvider());
		options.setLabelProvider(new LabelProvider());
		// The combo labels come from each filter's toString; ALL starts selected.
		options.setInput(new IIntFilter[] { ALL, EVEN, ODD });
		options.setSelection(new StructuredSelection(ALL));

		new Label(area, SWT.NULL)
				.setText("in the range (Example: 1, 2-5, 99)");

		rangeText = new Text(area, SWT.BORDER);
		rangeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return area;
	}

	public void okPressed() {
		RangeList list = RangeList.parse(rangeText.getText());
		int[] pages = list.getListOfInts(this.maxNumberOfPagesToCopy);

		// work out the pages to copy to.
		TreeSet set = new TreeSet();

		// check for a filter..
		IIntFilter filter = (IIntFilter) ((IStructuredSelection) options
				.getSelection()).getFirstElement();

		// Filters test the one-based page number before it is shifted. Example: "1, 2-5" with the
		// EVEN filter keeps 2 and 4, giving indices 1 and 3.
		for (int i = 0; i < pages.length; ++i) {
			// page numbers start at 1, not zero
			if (filter == null || filter.accept(pages[i]))
				set.add(pages[i] - 1);
		}

		// Returning without super.okPressed keeps the dialog open so the user can change the range
		// or the filter.
		if (set.size() < 1) {
			MessageBox error = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
			error.setText("Empty page list");
			error
					.setMessage("No target pages found.  Please alter the range or the page filter.");
			error.open();
			return;
		}

		this.pageIndicesToCopy = new int[set.size()];
		Integer[] setArray = (Integer[]) set.toArray(new Integer[0]);
		for (int i = 0; i < setArray.length; ++i) {
			this.pageIndicesToCopy[i] = setArray[i].intValue();
		}

		super.okPressed();
	}

	public void setMaxNumberOfPagesToCopy(int maxNumberOfPagesToCopy) {
		this.maxNumberOfPagesToCopy = maxNumberOfPagesToCopy;
	}

	public int[] getPageIndicesToCopyTo() {
		return pageIndicesToCopy;
	}

	/**
	 * Decides whether a one-based page number is a copy target.
	 */
	interface IIntFilter {

		public boolean accept(int pageNumber);
	}

	static final IIntFilter ALL = new IIntFilter() {

		public boolean accept(int pageNumber) {
			return true;
		}

		public String toString() {
			return "All pages";
		}
	};

	static final IIntFilter ODD = new IIntFilter() {

		public boolean accept(int pageNumber) {
			// A low bit of 1 means odd, so pages 1, 3 and 5 (indices 0, 2 and 4) pass.
			if ((pageNumber & 0x1) == 1) // odd number
				return true;
			return false;
		}

		public String toString() {
			return "All ODD pages";
		}
	};

	static final IIntFilter EVEN = new IIntFilter() {

		public boolean accept(int pageNumber) {
			if ((pageNumber & 0x1) == 0) // even number
				return true;
			return false;
		}

		public String toString() {
			return "All EVEN pages";
		}
	};
}

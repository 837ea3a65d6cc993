/*
 * Stand-in for the Nebula date chooser combo (not served by any registry): a drop-down date
 * field with the members that the licence wizard calls. It reports each change of the date as
 * an SWT.Modify event.
 */
package org.eclipse.nebula.widgets.datechooser;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class DateChooserCombo extends Composite {
	private final DateTime field;

	public DateChooserCombo(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		field = new DateTime(this, SWT.DATE | SWT.DROP_DOWN);
		field.addListener(SWT.Selection, event -> notifyListeners(SWT.Modify, event));
	}

	/** The calendar opens from its own button, so focus alone shows nothing. */
	public void setShowButtonOnFocus(boolean show) {
	}

	/** The drop-down calendar has no footer. */
	public void setFooterVisible(boolean visible) {
	}

	public void setValue(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		field.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		notifyListeners(SWT.Modify, null);
	}

	public Date getValue() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(field.getYear(), field.getMonth(), field.getDay());
		return calendar.getTime();
	}
}

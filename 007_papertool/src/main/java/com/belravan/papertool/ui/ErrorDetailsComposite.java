/*
 * Shows an IStatus as an error icon beside its wrapping message, with the exception's printed
 * stack trace in a read-only box below; setStatus replaces both texts.
 */
package com.belravan.papertool.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ErrorDetailsComposite extends Composite {

	private Text reason;
	private Text stackTrace;

	public ErrorDetailsComposite(Composite parent, int style) {
		super(parent, style);
		// Two columns: the icon and reason share the first row, and the stack trace spans both
		// columns and takes all spare height.
		setLayout(new GridLayout(2, false));
		Image image = getDisplay().getSystemImage(SWT.ICON_ERROR);
		Label iconLabel = new Label(this, SWT.NONE);
		iconLabel.setImage(image);
		reason = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		reason.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		stackTrace = new Text(this, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY);
		stackTrace.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
	}

	public void setStatus(IStatus status) {
		reason.setText(status.getMessage());
		stackTrace.setText(getStackTrace(status.getException()));
	}

	private String getStackTrace(Throwable throwable) {
		// a status may carry no exception
		if (throwable == null) {
			return "";
		}
		// The trace is printed into an in-memory StringWriter, and flushing before toString makes
		// sure no buffered output is lost.
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		printWriter.close();
		return writer.toString();
	}

}

/*
 * Shows a bar that tells whether the current document is locked, with a red background while it
 * is. setDocument moves the property listener from the old document to the new one. Each lock
 * state change event then triggers updateUI, which reads the lock state and restyles the label on
 * the UI thread.
 */
package com.belravan.papertool.ui.thumbnails;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.Activator;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DocumentQuickInfoComposite extends Composite implements
		IListener<PropertyChangeEvent> {

	private IAnotoDocument doc;

	private Label state;

	/**
	 * Light red used behind the label while the document is locked.
	 */
	static final RGB LOCKED_BACKGROUND = new RGB(255, 127, 127);

	public DocumentQuickInfoComposite(Composite parent, int style) {
		super(parent, style);
		init(parent);
		// The document's listener is removed with the banner, so no lock event reaches it after.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (doc != null) {
					doc.removePropertyListener(DocumentQuickInfoComposite.this);
				}
			}
		});
	}

	private void init(Composite parent) {
		this.state = new Label(parent, SWT.BORDER);
		// Starts with the unlocked text, since no document is set yet and updateUI does nothing
		// until one is.
		this.state.setText(getDocumentLockText(false));
		this.state.setLayoutData(new GridData(SWT.FILL,
				SWT.DEFAULT, true, false));
		updateUI();
	}

	public void setDocument(IAnotoDocument doc) {
		if (this.doc != null) {
			this.doc.removePropertyListener(this);
		}
		this.doc = doc;
		this.doc.addPropertyListener(this);
		updateUI();
	}

	public void handleEvent(PropertyChangeEvent event) {
		if ("anotodocument.lock.state.change" == event.getPropertyName()) {
			updateUI();
		}
	}

	private void updateUI() {
		if (doc != null) {
			// Posted with asyncExec so events raised off the UI thread can still change the label;
			// the lock state is read when the runnable runs, not when the event arrived.
			this.getDisplay().asyncExec(new Runnable() {
				public void run() {
					state.setText(getDocumentLockText(doc.isLocked()));
					state.setBackground(getBackground(doc.isLocked()));
				}
			});
		}
	}

	protected String getDocumentLockText(boolean locked) {
		return locked ? "This document is LOCKED" : "This document is unlocked";
	}

	private Color getBackground(boolean locked) {
		// The locked colour comes from the plugin's shared colour manager; the unlocked case uses
		// the system widget background.
		return locked ? Activator.getDefault()
				.getColorManager().getColor(LOCKED_BACKGROUND) : this
				.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

}

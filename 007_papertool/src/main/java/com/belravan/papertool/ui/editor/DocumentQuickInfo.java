/*
 * Shows a document's lock state above a content area. The composite's FormLayout places an info
 * bar across the top and the body below it. setEditor registers this as a property listener on the
 * editor's document and refreshes at once. Each refresh reads the lock state on the calling
 * thread, stores the text and hidden flag, and then applies them to the widgets later on the
 * display thread. When the document is unlocked, the info bar collapses to zero height and the
 * body takes its space.
 */
package com.belravan.papertool.ui.editor;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Component to show some quick info for a document. Currently just shows if the
 * document is locked.
 *
 * It listens to property changes of the document and has the following view responsibilities:
 * 	Show info text
 * 	Set info visible or not.
 * 	Show a draw area
 */
public class DocumentQuickInfo extends Composite implements IListener<PropertyChangeEvent> {

	private PaperEditor editor;
	private Composite infoComposite;
	private CLabel info;
	private boolean hidden;
	private Composite body;
	private String text;

	public DocumentQuickInfo(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		text = null;
		// Both children must exist before the FormData below, because the body's top attachment
		// refers to infoComposite.
		initInfoComposite();
		initBody();
		FormData data1 = new FormData();
		data1.bottom = new FormAttachment(100, 0);
		data1.left = new FormAttachment(0, 0);
		data1.right = new FormAttachment(100, 0);
		// The body hangs from the bar's bottom edge, so it grows upward when the bar's height
		// drops to 0.
		data1.top = new FormAttachment(infoComposite, 0, SWT.BOTTOM);
		body.setLayoutData(data1);

		FormData data2 = new FormData();
		data2.left = new FormAttachment(0, 0);
		data2.right = new FormAttachment(100, 0);
		data2.top = new FormAttachment(0, 0);
		infoComposite.setLayoutData(data2);
	}

	public Composite getBody() {
		return body;
	}

	private void initBody() {
		body = new Composite(this, SWT.NONE);
		body.setLayout(new FillLayout());
	}

	private void initInfoComposite() {
		infoComposite = new Composite(this, SWT.BORDER);
		infoComposite.setLayout(new GridLayout());
		info = new CLabel(infoComposite, SWT.NONE);
		info.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private void setHideInfo(boolean hide) {
		hidden = hide;
	}

	public void setEditor(PaperEditor paperEditor) {
		editor = paperEditor;
		// The editor must already hold a document. Registering before the first update lets later
		// lock changes trigger handleEvent.
		editor.getDocument().addPropertyListener(this);
		updateUI();
	}

	private void updateUI() {
		IAnotoDocument doc = editor.getDocument();
		updateInfoFromDocument(doc);
		// The fields text and hidden are read when the runnable runs. If two updates are queued,
		// both apply the latest values.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
		// Null text leaves the old label text in place, but the bar is collapsed in that case.
		if (text != null) {
			info.setText(text);
		}
		// collapse the info area when hidden
		FormData data = (FormData) infoComposite.getLayoutData();
		// Height 0 hides the bar. SWT.DEFAULT restores its preferred height.
		data.height = hidden ? 0 : SWT.DEFAULT;
		infoComposite.setLayoutData(data);
		// Without layout() the new height would not move the bar or the body.
		layout();
			}
		});
	}

	private void updateInfoFromDocument(IAnotoDocument doc) {
		text = doc.isLocked() ? "This document is locked" : null;
		setHideInfo(!doc.isLocked());
	}

	public void handleEvent(PropertyChangeEvent event) {
		if ("anotodocument.lock.state.change" == event.getPropertyName()) {
			updateUI();
		}
	}
}

/*
 * Hosts the paper editor in a stack of two pages. One is a status page with a task label, a
 * progress indicator and hidden error details; the other is a viewer page that callers fill
 * through getViewerParent. After setDocument, the composite listens to the document and its load
 * state. A load-state change is handed to the UIUpdater built for this composite, and updateUI
 * picks the page from the state. Listener registration is undone both when the document is
 * replaced and when the composite is disposed.
 */
package com.belravan.papertool.ui.editor;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.ErrorDetailsComposite;
import com.belravan.papertool.ui.IUIUpdatable;
import com.belravan.papertool.ui.UIUpdater;

import java.beans.PropertyChangeEvent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PaperEditorComposite extends Composite 
	implements IListener<PropertyChangeEvent>, IUIUpdatable {

	private StackLayout layout;
	private Composite viewer;
	/**
	 * Field initializers run after the superclass constructor, so getDisplay already returns this
	 * widget's display here.
	 */
	private UIUpdater updater = new UIUpdater(getDisplay(), this);
	private Composite status;
	private IAnotoDocument doc;
	ProgressIndicator progress;
	Label task;
	private ErrorDetailsComposite errorDetails;

	public PaperEditorComposite(Composite parent, int style) {
		super(parent, style);
		layout = new StackLayout();
		this.setLayout(layout);
		status = new Composite(this, SWT.NONE);
		status.setLayout(new GridLayout(1, false));
		task = new Label(status, SWT.NONE);
		task.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		progress = new ProgressIndicator(status, SWT.NONE);
		progress.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		errorDetails = new ErrorDetailsComposite(status, SWT.NONE);
		errorDetails.setLayoutData(new GridData(GridData.FILL_BOTH));
		errorDetails.setVisible(false);
		viewer = new Composite(this, SWT.NONE);
		viewer.setLayout(new FillLayout());
		
		// On dispose the composite detaches from the current document, so the document no longer
		// notifies a disposed widget.
		this.addDisposeListener(new DisposeListener(){

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (doc != null) {
					doc.removePropertyListener(PaperEditorComposite.this);
					doc.getLoadState().removeLoadStateListener(PaperEditorComposite.this);
				}
			}});
		// The status page is shown first, so nothing appears in the viewer until updateUI sees the
		// loaded state.
		layout.topControl = status;
		layout();
	}
	
	public Composite getViewerParent() {
		return viewer;
	}

	/**
	 * Listeners move from the previous document to the new one. A null argument throws at
	 * addPropertyListener after the old listeners are already removed. updateUI runs at once so
	 * the page matches a document that has already loaded or failed.
	 */
	public void setDocument(final IAnotoDocument doc) {
		if (this.doc != null) {
			this.doc.removePropertyListener(this);
			this.doc.getLoadState().removeLoadStateListener(this);
		}
		this.doc = doc;
		doc.addPropertyListener(this);
		doc.getLoadState().addLoadStateListener(this);
		updateUI();
	}
	
	public void handleEvent(final PropertyChangeEvent event) {
		// The property name is compared by reference, so only the identical interned String
		// triggers an update; every other property change is ignored.
		if ("loadstate.state" == event.getPropertyName()) {
			updater.update();
		} 
	}
	
	public void updateUI() {
		// Requires setDocument to have been called first, because doc is read without a null
		// check. Any state other than the two handled below keeps the status page up without
		// showing an error.
		int state = doc.getLoadState().getState();
		// 2 = loaded, 16 = failed to load
		if (state == 2) {
			layout.topControl = viewer;
		} else {
			layout.topControl = status;
			if (state == 16) {
				showError();
			}
		}
		layout();
	}

	/**
	 * Does nothing when the load state holds no exception. Otherwise it ends the progress display,
	 * clears the task text and fills the error details with an ERROR status that carries the
	 * exception's message and the exception itself.
	 */
	private void showError() {
		Exception error = doc.getLoadState().getError();
		if (error != null) {
			progress.done();
			task.setText("");
			progress.showError();
			errorDetails.setVisible(true);
			errorDetails.setStatus(new Status(IStatus.ERROR,"com.belravan.papertool.ui",error.getMessage(),error));
		}
		
	}
	
	public ProgressIndicator getProgressIndicator() {
		return progress;
	}
	
	public Label getTaskLabel() {
		return task;
	}
}

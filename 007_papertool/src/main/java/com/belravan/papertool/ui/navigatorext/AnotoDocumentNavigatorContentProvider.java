/*
 * Feeds the navigator tree and loads documents lazily: a resource without a usable open document
 * gets a placeholder child while a background Job opens it. Load-state events then refresh that
 * resource on the UI thread, so getChildren runs again. Folders list their members, documents list
 * their page templates and templates list their children. inputChanged must run before any load or
 * model event, since the tree field it sets is used by the job and by handleEvent.
 */
package com.belravan.papertool.ui.navigatorext;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class AnotoDocumentNavigatorContentProvider implements
		ITreeContentProvider, IListener<PropertyChangeEvent>, ITreeViewerListener {

	/**
	 * Shared placeholder; the job's error path removes exactly this element before adding the
	 * exception.
	 */
	private static final Object[] LOADING = new Object[] { "Loading..." };

	private static final String USERDATA_FOLDER_NAME = "src/.userdata";
	TreeViewer tree;

	public AnotoDocumentNavigatorContentProvider() {
	}

	@Override
	public Object[] getChildren(Object parentElement) {

		if (parentElement instanceof IFolder) {
			try {
				return ((IFolder) parentElement).members();
			} catch (Exception e) {
				return new Object[0];
			}
		}

		if (parentElement instanceof IResource) {
			IResource resource = (IResource) parentElement;
			String path = resource.getLocation().toOSString();
			IAnotoDocument doc = AnotoDocumentFactory.getDefault()
					.getOpenDocument(path, this);

			// State 8, a disposed document or no document at all start a new load; otherwise the
			// provider listens to the document and answers by state: 2 gives the templates, 16 the
			// stored error, anything else the placeholder.
			if (doc != null && !doc.isDisposed()
					&& doc.getLoadState().getState() != 8) {
				// wait for changes in the model
				doc.addPropertyListener(this);

				if (doc.getLoadState().getState() == 2) {
					// update after model load
					String docName = new File(doc.getPath()).getName();
					if (docName.toLowerCase().contains("_pen")) {
						return doc.getPageTemplates().toArray();
					} else {
						// user data folder first, then the page templates
						int numTemplates = doc.getPageTemplates().size();
						// One extra slot holds the user data folder: x.afd with 3 templates gives
						// 4 children, the first being the project folder
						// src/.userdata/x_afd/userdata, a handle that need not exist.
						Object[] children = new Object[numTemplates + 1];
						String userDataPath = USERDATA_FOLDER_NAME + "/"
								+ docName.replace('.', '_') + "/userdata";
						children[0] = resource.getProject().getFolder(
								userDataPath);
						System.arraycopy(doc.getPageTemplates().toArray(), 0,
								children, 1, numTemplates);

						return children;
					}
				} else if (doc.getLoadState().getState() == 16)
					return new Object[] { doc.getLoadState().getError() };
				else
					return LOADING; // show some kind of "not yet loaded"
									// message
			} else {
				// start the load process
				loadDoc(path, resource);

				return LOADING;
			}
		}

		if (parentElement instanceof IPageTemplate)
			return ((IPageTemplate) parentElement).getAllChildren().toArray();

		return new Object[0];
	}

	/**
	 * Start the asynchronous load process of the document
	 * 
	 */
	private void loadDoc(final String path, final IResource resource) {

		// Opens the document off the UI thread, subscribes to load-state changes, then refreshes
		// once so that a state reached before subscribing still shows.
		Job j = new Job(java.text.MessageFormat.format("Loading {0}",
				new Object[] { path })) {

			protected IStatus run(IProgressMonitor monitor) {
				try {
					IAnotoDocument doc = AnotoDocumentFactory.getDefault()
							.open(monitor, path, true, true,
									AnotoDocumentNavigatorContentProvider.this);

					doc.getLoadState().addLoadStateListener(
							new IListener<PropertyChangeEvent>() {
								public void handleEvent(PropertyChangeEvent event) {
									// This call and the one after subscribing bind to the job's
									// own updateFromLoadState, not the provider's empty method.
									if (event.getPropertyName() == "loadstate.state")
										updateFromLoadState(doc);
								}
							});

					updateFromLoadState(doc);

				} catch (final Exception e) {
					e.printStackTrace();
					// Replace the placeholder with the error, as for load state 16.
					tree.getControl().getDisplay().asyncExec(new Runnable() {
						public void run() {
							tree.remove(resource, LOADING);
							tree.add(resource, e);
						}
					});
				}

				// The job reports OK even when opening throws; the exception goes to the stack
				// trace and is shown in place of the placeholder.
				return Status.OK_STATUS;
			}

			/**
			 * Refresh the resource in the tree on load state change
			 * 
			 * @param doc
			 */
			public void updateFromLoadState(IAnotoDocument doc) {
				// asyncExec moves the refresh onto the UI thread; passing true also updates the
				// labels of existing items.
				tree.getControl().getDisplay().asyncExec(new Runnable() {
					public void run() {
						tree.refresh(resource, true);
					}
				});

			}

		};

		j.setUser(false);
		j.schedule();
	}

	void updateFromLoadState(IAnotoDocument doc) {
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Documents, folders and resources with the extension afd in any case report children, so
		// an unloaded file still shows an expand arrow.
		if (element instanceof IFolder || element instanceof IAnotoDocument)
			return true;

		if (element instanceof IResource) {
			String extension = ((IResource) element).getFileExtension();
			return extension != null && extension.toLowerCase()
					.equals("afd");
		}

		if (element instanceof IPageTemplate)
			return !((IPageTemplate) element).getAllChildren().isEmpty();

		return false;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Top-level elements follow the same rules as the children of the input.
		return getChildren(inputElement);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The cast requires a TreeViewer; the provider registers itself as a tree listener on
		// every input change.
		tree = (TreeViewer) viewer;
		tree.addTreeListener(this);
	}

	/**
	 * Document has changed -- manage update here
	 */
	public void handleEvent(final PropertyChangeEvent event) {

		// A change in a collection refreshes the collection's parent element; any other source
		// refreshes itself.
		tree.getControl().getDisplay().asyncExec(new Runnable() {
			public void run() {
				Object source = event.getSource();

				if (source instanceof IBaseCollection) {
					tree.refresh( ((IBaseCollection) source).getParent());
				} else {
					tree.refresh(source);
				}
			}
        });
	}
	

	public void treeCollapsed(TreeExpansionEvent event) {
	}

	public void treeExpanded(TreeExpansionEvent event) {
	}

}

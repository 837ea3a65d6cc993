/*
 * Shows the edited page model as a tree in the outline view and keeps that tree and the editor's
 * selection in step. The constructor subscribes to the editor's selection provider, the model's
 * property changes and the document's load state, and dispose removes all three. Events from the
 * current page, a collection or the load state rebuild the whole tree from the model, events from
 * an element refresh its single node, and selections from the editor are mapped to model objects
 * and patched into the tree's selection. Rebuilds and node refreshes are posted to the display
 * thread with asyncExec.
 */
package com.belravan.papertool.ui.parts.outline;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.ILoadState;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.PaperElementLabelProvider;
import com.belravan.papertool.ui.SelectionDiff;
import com.belravan.papertool.ui.editor.PaperEditor;
import com.belravan.papertool.ui.editor.PaperEditorContextMenuProvider;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class PageOutlinePage 
		extends ContentOutlinePage
		implements IAdaptable, IListener<PropertyChangeEvent> {
	public final static String MENU_ID = "com.belravan.papertool.uioutline.menu";
	
	/** The Paper Editor this outline is attached to */
	private final PaperEditor paperEditor;
	
	/** A TreeViewer that shows the outline in a tree.  Convenient reference to superclass's internal binding */
	private TreeViewer viewer;

	private boolean inSelection;
	
	public PageOutlinePage(PaperEditor paperEditor, EditPartViewer editPartViewer) {
		this.paperEditor = paperEditor;
		paperEditor.getSite().getSelectionProvider().addSelectionChangedListener(this);
		paperEditor.getModel().addPropertyListener(this);
		paperEditor.getModel().getUnderlyingDocument().getLoadState().addLoadStateListener(this);
	}
	
	private void initMenu() {
		PaperEditorContextMenuProvider provider = new PaperEditorContextMenuProvider(getSite(), paperEditor.getActionRegistry());
		Menu menu = provider.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(MENU_ID, provider, viewer);		
	}
	
	@Override
	public void dispose() {
		paperEditor.getModel().getUnderlyingDocument().getLoadState().removeLoadStateListener(this);
		paperEditor.getModel().removePropertyListener(this);
		paperEditor.getSite().getSelectionProvider().removeSelectionChangedListener(this);
	}
	
	@SuppressWarnings("unchecked")
	public void selectionChanged(SelectionChangedEvent event) {
		// Events this page fires itself are not mapped back, and nothing is mapped before
		// createControl has built the tree.
		if (event.getSelectionProvider() != this && viewer != null) {
			IStructuredSelection selEvent = (IStructuredSelection) event.getSelection();
			List elements = new ArrayList();
			for (Object key : selEvent) {
				// Edit parts from the graphical editor are replaced by their model objects so they
				// match the tree's elements.
				if (key instanceof EditPart) {
					elements.add(((EditPart) key).getModel());
				} else {
					elements.add(key);
				}
			}
			IStructuredSelection selection = new StructuredSelection(elements);
			
			IStructuredSelection oldSelection = (IStructuredSelection) viewer.getSelection();
			
			// The diff is limited to IPaperElement entries and applied as a patch to the old tree
			// selection; an empty diff leaves the tree alone, and the true flag reveals the
			// selected items.
			SelectionDiff diff = new SelectionDiff(oldSelection, selection, new SelectionDiff.ClassFilter(IPaperElement.class));
			if (!diff.isEmpty()) {
				IStructuredSelection newSelection = diff.patch(oldSelection);
	
				viewer.setSelection(newSelection, true);
			}
		}
		// The superclass passes the event on to this page's own selection listeners.
		super.selectionChanged(event);
	}
	
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		// Only the editor's command stack is offered; any other adapter request gets null.
		if (adapter == CommandStack.class) {
			return paperEditor.getCommandStack();
		}		
		return null;
	}
	
	public void createControl(Composite parent) {
		super.createControl(parent);
		/* initialize the tree viewer */
		viewer = getTreeViewer();
		viewer.setLabelProvider(new PaperElementLabelProvider());
		viewer.setContentProvider(new PaperElementContentProvider());
		resetOutline();
		initMenu();
	}

	public void handleEvent(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof CurrentPageTemplate
				|| evt.getSource() instanceof IBaseCollection
				|| evt.getSource() instanceof ILoadState) {
			resetOutline();
		} else if (evt.getSource() instanceof IPaperElement) {
			refreshElement(evt.getSource());
		}
	}
	
	private void resetOutline() {
		// Runs on the UI thread, since change events may come from other threads. The input is
		// always the whole model. Before createControl there is no tree yet; createControl resets it.
		if (getTreeViewer() == null) {
			return;
		}
		getTreeViewer().getControl().getDisplay().asyncExec(new Runnable() {
			public void run() {
				getTreeViewer().setInput(paperEditor.getModel());
				getTreeViewer().expandAll();
			}
		});
	}
	
	private void refreshElement(final Object element) {
		System.err
				.println("REFRESH");
		// Only the changed element's node is refreshed, then the tree is expanded again.
		getTreeViewer().getControl().getDisplay().asyncExec(new Runnable() {
			public void run() {
				getTreeViewer().refresh(element);
				getTreeViewer().expandAll();
			}
		});
	}
	
	

}

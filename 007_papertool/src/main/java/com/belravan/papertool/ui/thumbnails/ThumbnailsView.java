/*
 * Shows the pages of the document open in the active editor as owner-drawn thumbnails in a
 * single-column table, with one page per editor that adapts to CurrentPageTemplate. Selecting a
 * row makes that stride's template current, and document property and load-state events refresh
 * either one template or the whole list on the UI thread. The context menu and drag-and-drop
 * reorder or edit pages through the editor's command stack, so the page needs that stack before
 * its control is built. A boolean stored in the document's extra properties chooses between
 * expanded and plain strides.
 */
package com.belravan.papertool.ui.thumbnails;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IChild;
import com.belravan.papertool.model.IPageSet;
import com.belravan.papertool.model.IPageStride;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPageTemplateList;
import com.belravan.papertool.model.PageStrideCollection;
import com.belravan.papertool.model.PageTemplateList;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.IUIUpdatable;
import com.belravan.papertool.ui.PapertoolTabbedPropertySheetPageContributor;
import com.belravan.papertool.ui.UIUpdater;
import com.belravan.papertool.ui.dnd.LocalTransfer;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Keeps one ThumbnailsPage per editor part and switches between them as editors activate; parts
 * without a CurrentPageTemplate adapter get the default message page.
 */
public class ThumbnailsView extends PageBookView {
	static final int FIXED_WIDTH = 110;
	static final int MAX_HEIGHT = 300;
	static final int INSET = 4;
	/**
	 * Key into the document's extra properties, read by isExpanded, and also matched against
	 * property names of change events whose source is a Map in updateUI(PropertyChangeEvent).
	 */
	public static final String EXPANDED_STATE = "thumbnail.expanded";

	@Override
	public void init(IViewSite site)
			throws PartInitException {
		// getSite() is only usable after super.init, so registering this view as a part listener
		// has to follow it.
		super.init(site);
		getSite().getPage().addPartListener(this);
	}

	/**
	 * A missing property gives null, which Boolean.parseBoolean turns into false, so documents
	 * default to the plain stride list.
	 */
	public static boolean isExpanded(IAnotoDocument document) {
		return Boolean.parseBoolean(document.getExtraProperty(EXPANDED_STATE));
	}

	/**
	 * Supplies the table rows as IPageStride objects, which the selection, drag and update code
	 * cast back to IPageStride.
	 */
	public class ThumbnailContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object inputElement) {
			// Any input that is not an IAnotoDocument, or a document still loading, yields an
			// empty table rather than null.
			Object[] pageTemplates = new Object[0];
			if (inputElement instanceof IAnotoDocument) {
				IAnotoDocument input = (IAnotoDocument) inputElement;
				// only list pages once the document has finished loading
				if (input.getLoadState().getState() == 2) {
					IPageTemplateList originalList = input.getPageTemplateList();
					// The expanded flag decides whether getExpandedPageStrides or getPageStrides
					// feeds the rows.
					if (isExpanded(input)) {
						pageTemplates = originalList.getExpandedPageStrides()
								.toArray();
					} else {
						pageTemplates = originalList.getPageStrides().toArray();
					}
				}
			}
			return pageTemplates;
		}

		public void dispose() {

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

	}

	@Override
	public void setFocus() {
	}

	@Override
	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		page.setMessage("This view lists all pages of a paper tool document");
		return page;
	}

	/**
	 * initPage must run before createControl because createControl calls getSite(), and
	 * setCommandStack must too, since createControl throws IllegalStateException when the stack is
	 * null. If the part adapts to CurrentPageTemplate but not to CommandStack, page creation fails
	 * with that exception.
	 */
	@Override
	protected PageRec doCreatePage(IWorkbenchPart part) {
		ThumbnailsPage page;
		Object adapter = part.getAdapter(CurrentPageTemplate.class);
		if (adapter != null) {
			CurrentPageTemplate document = (CurrentPageTemplate) adapter;
			page = new ThumbnailsPage(document);
			initPage(page);
			page.setCommandStack(part
					.getAdapter(CommandStack.class));
			page.createControl(getPageBook());
			return new PageRec(part, page);
		}
		return null;
	}

	/**
	 * Disposing the page detaches its property and load-state listeners from the document before
	 * the record is released.
	 */
	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		IPage page = pageRecord.page;
		page.dispose();
		pageRecord.dispose();
	}

	@Override
	protected IWorkbenchPart getBootstrapPart() {
		// The active editor seeds the first page; with no workbench page there is nothing to show.
		IWorkbenchPage page = getSite().getPage();
		if (page != null) {
			return page.getActiveEditor();
		}
		return null;
	}

	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		// Only parts that can create a ThumbnailsPage in doCreatePage are tracked by the page
		// book.
		if (part.getAdapter(CurrentPageTemplate.class) != null) {
			return true;
		}
		return false;
	}

	public class ThumbnailsPage extends Page implements
			IListener<PropertyChangeEvent>, IUIUpdatable {
		/**
		 * Shared with the editor: selecting a row writes the current template here, and its events
		 * drive the table's selection and refresh.
		 */
		private CurrentPageTemplate document;
		private Composite control;
		private TableViewer pageList;
		private CommandStack commandStack;
		/**
		 * Created in createControl; updateUI tells it which templates are visible, and event
		 * handling clears its cache.
		 */
		private ThumbnailLabelProvider thumbnailLabelProvider;

		public ThumbnailsPage(CurrentPageTemplate document) {
			this.document = document;
			// The same handleEvent receives both property changes and load-state changes, and
			// dispose removes both registrations.
			document.addPropertyListener(this);
			document.getUnderlyingDocument().getLoadState()
					.addLoadStateListener(this);
		}

		public void createControl(Composite parent) {

			if (commandStack != null && document != null) {
				control = new Composite(parent, SWT.NONE);
				GridLayout layout = new GridLayout(1, false);
				layout.marginHeight = 0;
				layout.marginWidth = 0;
				layout.verticalSpacing = 0;
				control.setLayout(layout);
				// SWT.MULTI lets several strides be removed, copied or dragged at once.
				pageList = new TableViewer(control, SWT.H_SCROLL | SWT.V_SCROLL
						| SWT.MULTI);
				pageList.getControl().setLayoutData(
						new GridData(GridData.FILL_BOTH));
				// The updater is bound to the table's display and calls back into this page as its
				// IUIUpdatable.
				UIUpdater updater = new UIUpdater(pageList.getControl()
						.getDisplay(), this);
				thumbnailLabelProvider = new ThumbnailLabelProvider(updater);
				pageList.setLabelProvider(thumbnailLabelProvider);
				pageList.setContentProvider(new ThumbnailContentProvider());
				// The input is the IAnotoDocument itself, which the content provider needs in
				// order to return rows.
				pageList.setInput(document.getUnderlyingDocument());

				pageList.addSelectionChangedListener(new ISelectionChangedListener() {

					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						// With a multi-row selection only the first stride's template becomes
						// current.
						if (!event.getSelection().isEmpty()) {

							IPageStride stride = (IPageStride) ((IStructuredSelection) event
									.getSelection()).getFirstElement();
							IPageTemplate template = stride.getTemplate();
							document.setCurrent(template);
						}
					}

				});

				////////////////////////
				// Menu
				////////////////////////
				MenuManager showMenuManager = new MenuManager("Show");
				// The submenu is rebuilt on every showing with one ExpandAction per flag value,
				// true and false.
				showMenuManager.setRemoveAllWhenShown(true);
				showMenuManager.addMenuListener(new IMenuListener() {

					@Override
					public void menuAboutToShow(IMenuManager manager) {
						manager.add(new ExpandAction(document
								.getUnderlyingDocument(), true));
						manager.add(new ExpandAction(document
								.getUnderlyingDocument(), false));
					}
				});

				MenuManager menuManager = new MenuManager("#PopupMenu");
				// Rebuilding the popup each time it opens gives the remove and copy actions a
				// fresh snapshot of the selected strides.
				menuManager.setRemoveAllWhenShown(true);
				menuManager.addMenuListener(new IMenuListener() {

					@Override
					public void menuAboutToShow(IMenuManager manager) {
						manager.add(new NewPageAction(commandStack, document));
						manager.add(new RemovePagesAction(commandStack, document, getSelectedPages()));
						manager.add(new Separator());
						manager
								.add(new EditPageTemplateListAction(
										commandStack, document
												.getUnderlyingDocument()));
						manager.add(new BatchCopyAction(commandStack, document, getSelectedPages()));
						manager.add(new Separator());
						// The Show submenu is offered only when the template list has strides.
						if (document.getUnderlyingDocument()
								.getPageTemplateList().hasStrides()) {
							manager.add(showMenuManager);
							manager.add(new Separator());
						}

						// The property dialog works on the view's selection provider, not directly
						// on this table.
						manager.add(new PropertyDialogAction(getSite()
								.getShell(), ThumbnailsView.this
								.getSelectionProvider()));

					}
				});
				menuManager.createContextMenu(pageList.getControl());
				pageList.getControl().setMenu(menuManager.getMenu());
				
				////////////////////////
				// End Menu
				////////////////////////

				// single fixed-width column holding the thumbnails
				new TableColumn(pageList.getTable(), SWT.NULL, 0);
				// A TableLayout with one fixed 127-pixel, non-resizable column, followed by
				// layout(), so the thumbnails get their width before painting.
				TableLayout layout2 = new TableLayout();		
				pageList.getTable().setLayout(layout2);
				
				ColumnPixelData colData = new ColumnPixelData(127, false);
				layout2.addColumnData(colData);
				
				pageList.getTable().layout();

 				// Publishes the table's selection to the workbench, which the property sheet and
 				// PropertyDialogAction rely on.
 				getSite().setSelectionProvider(pageList);
				// Hooks SWT measure and paint events so the label provider draws each row itself.
				OwnerDrawLabelProvider.setUpOwnerDraw(pageList);
				addDragAndDropSupport(pageList);
				// Selects the current template's row right away instead of waiting for the first
				// change event.
				updateSelection();

			} else {
				throw new IllegalStateException(
						"Command stack/document equals null");
			}

		}

		/**
		 * Finds the visible row range from the items under the top and bottom pixel rows of the
		 * client area. For example, with rows 3 to 7 in view, templates 3..7 become eligible for
		 * update. An empty area at the top gives lower bound 0, and an empty area at the bottom
		 * gives itemCount-1. An empty table gives upper bound -1, so no templates are marked.
		 */
		public void updateUI() {
			// Events can arrive after the workbench display has shut down, and the table must not
			// be touched then.
			if (getPageBook().getDisplay().isDisposed()) {
				return;
			}
			Rectangle bounds = pageList.getTable().getClientArea();
			TableItem upperItem = pageList.getTable().getItem(
					new Point(0, bounds.y));
			TableItem lowerItem = pageList.getTable().getItem(
					new Point(0, bounds.y + bounds.height - 1));
			int lowerBound = upperItem == null ? 0 : pageList.getTable()
					.indexOf(upperItem);
			int upperBound = lowerItem == null ? pageList.getTable()
					.getItemCount() - 1 : pageList.getTable().indexOf(
					lowerItem);
			ArrayList<IPageTemplate> pagesNeedingUpdate = new ArrayList<IPageTemplate>();
			for (int i = lowerBound; i <= upperBound; i++) {
				pagesNeedingUpdate
						.add(((IPageStride) pageList.getElementAt(i))
								.getTemplate());
			}
			thumbnailLabelProvider.setEligableForUpdate(pagesNeedingUpdate
					.toArray(new IPageTemplate[pagesNeedingUpdate.size()]));
			pageList.refresh();
		}

		private void addDragAndDropSupport(final TableViewer pageList) {
			ViewerDropAdapter dropAdapter = new ViewerDropAdapter(pageList) {

				@Override
				public boolean performDrop(Object data) {

					IAnotoDocument doc = document.getUnderlyingDocument();
					IPageStride currentTarget = (IPageStride) getCurrentTarget();

					// A drop on empty space targets the next unassigned page after the last page
					// set, which appends the dragged pages at the end. A drop on a row inserts
					// them before that row's first page.
					IPageSet lastPG = doc.getPageTemplateList().getPageStrides().last().getPageSet();
					int moveTarget = currentTarget == null ? lastPG.getNextUnassignedPage(lastPG.getFirstPage()) : currentTarget
							.getPageSet().getFirstPage();

					// data is the viewer selection that dragSetData put into the transfer.
					List<IPageStride> strides = ((IStructuredSelection) data)
							.toList();
					IPageStride[] strides2 = new IPageStride[strides.size()];
					for (int i = 0; i < strides2.length; i++) {
						strides2[i] = strides.get(i);
					}
					// Moves run on a working copy, so the real list changes only when the command
					// executes.
					IPageTemplateList copy = doc.getPageTemplateList()
							.createWorkingCopy();
					copy.movePagesBefore(strides2, moveTarget);
					// The expanded view accepts any order. Otherwise the validator must confirm
					// that the copy can be reached from the current list by valid moves.
					boolean valid = isExpanded(doc)
							|| PageTemplateList.DEFAULT_VALIDATOR
									.canBeProducedByValidMoves(doc
											.getPageTemplateList(), copy);
					if (valid) {

						// Wrap result in a page stride collection
						PageStrideCollection list = new PageStrideCollection(
								copy);

						// Executing through the command stack applies the new stride collection as
						// an editor command.
						EditPageTemplateListAction.EditPageTemplateListCommand command = new EditPageTemplateListAction.EditPageTemplateListCommand(
								doc, list);
						commandStack.execute(command);
					} else {
						// Rejected moves are reported through the error handler under this key,
						// with the stack and document as arguments, and the drop returns false.
						ErrorHandlerActivator
								.getDefault()
								.getErrorHandler()
								.handleError(
										"com.belravan.papertool.ui:page.move.failed",
										new Object[] { commandStack, doc});
					}
					return valid;
				}

				@Override
				public boolean validateDrop(Object target, int operation,
						TransferData transferType) {
					// Empty space below the rows is a valid target when the document is not
					// locked and the transfer type is local. performDrop then moves the pages to the end.
					if (target == null) {
						return !document.getUnderlyingDocument().isLocked()
								&& LocalTransfer.getInstance().isSupportedType(
										transferType);
					}
					// A row's stride is mapped to its template so the lock check reads the
					// template's own document.
					if (target instanceof IPageStride) {
						target = ((IPageStride) target).getTemplate();
					}

					if (target instanceof IPageTemplate) {

						IPageTemplate page = (IPageTemplate) target;
						if (!(page.getDocument().isLocked())
								&& LocalTransfer.getInstance().isSupportedType(
										transferType)) {
							return true;
						} else {
							return false;
						}
					}

					return false;
				}

			};	
			
			// Shows insertion feedback and scrolls the table while dragging near its edges.
			dropAdapter.setFeedbackEnabled(true);
			dropAdapter.setScrollEnabled(true);

			DragSourceListener listener = new DragSourceListener() {

				@Override
				public void dragFinished(DragSourceEvent event) {
				}

				@Override
				public void dragSetData(DragSourceEvent event) {
					// Only the local transfer type gets data, namely the structured selection that
					// performDrop casts back.
					if (LocalTransfer.getInstance().isSupportedType(
							event.dataType)) {
						event.data = pageList.getSelection();
					}
				}

				@Override
				public void dragStart(DragSourceEvent event) {
				}

			};

			// Drag and drop use the same single transfer type, so dragged rows come back into this
			// table as the selection object.
			pageList.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE,
					new Transfer[] { LocalTransfer
					.getInstance() }, listener);
			pageList.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE,
					new Transfer[] { LocalTransfer
					.getInstance() }, dropAdapter);

		}

		protected List<IPageStride> getSelectedPages() {
			// The list elements are IPageStride rows, as the content provider returns them.
			return ((IStructuredSelection) pageList.getSelection()).toList();
		}

		public Control getControl() {
			return control;
		}

		@Override
		public void dispose() {
			super.dispose();
			document.removePropertyListener(this);
			document.getUnderlyingDocument().getLoadState()
					.removeLoadStateListener(this);
		}

		public void setFocus() {
		}

		/**
		 * A template change only moves the row selection: all rows are cleared, then the source's
		 * current index is selected. Any other event leads to a refresh, switched onto the UI
		 * thread through asyncExec when it arrives on another thread.
		 */
		public void handleEvent(final PropertyChangeEvent event) {
			// We dont need to repaint the whole document when a document's
			// current page changes.
			if ("com.belravan.papertool.template.changed" == event
					.getPropertyName()) {
				if (document.getCurrent() != null) {
					CurrentPageTemplate doc = (CurrentPageTemplate) event
							.getSource();
					pageList.getTable().deselectAll();
					pageList.getTable().select(doc.getCurrentIndex());
				}
			} else {
				if (Display.getCurrent() == null) {
					getControl().getDisplay().asyncExec(new Runnable() {
						public void run() {
							updateUI(event);
						}
					});
				} else {
					updateUI(event);
				}
			}
		}

		/**
		 * Maps an event to a refresh. The expanded flag in a Map source, or a change on a document
		 * or any child, leads to one. A template, or a child's enclosing template, limits the
		 * refresh to that template. Otherwise the cache is cleared and the input is set again.
		 */
		private void updateUI(final PropertyChangeEvent event) {
			final Object source = event.getSource();
			boolean doUpdate = false;
			IPageTemplate pageTemp = null;

			if (source instanceof Map<?, ?>) {
				// For a Map source the queued runnable's type check fails, so this case is
				// refreshed by the updateUI() call at the end, whose refresh re-reads the rows.
				if (event.getPropertyName() == EXPANDED_STATE) {
					// the expanded state changes which strides are listed
					doUpdate = true;
				}
			} else {
				// map a property change event to either a complete refresh of
				// the document or a refresh of a single element
				if (source instanceof IChild || source instanceof IAnotoDocument) {
					IChild element = (IChild) source;
					pageTemp = (IPageTemplate) (element instanceof IPageTemplate ? source
							: element.getAncestorOfType(IPageTemplate.class));
					doUpdate = true;
				}
			}
			final IPageTemplate finalTemplateToRefresh = pageTemp;
			// Determine if we need to update the ui at all
			if (doUpdate) {
				// Deferred so that several events in a row reach the table after the current UI
				// work finishes.
				pageList.getControl().getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (source instanceof IChild
								|| source instanceof IAnotoDocument) {
							// If i have a pageTemplate then just refresh the
							// pageTemplate, otherwise refresh the whole doc
							if (finalTemplateToRefresh != null) {
								thumbnailLabelProvider
										.invalidateCache(finalTemplateToRefresh);
								pageList.refresh(finalTemplateToRefresh);
							} else {
								thumbnailLabelProvider.invalidateCache();
								pageList.setInput(document
										.getUnderlyingDocument());
							}
							updateSelection();
						}
					}
				});
			}
			// Recomputes the visible range and refreshes at once, before the queued runnable runs.
			updateUI();
		}

		/**
		 * Maps the current template to its index through the document and selects that row.
		 * Nothing is deselected first, and no current template means no change.
		 */
		public void updateSelection() {
			if (document.getCurrent() != null) {
				pageList.getTable().select(
						document.getUnderlyingDocument().getIndexOfPageTemplate(
								document.getCurrent()));
			}
		}

		/**
		 * Must be called before createControl, which checks it.
		 */
		public void setCommandStack(CommandStack commandStack) {
			this.commandStack = commandStack;
		}

		public CommandStack getCommandStack() {
			return commandStack;
		}
	}

	@Override
	public Object getAdapter(Class adapter) {
		// If asked for property sheet page, return a tabbed prop sheet page
		if (adapter == IPropertySheetPage.class) {
			return new TabbedPropertySheetPage(
					PapertoolTabbedPropertySheetPageContributor.getDefault());
		} else if (adapter == CommandStack.class) {
			ThumbnailsPage currPage = getCurrentPage() instanceof ThumbnailsPage ? (ThumbnailsPage) getCurrentPage() : null;
			if (currPage != null) {
				return currPage.getCommandStack();
			}
		}

		return super.getAdapter(adapter);
	}
}

package com.belravan.papertool.ui;

import com.belravan.papertool.model.ApplicationId;
import com.belravan.sdk.penlet.PenletHelper;
import com.belravan.sdk.penlet.PenletNature;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Control for choosing Applications for use in the product.
 */
public class ApplicationIdsComposite extends Composite implements IUIUpdatable {
	/**
	 * Null until initApplicationIds is called. validate() and the Add handler both read it without
	 * checking.
	 */
	private ArrayList<ApplicationId> applicationIds;
	private TableViewer applicationIdsTable;
	private Button add;
	private Button remove;
	private Combo applications;
	private TitleAreaDialog errorHandler;
	private String groupName;

	public ApplicationIdsComposite(Composite parent, int style) {
		super(parent, style);
		initUI();
	}

	/**
	 * Get smallest free ID >= 1.
	 * 
	 * @param applicationIds
	 * @return the free application id
	 */
	public static Integer findFreeAppId(Collection<ApplicationId> applicationIds) {
		// Duplicate ids collapse in the map, so size counts distinct ids. Those ids cannot fill
		// all of 1..size+1, so the loop always returns. For example, {1,2,4} gives 3, {1,2,3}
		// gives 4, and an empty input gives 1.
		SortedMap<Integer, String> appids = getSortedMap(applicationIds);
		int size = appids.size();

		// search for free range, appids start at 1.
		for (int i = 1; i < (size + 2); i++) {
			if (!appids.containsKey(i)) {
				return i;
			}
		}

		// else return next highest ID.
		return appids.lastKey() + 1;
	}

	/**
	 * Create a sorted map of application id key->class name value for input.
	 * 
	 * @param applicationIds
	 */
	public static SortedMap<Integer, String> getSortedMap(Collection<ApplicationId> applicationIds) {
		// When ids are duplicated, the class name of the last entry wins.
		SortedMap<Integer, String> results = new TreeMap<Integer, String>();
		for (ApplicationId a:applicationIds) {
			results.put(a.getId(), a.getClassName());
		}
		return results;
	}

	/**
	 * Setup application id list widget.
	 * 
	 * @param applicationIds
	 *            map of id to class name
	 */
	public void initApplicationIds(SortedMap<Integer, String> applicationIds) {
		this.applicationIds = new ArrayList<ApplicationId>();

		// copy incoming entries into ApplicationId objects.
		for (Map.Entry<Integer, String> entry : applicationIds.entrySet()) {
			// The input keys are unique, so the freshly built list never starts with a duplicate
			// id.
			ApplicationId a = new ApplicationId(entry.getKey(), entry.getValue());
			this.applicationIds.add(a);
		}
		updateFromModel();
	}

	/**
	 * Get application id values.
	 * 
	 * @return Returns a sorted map of id -> penlet class name.
	 */
	public SortedMap<Integer, String> getApplicationIds() {
		// Duplicate ids collapse here, and the later entry in the list wins.
		SortedMap<Integer, String> result = new TreeMap<Integer, String>();
		for (ApplicationId a : applicationIds) {
			result.put(a.getId(), a.getClassName());
		}
		return result;
	}

	private void updateFromModel() {
		if(applicationIds != null){
			// Build a sorted copy of applicationIds; the viewer's sorter orders the table.
			Set<ApplicationId> sortedApplicationIds = new TreeSet<ApplicationId>(new ApplicationIdComparator(true));
			sortedApplicationIds.addAll(applicationIds);
			applicationIdsTable.setInput(applicationIds);
		}
	}

	/**
	 * Initialize the UI.
	 */
	private void initUI() {
		// Selection changes in the table go through the updater, so the Remove button and the
		// error message stay current.
		final UIUpdater updater = new UIUpdater(getDisplay(), this);

		// Two columns: the table and Remove share the first row, and the combo and Add share the
		// second.
		GridLayout layout = new GridLayout(2, false);
		setLayout(layout);

		// Application IDs
		applicationIdsTable = new TableViewer(this, SWT.FULL_SELECTION | SWT.BORDER);
		applicationIdsTable.getTable().setLinesVisible(true);
		applicationIdsTable.getTable().setHeaderVisible(true);

		final TableViewerColumn applicationIdsColumn = new TableViewerColumn(applicationIdsTable, SWT.CENTER);
		// Each column has its own editing support, chosen by the ID or CLASS_NAME constant.
		applicationIdsColumn.setEditingSupport(new ApplicationClassNameEditingSupport(applicationIdsTable,ApplicationClassNameEditingSupport.ID));
		applicationIdsColumn.getColumn().setResizable(true);
		applicationIdsColumn.getColumn().setWidth(60);
		applicationIdsColumn.getColumn().setText("App Id");

		TableViewerColumn classNameColumn = new TableViewerColumn(applicationIdsTable, SWT.LEFT);
		classNameColumn.setEditingSupport(new ApplicationClassNameEditingSupport(applicationIdsTable,ApplicationClassNameEditingSupport.CLASS_NAME));
		classNameColumn.getColumn().setResizable(true);
		classNameColumn.getColumn().setWidth(350);
		classNameColumn.getColumn().setText("Class Name");

		applicationIdsTable.setContentProvider(new ArrayContentProvider());
		applicationIdsTable.setLabelProvider(new ApplicationIdLabelProvider());
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.verticalSpan = 1;
		applicationIdsTable.getControl().setLayoutData(layoutData);

		final RemoveApplicationIdAction removeAction = new RemoveApplicationIdAction();

		// Remove button
		remove = new Button(this, SWT.PUSH);
		remove.setText("Remove");
		remove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		remove.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				removeAction.run();
			}
		});

		// Combo of available agent classes
		applications = new Combo(this, SWT.NONE);
		applications.setToolTipText("Select the class to add to the list of applications used in this paper product");
		applications.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// Load up the fully-qualified class names
		try {
			@SuppressWarnings("unchecked")
			List<PenletNature> penletNatures = (List<PenletNature>) (List<?>) PenletHelper.findProjects();
			String penletClass;
			for (PenletNature penletNature : penletNatures) {
				penletClass = penletNature.getPenletProperty("app.penlet.class");
				applications.add(penletClass);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Default
		applications.select(0);

		// Add button
		add = new Button(this, SWT.PUSH);
		add.setText("Add");

		final AddApplicationIdAction addAction = new AddApplicationIdAction();

		add.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		add.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Dupe check
				String className = applications.getText().trim();

				// drop out if they haven't selected anything,
				if (className.length() == 0) {
					return;
				}
				// Duplicates are refused by exact class name. Ids are picked automatically, so a
				// new entry never reuses an existing id.
				for (ApplicationId applicationId : applicationIds) {
					if (className.equals(applicationId.getClassName())) {
						errorHandler.setMessage("Class is already in the list: " + className);
						return;
					}
				}
				PenletNature penletNature = PenletHelper.getPenletNature(className);
				try {
					// The user is asked only when the penlet uses its own group name and that name
					// differs from this product's group name. Answering No cancels the add.
					if (penletNature != null
							&& !penletNature.isUsePenletNameVersionForGroup()
							&& !penletNature.getGroupName().trim().equals(groupName)) {
						MessageBox messageBox = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(getShell().getText());
						messageBox.setMessage("When you save this dialog, the penlet's group name will be changed to match the AFD's group name.  Continue adding the penlet?");
						if (messageBox.open() != SWT.YES) {
							return;
						}
					}
				} catch (IOException ex) {
					// If reading the group name fails, the add still goes ahead without asking.
					ex.printStackTrace();
				}

				addAction.run(className);
			}
		});

		applicationIdsTable.getControl().addListener(SWT.Selection, updater);

		// Rows are ordered by id. Rows with the same id fall back to the sorter's default label
		// comparison.
		applicationIdsTable.setSorter(new ViewerSorter() {
			public int category(Object element) {
				// keep them sorted lowest App ID to highest.
				return ((ApplicationId) element).getId();
			}
		});

		updateUI();
	}

	/**
	 * Update UI.
	 */
	public void updateUI() {
		// Update button enablements
		remove.setEnabled(!applicationIdsTable.getSelection().isEmpty());

		// Update error message with any validation problems
		if (errorHandler != null) {
			// Replacing the message each time means a null result clears an error once it is
			// fixed.
			errorHandler.setErrorMessage(validate());
		}
	}

	/**
	 * Validate is assumed to be called by updateUI() so that errors are cleared
	 * when problems are solved.
	 *
	 * <ul>
	 * <li>check for duplicate id
	 *
	 * @return object describing validation error. Null if no error was found.
	 */
	private String validate() {
		// Each id is compared with the one before it, in id order. -1 cannot match, because
		// the ID editor accepts digits only.
		int prior = -1;
		ApplicationId[] array = applicationIds.toArray(new ApplicationId[0]);
		Arrays.sort(array, new ApplicationIdComparator(false));
		String error = null;
		for (int i = 0; i < array.length; i++) {
			if (array[i].getId() == prior) {
				error = MessageFormat.format("Duplicate id: {0}.", prior);
				return error;
			}

			prior = array[i].getId();
			if (array[i].validate() != null) {
				// The first entry that reports its own problem stops the scan.
				return array[i].validate();
			}
		}
		return null;
	}

	public void setErrorHandler(TitleAreaDialog errorHandler) {
		 this.errorHandler = errorHandler;
	}

	/**
	 * Set the group name for the product.
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	private class RemoveApplicationIdAction extends Action {
		public RemoveApplicationIdAction() {
			super("Remove Application");
		}
		@Override
		public void run() {
			Object selection[] = ((IStructuredSelection) applicationIdsTable.getSelection()).toArray();
			for (int i = 0; i < selection.length; i++) {
				ApplicationId applicationId = (ApplicationId) selection[i];
				applicationIds.remove(applicationId);
			}
			updateFromModel();
			updateUI();
		}
	}

	private class AddApplicationIdAction extends Action {
		public AddApplicationIdAction() {
			super("Add New Application");
		}

		public void run(String className) {
			// Guess application id.
			Integer appId = ApplicationIdsComposite.findFreeAppId(applicationIds);
			ApplicationId applicationId = new ApplicationId(appId, className);
			applicationIds.add(applicationId);
			updateFromModel();
			// Passing true also scrolls the new row into view.
			applicationIdsTable.setSelection(new StructuredSelection(applicationId), true);
			updateUI();
		}
	}

	/**
	 * Simple sorter for application IDs.
	 *
	 * <ul>
	 * <li>Sort by application id, lowest to highest
	 * <li>For duplicate ids, return classname that appears first,
	 * alphabetically.
	 */
	private static final class ApplicationIdComparator implements Comparator<ApplicationId> {
		/**
		 * When true, ties on both id and class name are broken by identity hash, so that distinct
		 * objects can coexist in a TreeSet. Identity hashes can still coincide.
		 */
		private boolean alwaysUnique = false;
		public ApplicationIdComparator(boolean alwaysUnique) {
			this.alwaysUnique = alwaysUnique;
		}
		public int compare(ApplicationId a, ApplicationId b) {
			int result = new Integer(a.getId()).compareTo(new Integer(b.getId()));
			if (result == 0) {
				result = (a.getClassName().compareTo(b.getClassName()));
			}
			if (result == 0 && alwaysUnique) {
				result = new Integer(System.identityHashCode(a)).compareTo(new Integer(System.identityHashCode(b)));
			}
			return result;
		}
	}

	public class ApplicationIdLabelProvider extends LabelProvider implements
	ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			ApplicationId e = (ApplicationId) element;
			// Column 0 shows the id, and every other column shows the class name.
			return columnIndex == 0 ? Integer.toString(e.getId()) : e.getClassName();
		}
	}

	private final class ApplicationClassNameEditingSupport extends EditingSupport {

		final static int ID = 0;
		final static int CLASS_NAME = 1;

		private final TextCellEditor editor;
		private int column;

		private ApplicationClassNameEditingSupport(ColumnViewer viewer, int column) {
			super(viewer);
			// One cell editor per column, shared by all rows.
			editor = new TextCellEditor((Table) getViewer().getControl());

			if (column == ID) {
				// Only accept numbers for editing of appid.
				((Text)editor.getControl()).addVerifyListener(new VerifyListener() {
					public void verifyText(VerifyEvent e) {
						// A change is accepted only if its text is a substring of "0123456789".
						// Deletions (empty text), single digits and a paste of "345" pass, but a
						// paste of "31" is refused.
						e.doit = "0123456789".indexOf(e.text) >= 0;
					}
				});
			}
			this.column = column;
		}

		private TableViewer getTableViewer() {
			return (TableViewer) getViewer();
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		@Override
		protected Object getValue(Object element) {
			ApplicationId e = (ApplicationId) element;
			System.err.println("GET " + e + System.identityHashCode(e)+ ": " + column);

			return (column == ID) ? Integer.toString(e.getId()) : e.getClassName();
		}

		@Override
		protected void setValue(Object element, Object value) {
			ApplicationId e = (ApplicationId) element;
			String newValue = (String) value;

			// Don't allow user to change ID to be empty string; keep the
			// current ID instead.
			int id = e.getId();
			if (column == ID && !"".equals(newValue)) {
				// Only digits get here; a value above 2147483647 keeps the current ID.
				try {
					id = Integer.parseInt(newValue);
				} catch (NumberFormatException ex) {
					id = e.getId();
				}
			}

			// Editing one column leaves the other field as it was.
			String className = (column == CLASS_NAME) ? (String) value : e.getClassName();

			e.setId(id);
			e.setClassName(className);
			updateFromModel();
			updateUI();

		}
	}
}

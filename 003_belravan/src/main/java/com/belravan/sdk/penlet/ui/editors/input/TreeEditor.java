package com.belravan.sdk.penlet.ui.editors.input;

import com.belravan.sdk.penlet.ui.editors.pages.Part;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A class to wrap a TreeViewer which uses the given implementations of the
 * ContentProvider and LabelProvider interfaces.
 * 
 */
public class TreeEditor extends SettingEditor {
	
	protected TreeViewer treeviewer;
	
	protected List<TableEditor.ColumnDesc> columnDescs = new ArrayList<TableEditor.ColumnDesc>();
	
	protected int numOfRow = 0;
	
	protected Map<String, TreeViewerColumn> columns = new HashMap<String, TreeViewerColumn>();

	private IContentProvider cProvider = null;
	
	private IBaseLabelProvider lProvider = null;

	/**
	 * Create a TreeEditor with the specified column descriptions, ContentProvider 
	 * and LabelProvider.
	 * 
	 * @param p
	 * @param cols
	 * @param cp
	 * @param lp
	 */
	public TreeEditor(Part p, TableEditor.ColumnDesc[] cols, IContentProvider cp, IBaseLabelProvider lp) {
		super(p);
		// These checks run only when assertions are enabled.
		assert (cols != null && cp != null && lp != null);
		assert (cols.length > 0);
		
		// A fixed-size list backed by cols, replacing the initial empty list.
		columnDescs = Arrays.asList(cols);
		cProvider = cp;
		lProvider = lp;
	}

	public void commit() {
	}

	public void createContent(Composite parent, FormToolkit toolkit) {
		toolkit.paintBordersFor(parent);
		GridLayout gl_parent = new GridLayout();
		gl_parent.marginTop = 0;
		gl_parent.marginLeft = 0;
		gl_parent.marginBottom = 0;
		gl_parent.marginRight = 0;
		// marginHeight and marginWidth add to the per-side margins. The content therefore sits 2
		// pixels from the top and bottom and 1 pixel from the left and right.
		gl_parent.marginHeight = 2;
		gl_parent.marginWidth = 1;
		gl_parent.horizontalSpacing = 5;
		parent.setLayout(gl_parent);
		
		Composite composite = toolkit.createComposite(parent);
		GridData gd_composite = new GridData(GridData.FILL, GridData.FILL, true, true);
		
		composite.setLayoutData(gd_composite);
		GridLayout gl_composite = new GridLayout(1, false);
		composite.setLayout(gl_composite);
		
		treeviewer = new TreeViewer(composite, SWT.SINGLE | SWT.TOP | SWT.H_SCROLL | SWT.V_SCROLL);
		
		// Columns need the viewer, so they are added after it is built. The providers are set
		// before the input, as the viewer requires.
		for(int i = 0; i < columnDescs.size(); i++) {
			addColumn(columnDescs.get(i).getColID(), columnDescs.get(i).getColName(), columnDescs.get(i).getColSize(), columnDescs.get(i).isResizable(), columnDescs.get(i).isMovable());
		}
		
		treeviewer.setContentProvider(cProvider);
		treeviewer.setLabelProvider(lProvider);
		
		Tree tree = treeviewer.getTree();
		// Column names are set, but the header row is hidden.
		tree.setHeaderVisible(false);
		GridData gd_tree = new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(gd_tree);
		
		// Applies whatever input was set before the viewer existed, which may be null.
		treeviewer.setInput(input);
	}
	
	/**
	 * Add a new column.
	 * 
	 * @param ID key under which the column is stored
	 * @param name column header text
	 * @param width column width
	 * @param resizable whether the column can be resized
	 * @param moved whether the column can be moved
	 */
	public void addColumn(String ID, String name, int width, boolean resizable, boolean moved) {
		addColumn(ID, name, width, resizable, moved, null);
	}
	
	/**
	 * Add a new column with the specified editing support.
	 * 
	 * @param ID key under which the column is stored
	 * @param name column header text
	 * @param width column width
	 * @param resizable whether the column can be resized
	 * @param moved whether the column can be moved
	 * @param support editing support of the column, may be null
	 */
	public void addColumn(final String ID, final String name, final int width, final boolean resizable, final boolean moved, final EditingSupport support) {
		assert(treeviewer != null);
		
		final TreeViewerColumn column = new TreeViewerColumn(treeviewer,SWT.NONE);
		column.getColumn().setText(name);
		column.getColumn().setWidth(width);
		column.getColumn().setResizable(resizable);
		column.getColumn().setMoveable(moved);
		column.setEditingSupport(support);
		
		// A repeated ID replaces the map entry, but the earlier column stays in the tree.
		columns.put(ID, column);
	}
	
	public TreeViewerColumn getColumn(String ID) {
		return columns.get(ID);
	}
	
	public TreeViewer getTreeViewer() {
		return treeviewer;
	}
	
	@Override
	public void dispose() {
	}

	public boolean grabVerticalSpace() {
		return true;
	}

	public boolean isStale() {
		return false;
	}

	public void refresh() {
	}

	public void setEnabled(boolean enabled) {
	}

	@Override
	public void setFocus() {
	}
	
	@Override
	public void setInput(Object input) {
		super.setInput(input);
		
		// Before createContent the input is only stored; createContent applies it.
		if (treeviewer != null) {
			treeviewer.setInput(input);
		}
	}
}

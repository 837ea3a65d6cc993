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
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * TableEditor is a visualization of a list of objects in a table.
 */
public class TableEditor extends SettingEditor {

  protected TableViewer tableviewer;
  protected List<ColumnDesc> columnDescs = new ArrayList<ColumnDesc>();
  protected int numOfRow = 0;
  /**
   * Keyed by column ID; a repeated ID replaces the map entry while both columns stay in the table.
   */
  protected Map<String, TableViewerColumn> columns = new HashMap<String, TableViewerColumn>();
  private IContentProvider cProvider = null;
  private IBaseLabelProvider lProvider = null;

  /**
   * A class describing the operation and appearance of a column
   */
  public static class ColumnDesc {
    String colID;
    String colName;
    int colSize;
    boolean resizable;
    boolean movable;

    /**
     * Constructor
     * @param _colID Unique identifier of the column
     * @param _colName Name of the column
     * @param _colSize Default width of the column
     * @param _resizable If the column can be manually resized...
     * @param _movable ...and moved
     */
    public ColumnDesc(final String _colID, final String _colName, final int _colSize,
                      final boolean _resizable, final boolean _movable) {
      this.colID = _colID;
      this.colName = _colName;
      this.colSize = _colSize;
      this.resizable = _resizable;
      this.movable = _movable;
    }

    public String getColID() {
      return colID;
    }

    public String getColName() {
      return colName;
    }

    public int getColSize() {
      return colSize;
    }

    public boolean isResizable() {
      return resizable;
    }

    public boolean isMovable() {
      return movable;
    }
  }

  /**
   * Controller for a table - the model's children determine the number of and
   * content of rows in the table
   */
  public TableEditor(final Part part, final ColumnDesc[] descs, final IContentProvider cProvider,
                     final IBaseLabelProvider lProvider) {
    super(part);

    // Checked only with assertions enabled; at least one column is required.
    assert (descs != null && cProvider != null && lProvider != null);
    assert (descs.length > 0);
    // Arrays.asList gives a fixed-size list backed by the caller's array.
    this.columnDescs = Arrays.asList(descs);
    this.cProvider = cProvider;
    this.lProvider = lProvider;
  }

  @Override
  public void createContent(final Composite parentComposite, final FormToolkit toolkit) {
    toolkit.paintBordersFor(parentComposite);
    final GridLayout glSectionDialog = new GridLayout();
    glSectionDialog.marginTop = 0;
    glSectionDialog.marginLeft = 0;
    glSectionDialog.marginBottom = 0;
    glSectionDialog.marginRight = 0;
    glSectionDialog.marginHeight = 2;
    glSectionDialog.marginWidth = 1;
    glSectionDialog.horizontalSpacing = 5;

    final GridData gdComposite = new GridData();
    gdComposite.grabExcessHorizontalSpace = true;
    gdComposite.grabExcessVerticalSpace = true;

    parentComposite.setLayout(glSectionDialog);
    parentComposite.setLayoutData(gdComposite);

    // MULTI allows several selected rows, in which case the single-row moves in ActionTableEditor
    // do nothing.
    tableviewer = new TableViewer(parentComposite,
        SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
    // addColumns
    for (int i = 0; i < columnDescs.size(); i++) {
      // Columns can only be added once the viewer exists, which addColumn asserts.
      addColumn(columnDescs.get(i).getColID(), columnDescs.get(i).getColName(), columnDescs.get(i)
          .getColSize(), columnDescs.get(i).isResizable(), columnDescs.get(i).isMovable());
    }

    // Set provider and input
    tableviewer.setContentProvider(cProvider);
    tableviewer.setLabelProvider(lProvider);
    final Table table = tableviewer.getTable();
    table.setHeaderVisible(true);

    final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, false);
    tableData.grabExcessHorizontalSpace = true;
    tableData.grabExcessVerticalSpace = true;
    table.setLayoutData(tableData);
    final ArrayList<Object> list = new ArrayList<Object>();
    // Set directly rather than through setInput, so input-changed listeners are not notified. The
    // add and replace methods cast input to ArrayList, so any later input must be one.
    input = list;

    tableviewer.setInput(list);
    tableviewer.getTable().addMouseMoveListener(new MouseMoveListener() {

      @Override
      public void mouseMove(final MouseEvent event) {
        // Outside any row cell the lookup returns null.
        final ViewerCell cell = tableviewer.getCell(new Point(event.x, event.y));
        if (cell == null) return;
        final Object obj = tableviewer.getCell(new Point(event.x, event.y)).getElement();
        if (obj != null) {
          // Hovering a row reports that row's element, not the editor, to focus listeners.
          setFocus(obj);
        }
      }
    });
    tableviewer.addSelectionChangedListener(new ISelectionChangedListener() {

      @Override
      public void selectionChanged(final SelectionChangedEvent event) {
        // With several rows selected only the first is reported; an empty selection reports
        // nothing.
        Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
        if (obj != null) setFocus(obj);
      }
    });
  }

  /**
   * Creates a column in the TableViewer
   * @param colID The column's identifier
   * @param _name The column's name
   * @param _width The column's width
   * @param _resize If the column can be manually resized
   * @param _move If the column can be undergo drag & drop
   */
  public void addColumn(final String colID, final String _name, final int _width,
                        final boolean _resize, final boolean _move) {
    addColumn(colID, _name, _width, _resize, _move, null);
  }

  /**
   * Creates a column in the TableViewer
   * @param colID The column's identifier
   * @param _name The column's name
   * @param _width The column's width
   * @param _resize If the column can be manually resized
   * @param _move If the column can be undergo drag & drop
   * @param _support The column's editing support, may be null
   */
  public void addColumn(final String colID, final String _name, final int _width,
                        final boolean _resize, final boolean _move, final EditingSupport _support) {
    // Needs createContent to have built the viewer first.
    assert (tableviewer != null);
    final TableViewerColumn column = new TableViewerColumn(tableviewer, SWT.NONE);
    column.getColumn().setText(_name);
    column.getColumn().setWidth(_width);
    column.getColumn().setResizable(_resize);
    column.getColumn().setMoveable(_move);
    // A null support leaves the column without cell editing.
    column.setEditingSupport(_support);
    columns.put(colID, column);
  }

  public TableViewerColumn getColumn(final String colID) {
    return columns.get(colID);
  }

  public TableViewer getTableViewer() {
    return tableviewer;
  }

  /**
   * Adds a new row to the table
   * @return boolean if succeed return true, otherwise return false
   */
  public boolean addTableItem(final Object obj) {
    ((ArrayList<Object>) input).add(obj);
    // Setting the same list again makes the viewer reload every row; dirty() then marks the editor
    // unless it is read-only.
    tableviewer.setInput(input);
    dirty();
    return true;
  }

  /**
   * Adds new rows to the table
   * @return boolean if succeed return true, otherwise return false
   */
  public boolean addTableItems(final Object[] objArray) {
    // A null array throws NullPointerException; an empty one still reloads and marks the editor
    // dirty.
    for (Object obj : objArray) {
      ((ArrayList<Object>) input).add(obj);
    }
    tableviewer.setInput(input);
    dirty();
    return true;
  }

  /**
   * Replace one row in the table by another
   * @return boolean if succeed return true, otherwise return false
   */
  public boolean replaceItem(Object origin, Object replace) {
    ArrayList<Object> list = (ArrayList<Object>) input;
    if (list.contains(origin)) {
      // Replaces only the first equal element; when none is found, returns false without
      // refreshing.
      list.set(list.indexOf(origin), replace);
    } else {
      return false;
    }
    this.refresh();
    return true;
  }

  /**
   * Return the current selection object
   * @return corresponding Object
   */
  public Object getSelection() {
    // Returns the first of several selected rows, or null when nothing is selected.
    IStructuredSelection slt = (IStructuredSelection) tableviewer.getSelection();
    if (slt != null) return slt.getFirstElement();
    return null;
  }

  /**
   * Empty, so the inherited reset of input to null does not happen here.
   */
  @Override
  public void dispose() {};

  @Override
  public boolean grabVerticalSpace() {
    // Asks for extra vertical space so the table can grow.
    return true;
  }

  @Override
  public boolean isStale() {
    return false;
  }

  @Override
  public void refresh() {
    tableviewer.refresh();
  }

  @Override
  public void setEnabled(final boolean enabled) {}

  /**
   * Reports the given row element instead of the editor or its input.
   */
  public void setFocus(Object obj) {
    for (final FocusListener listener : focusListeners) {
      listener.focus(obj);
    }
  }

  /**
   * Does nothing; focus is reported per row through setFocus(Object).
   */
  @Override
  public void setFocus() {
  }
  
  
  @Override
  public void setInput(final Object _input) {
    super.setInput(_input);
    // Requires createContent to have run, because the viewer is given the new input.
    tableviewer.setInput(input);
  }

}

/*
 * Extends the table editor with a column of Add, Remove, Up and Down buttons beside the table.
 * createContent builds the table through the parent class first, then widens the parent's grid to
 * two columns and stacks the buttons in a one-column panel. Up and Down reorder the selected
 * element in the list that backs the viewer, then refresh the viewer. getButton hands the buttons
 * out by flag value. createContent must run before getButton returns a button or before any move
 * can work.
 */
package com.belravan.sdk.penlet.ui.editors.input;

import com.belravan.sdk.penlet.ui.editors.pages.Part;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * ActionTableEditor is a table editor with the ability to add and delete
 * rows.
 *
 */

public class ActionTableEditor extends TableEditor {
  /**
   * Button ids are powers of two (1, 2, 4, 8). getButton matches these literal values in its
   * switch, not the fields themselves.
   */
  public static int ADD_BUTTON = 1;
  public static int REMOVE_BUTTON = 2;
  public static int UP_BUTTON = 4;
  public static int DOWN_BUTTON = 8;
  private Button addButton;
  private Button removeButton;
  private Button upButton;
  private Button downButton;

  /**
   * Controller for an extended TableEditor that also supports adding and removing rows of editors
   */
  public ActionTableEditor(final Part part, final ColumnDesc[] descriptions,
                           final IContentProvider contentProvider,
                           final IBaseLabelProvider labelProvider) {
    super(part, descriptions, contentProvider, labelProvider);
  }

  /**
   * Creates a Composite with a TableEditor and a vertical stack of buttons
   */
  @Override
  public void createContent(final Composite parentComposite, final FormToolkit toolkit) {
    // Create TableEditor
    super.createContent(parentComposite, toolkit);
    ((GridLayout) parentComposite.getLayout()).numColumns = 2;

    // Create button panel
    final Composite buttonComposite = toolkit.createComposite(parentComposite);
    // The parent grid was switched to two columns just above, after TableEditor.createContent had
    // set a GridLayout on it, so this panel lands in the cell to the right of the table.
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    buttonComposite.setLayout(layout);

    // VERTICAL_ALIGN_BEGINNING pins the panel to the top of its cell instead of centring it beside
    // a tall table.
    final GridData buttonCompositeData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
    buttonComposite.setLayoutData(buttonCompositeData);

    // Create buttons
    final GridData gdButton = new GridData();
    gdButton.grabExcessHorizontalSpace = true;
    gdButton.grabExcessVerticalSpace = true;
    gdButton.widthHint = 75; // Minimum width = 75px
    gdButton.verticalAlignment = SWT.TOP;
    addButton = toolkit.createButton(buttonComposite, "Add", SWT.PUSH | SWT.TOP);
    removeButton = toolkit.createButton(buttonComposite, "Remove", SWT.PUSH);
    upButton = toolkit.createButton(buttonComposite, "Up", SWT.PUSH);
    downButton = toolkit.createButton(buttonComposite, "Down", SWT.PUSH);
    // Each button gets its own GridData built from the same settings.
    addButton.setLayoutData(gdButton);
    removeButton.setLayoutData(copyOf(gdButton));
    upButton.setLayoutData(copyOf(gdButton));
    downButton.setLayoutData(copyOf(gdButton));

    downButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent selection) {
        super.widgetSelected(selection);
        moveDown();
      }
    });

    upButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent selection) {
        super.widgetSelected(selection);
        moveUp();
      }
    });

  }

  /**
   * Returns null for a valid id until createContent has built the buttons. Any id other than 1, 2,
   * 4 or 8 throws, so a combined value such as 3 (ADD_BUTTON | REMOVE_BUTTON) is rejected.
   */
  public Button getButton(final int id) {
    switch (id) {
      case 1:
        return addButton;
      case 2:
        return removeButton;
      case 4:
        return upButton;
      case 8:
        return downButton;
      default:
        throw new IllegalArgumentException("Invalid button ID");
    }
  }

  /**
   * Returns a new GridData with the button settings of the given one.
   */
  private static GridData copyOf(final GridData data) {
    // Only the four fields set on gdButton are carried over. Every other field keeps its GridData
    // default, as it also did on gdButton.
    final GridData copy = new GridData();
    copy.grabExcessHorizontalSpace = data.grabExcessHorizontalSpace;
    copy.grabExcessVerticalSpace = data.grabExcessVerticalSpace;
    copy.widthHint = data.widthHint;
    copy.verticalAlignment = data.verticalAlignment;
    return copy;
  }

  /**
   * Moves the selected row down
   */
  private void moveDown() {
    // input is the list the viewer shows, so swapping its elements and refreshing reorders the
    // rows. Example: with 3 rows and row 2 selected, size == index + 1 and nothing moves; with row
    // 0 selected, rows 0 and 1 swap.
    final int size = ((List<?>) input).size();
    final int index = tableviewer.getTable().getSelectionIndex();

    // Requiring exactly one selected row also rules out the no-selection case, where the index is
    // -1.
    if ((tableviewer.getTable().getSelectionCount() != 1) || (size == index + 1))
      return;

    Collections.swap((List<?>) input, index, index + 1);
    tableviewer.refresh();
  }

  /**
   * Moves the selected row up
   */
  private void moveUp() {
    final int index = tableviewer.getTable().getSelectionIndex();

    // Example: row 0 is already on top and stays put, while row 2 selected swaps with row 1.
    if ((tableviewer.getTable().getSelectionCount() != 1) || (index == 0))
      return;

    Collections.swap((List<?>) input, index, index - 1);
    tableviewer.refresh();
  }
}

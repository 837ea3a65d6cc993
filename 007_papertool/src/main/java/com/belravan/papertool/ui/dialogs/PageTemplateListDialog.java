/*
 * Lists each page template of a PageStrideCollection beside the pages it applies to, and lets the
 * user retype those pages in the table. init must supply the collection before the dialog opens,
 * since createDialogArea uses it as the table input. A committed edit is parsed, swapped into the
 * collection as a new PageStride, and the whole collection is revalidated. The result shows in the
 * title area's error message and in the OK button's enabled state.
 */
package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.model.CompoundPageSet;
import com.belravan.papertool.model.IPageStride;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.PageStride;
import com.belravan.papertool.model.PageStrideCollection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class PageTemplateListDialog extends TitleAreaDialog {

    /**
     * Set by init and changed in place by cell edits; the caller sees the edits through its own
     * reference.
     */
    private PageStrideCollection collection;

    public PageTemplateListDialog(Shell parentShell) {
        super(parentShell);
    }

    public void init(PageStrideCollection collection) {
        this.collection = collection;
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public Control createDialogArea(Composite parent) {
        setTitle("Edit Page Locations");
        setMessage("For each page, set its location");

        Composite area;

        area = (Composite) super.createDialogArea(parent);

        // The braces only scope the layout locals; viewer is declared outside so it stays in
        // reach.
        final TableViewer viewer;
        {
            Composite escAreaComp = new Composite(area, SWT.NONE);
            escAreaComp.setLayout(new GridLayout(1, false));
            Label lab = new Label(escAreaComp, SWT.WRAP);
            // Fixed line breaks plus SWT.WRAP, so a line longer than the dialog width also wraps.
            lab.setText(
                "A location may be\n" +
                "+ a single page (eg: 1),\n" +
                "+ a range of pages (eg: 1-3),\n" +
                "+ a range of " +
                "pages with step size (eg: 1:2:5, which corresponds to pages 1, 3 and 5).\n" +
                "Enter commas to create more complex page locations (eg: 1-3, 4-9)");
            lab.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
            
            // The table is a child of area, not of the help-text composite.
            viewer = new TableViewer(area, SWT.BORDER | SWT.FULL_SELECTION);
            viewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
            viewer.getTable().setHeaderVisible(true);
            viewer.getTable().setLinesVisible(true);

            TableViewerColumn templateCol = new TableViewerColumn(viewer, SWT.NONE);
            templateCol.getColumn().setResizable(true);
            templateCol.getColumn().setWidth(85);
            templateCol.getColumn().setText("Page Name");

            // Only this column gets editing support; the page name column is read-only.
            TableViewerColumn locationCol = new TableViewerColumn(viewer, SWT.NONE);
            locationCol.setEditingSupport(new PageLocationEditingSupport(viewer));
            locationCol.getColumn().setResizable(true);
            locationCol.getColumn().setWidth(85);
            locationCol.getColumn().setText("Pages");

            // ArrayContentProvider turns each stride in the array into one row.
            viewer.setContentProvider(new ArrayContentProvider());
            viewer.setLabelProvider(new PageStrideLabelProvider());
            viewer.setInput(collection.getPageStrides());
        }


        return area;
    }

    private final class PageStrideLabelProvider extends LabelProvider implements ITableLabelProvider {
        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex) {
            // Column 0 shows the template's name, falling back to its default name when the name
            // is null.
            IPageStride row = (IPageStride) element;
            if (columnIndex == 0) {
                IPageTemplate template = row.getTemplate();
                String name = template.getName();
                return name == null ? template.getDefaultName() : name;
            } else if (columnIndex == 1) {
                // Column 1 uses the same parsable string the cell editor starts from, so
                // committing an unchanged cell parses back to the same pages.
                return CompoundPageSet.toParsableString(row.getPageSet());
            }
            // Any other column index gets an empty string.
            return "";
        }
    }

    private final class PageLocationEditingSupport extends EditingSupport {
        private TextCellEditor editor;

        private PageLocationEditingSupport(ColumnViewer viewer) {
            super(viewer);
            // One text editor is created on the table and shared by every row.
            editor = new TextCellEditor((Table) getViewer().getControl());
        }

        private TableViewer getTableViewer() {
            return (TableViewer) getViewer();
        }
        
        @Override
        protected boolean canEdit(Object element) {
            // Every row is editable.
            return true;
        }

        @Override
        protected CellEditor getCellEditor(Object element) {
            return editor;
        }

        @Override
        protected Object getValue(Object element) {
            return CompoundPageSet.toParsableString(((IPageStride) element).getPageSet());
        }

        @Override
        protected void setValue(Object element, Object value) {
            try {
                String newValue = (String) value;
                // Parsing once before anything is removed means a parse exception reaches the
                // catch while the collection is still unchanged.
                CompoundPageSet.constructPageSet(newValue);
                PageStride originalStride = ((PageStride) element);
                // The stride is replaced, not changed: the old one is removed and a new one with
                // the same template and the parsed set is added, e.g. "1:2:5" gives pages 1, 3 and
                // 5.
                collection.removePageStride(originalStride);
                collection.addPageStride(new PageStride(originalStride.getTemplate(), CompoundPageSet.constructPageSet(newValue)));
                // The whole collection is revalidated after each edit; a non-null message shows in
                // the title area and disables OK, and null clears it and enables OK again.
                String errorMessage = collection.validate();
                setErrorMessage(errorMessage);
                getButton(IDialogConstants.OK_ID).setEnabled(errorMessage == null);
                // The input is reset because the edited row's object was replaced by a new stride.
                getTableViewer().setInput(collection.getPageStrides());
            } catch (Exception e) {
                // input that cannot be parsed leaves the page location unchanged
            }
        }
    }
}

/*
 * Shows the configured license servers in a tree whose input is the activator's array of license
 * retriever types, and lets the user add, edit or remove them. The tree selection decides
 * everything: getSelectedLicenseRetriever and getSelectedLicenseRetrieverType read it, a selection
 * listener enables the three buttons from it, and EditListener acts on it. Every change goes
 * through CoreActivator: the editor for the selected type or retriever creates or edits the
 * object, the activator stores or removes it, and updateLicenseList rebuilds the tree from the
 * activator's current types.
 */
package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.license.ILicenseRetriever;
import com.belravan.papertool.model.license.ILicenseRetrieverEditor;
import com.belravan.papertool.model.license.ILicenseRetrieverType;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ManageServerDialog extends Dialog {
    /**
     * Tree of license retriever types; its current selection is the single source both getSelected
     * methods and every button action read from.
     */
    private TreeViewer serverTable;

	private Button[] lrTypeButtons;


    public ManageServerDialog(Shell shell) {
        super(shell);
    }

    
    /**
     * Only the first selected element counts; a selected type row or an empty selection yields
     * null.
     */
    public ILicenseRetriever getSelectedLicenseRetriever() {
        IStructuredSelection selection = (IStructuredSelection) serverTable.getSelection();
        if (selection.getFirstElement() instanceof ILicenseRetriever) { 
            return (ILicenseRetriever) selection.getFirstElement();
        }
        return null;
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public Control createDialogArea(Composite parent) {
        getShell().setText("Manage License Servers");
        Composite area = (Composite) super.createDialogArea(parent);

        Composite serverComposite = new Composite(area, SWT.NONE);
        // Three columns: the tree takes the first two and the Add, Edit and Remove buttons stack
        // in the third.
        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        serverComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        serverComposite.setLayout(layout);
        
        ILicenseRetrieverType[] licenseRetrieverTypes = CoreActivator.getDefault().getLicenseRetrieverTypes(); 
        Label label = new Label(serverComposite, SWT.NONE);
        label.setText("List of &Servers");
        // The caption spans all three columns so it sits alone above the tree and buttons.
        label.setLayoutData(new GridData(SWT.TOP, SWT.LEFT, false, false, 3, 1));
        serverTable = new TreeViewer(serverComposite, SWT.BORDER);
        // The tree spans two columns and one row per retriever type plus two, e.g. three types
        // give a span of five rows.
        GridData data = new GridData(GridData.FILL, GridData.FILL, true, true, 2, licenseRetrieverTypes.length + 2);
        // setting the hint so that when the dialog opens, the table has enough space by default
        data.widthHint = convertHorizontalDLUsToPixels(200);
        data.heightHint = convertVerticalDLUsToPixels(100);
        serverTable.getControl().setLayoutData(data);
        
        serverTable.setContentProvider(new LicenseRetrieverTypeContentProvider());
        serverTable.setLabelProvider(new LabelProvider());

        // Fills the tree before the buttons exist; null means nothing is selected or revealed.
        updateLicenseList(null);
        
        Button add = new Button(serverComposite, SWT.PUSH);
        add.setText("&Add");
        add.addListener(SWT.Selection, new EditListener(EditListener.ADD));
        setButtonLayoutData(add);

        Button edit = new Button(serverComposite, SWT.PUSH);
        edit.setText("&Edit");
        edit.addListener(SWT.Selection, new EditListener(EditListener.EDIT));
        setButtonLayoutData(edit);

        Button remove = new Button(serverComposite, SWT.PUSH);
        remove.setText("&Remove");
        remove.addListener(SWT.Selection, new EditListener(EditListener.REMOVE));
        setButtonLayoutData(remove);
        // Top-aligns the Remove button within its grid cell.
        GridData layoutData = ((GridData) remove.getLayoutData());
        layoutData.verticalAlignment = SWT.TOP;
        remove.setLayoutData(layoutData);

        // Add needs a type (selected directly or through a selected retriever) whose editor id
        // resolves to a registered editor; Edit needs that and a selected retriever; Remove needs
        // only a selected retriever. This runs only on selection changes, so until the first
        // change all three buttons keep their default enabled state.
        serverTable.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                ILicenseRetrieverType selectedLicenseRetrieverType = getSelectedLicenseRetrieverType();
                boolean z = (selectedLicenseRetrieverType != null && 
                                selectedLicenseRetrieverType.getEditorId() != null &&
                                CoreActivator.getDefault().getLicenseRetrieverEditor(selectedLicenseRetrieverType.getEditorId()) != null);
                add.setEnabled(z);
                edit.setEnabled(z && getSelectedLicenseRetriever() != null);
                remove.setEnabled(getSelectedLicenseRetriever() != null);
            }
        });
        // Expands every type node once at creation; later refreshes rely on reveal to open the
        // path to a chosen retriever.
        serverTable.expandAll();

        return area;
    }

    /**
     * A selected retriever is mapped to its type by passing its type key to the activator;
     * otherwise the first selected element is cast to a type, which is null when nothing is
     * selected.
     */
    protected ILicenseRetrieverType getSelectedLicenseRetrieverType() {
        ILicenseRetriever selectedLicenseRetriever = getSelectedLicenseRetriever();
        if (selectedLicenseRetriever != null) {
            return CoreActivator.getDefault().getLicenseRetrieverType(selectedLicenseRetriever.getType());
        }
        return (ILicenseRetrieverType) ((IStructuredSelection) serverTable.getSelection()).getFirstElement();
    }


    /**
     * Replaces the tree input with the activator's current type array so adds, edits and removals
     * show, then selects t and reveals it, which expands its parents in the tree.
     */
    private void updateLicenseList(ILicenseRetriever t) {
        serverTable.setInput(CoreActivator.getDefault().getLicenseRetrieverTypes());
        if (t != null) {
            serverTable.setSelection(new StructuredSelection(t));
            serverTable.reveal(t);
        }
    }


    /**
     * One listener class serves all three buttons; the style passed at construction picks the
     * action, and any value other than EDIT, ADD or REMOVE does nothing.
     */
    public class EditListener implements Listener {
        public static final int EDIT = 0;
        public static final int ADD = 1;
        public static final int REMOVE = 2;
        private int style;

        public EditListener(int style) {
            this.style = style;
        }

        @Override
        public void handleEvent(Event event) {
            if (style == EDIT) {
                // Edit resolves the editor from the retriever's own editor id, while the enabling
                // rule checks the type's editor id; the change is stored and shown only when edit
                // returns true.
                ILicenseRetriever selectedLicenseRetriever = getSelectedLicenseRetriever();
                if (selectedLicenseRetriever != null) {
                    String editorId = selectedLicenseRetriever.getEditorId(); 
                    ILicenseRetrieverEditor editor = CoreActivator.getDefault().getLicenseRetrieverEditor(editorId);
                    if (editor != null && editor.edit(selectedLicenseRetriever)) {
                        CoreActivator.getDefault().updateLicenseRetriever(selectedLicenseRetriever);
                        updateLicenseList(selectedLicenseRetriever);
                    }
                }
            } else if (style == REMOVE) {
                ILicenseRetriever selectedLicenseRetriever = getSelectedLicenseRetriever();
                if (selectedLicenseRetriever != null) {
                    // After removal the tree is rebuilt with nothing selected, so Edit and Remove
                    // depend on the next selection change.
                    CoreActivator.getDefault().removeLicenseRetriever(selectedLicenseRetriever);
                    updateLicenseList(null);
                }
            } else if (style == ADD) {
                ILicenseRetrieverType selectedType = getSelectedLicenseRetrieverType();
                // nothing selected yet, so there is no type to create a server for
                if (selectedType == null) {
                    return;
                }
                // The editor comes from the selected type; a null editor or a null result from
                // create adds nothing, otherwise the new retriever is stored and then selected in
                // the rebuilt tree.
                String editorId = selectedType.getEditorId();
                ILicenseRetrieverEditor editor = CoreActivator.getDefault().getLicenseRetrieverEditor(editorId);
                if (editor != null) {
                    ILicenseRetriever t = editor.create();
                    if (t != null) {
                        CoreActivator.getDefault().addLicenseRetriever(t);
                        updateLicenseList(t);
                    }
                }
            }
        }
    }

}

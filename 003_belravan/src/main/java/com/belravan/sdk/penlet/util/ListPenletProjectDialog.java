package com.belravan.sdk.penlet.util;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Lists the workspace projects that have the penlet nature. The chosen name is kept in
 * selectedPenletProjectName and is turned into a PenletProject only when getSelectProject is
 * called.
 */
public class ListPenletProjectDialog extends Dialog {
    
    private static final Logger log = Logger.getLogger(ListPenletProjectDialog.class);

    /** Selected project from the list. */
    protected String selectedPenletProjectName;

    /** Title of the dialog. */
    protected String title;

    /** Composite that contains UI components of the dialog. */
    private Composite composite;
    
    /** Message of the dialog. */
    private String message;

    /**
     * Instantiates a new list penlet project dialog.
     * 
     * @param parentShell
     *            Shell
     * @param title
     *            Title of the dialog
     * @param message
     *            Message of the dialog
     */
    public ListPenletProjectDialog(Shell parentShell, String title, String message) {
        super(parentShell);
        this.title = title;
        this.message = message;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The title is set on the shell before the dialog area is built. The message label is
        // filled later, in createUI.
        getShell().setText(title);
        // The composite from the superclass is kept in a field and is laid out by createUI.
        composite = (Composite) super.createDialogArea(parent);
        createUI(composite);
        return composite;
    }

    /**
     * Creates a list of penlet projects.
     * 
     * @param parent Parent of the list.
     */
    protected void createUI(Composite parent) {
        int method = log.method();
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginTop = 10;
        layout.marginLeft = 10;
        layout.marginRight = 10;
        parent.setLayout(layout);
        parent.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_CENTER));

        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        List<IProject> penletProjectList = new ArrayList<IProject>();
        for (int i = 0; i < projects.length; i++) {
            IProject project = projects[i];
            try {
                // An open project whose natures cannot be read is left out of the list. An error dialog
                // opens once for each such project, and the loop then moves on.
                if (project.isOpen() && project.hasNature("com.belravan.sdk.penletProject.PenletNature")) {
                    penletProjectList.add(project);
                }
            } catch (CoreException e) {
                log.methodException(method, e);
                MessageDialog.openError(getShell(), "Error", "Cannot read projects in workspace.");
            }
        }
        
        Label label = new Label(parent, SWT.NONE);
        label.setText(message);

        final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parent,
                SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
        GridData layoutData = new GridData();
        layoutData.heightHint = 200;
        layoutData.widthHint = 100;
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.grabExcessVerticalSpace = true;

        list.setLayoutData(layoutData);
        // With no penlet projects, the label shows a fixed text instead of the given message, and
        // OK is disabled whenever the button bar already exists.
        if (penletProjectList.size()==0) {
            label.setText("No penlet project exists in your workspace.");
            Button okButton = this.getButton(IDialogConstants.OK_ID);
            // The button bar may not have been created yet
            if (okButton != null) {
                okButton.setEnabled(false);
            }
        }

        // Names appear in the order that getProjects returned them.
        for (IProject penletProject : penletProjectList) {
            list.add(penletProject.getName());
        }

        list.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            public void widgetSelected(SelectionEvent event) {
                // SWT.SINGLE allows at most one selected entry. Only the latest selection is kept,
                // and a default selection (double-click) does not change it.
                selectedPenletProjectName = ((org.eclipse.swt.widgets.List) (event.widget)).getSelection()[0];
            }
        });
    }

    /**
     * Gets a project selected on the list.
     * 
     * @return the select project
     */
    public PenletProject getSelectProject() {
        int method = log.method();
        // The name is looked up again in the workspace at call time. If PenletProject.create
        // throws, the exception is only logged and null is returned.
        if (selectedPenletProjectName == null) {
            return null;
        }
        IProject selectedProject = ResourcesPlugin.getWorkspace().getRoot().getProject(selectedPenletProjectName);
        PenletProject selectedPenletProject = null;
        try {
            selectedPenletProject = PenletProject.create(selectedProject);
        } catch (CoreException e) {
            log.methodException(method, e);
        }
        return selectedPenletProject;
    }
}

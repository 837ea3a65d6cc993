package com.belravan.papertool.ui.wizard.license;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ILicenseManager;
import com.belravan.papertool.model.license.FileLicenseRetriever;
import com.belravan.papertool.model.license.ILicenseRetriever;
import com.belravan.papertool.model.license.ILicenseSpec;
import com.belravan.papertool.model.license.LPSUserProperties;
import com.belravan.papertool.ui.BrowseButton;
import com.belravan.papertool.ui.dialogs.EditUserPropertiesDialog;
import com.belravan.papertool.ui.dialogs.ManageServerDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * A License Server selection page that lets the user select where the license
 * should be acquired.
 * 
 * In order for this page to operate correctly, it must be given a
 * non-<code>null</code> instance of an <code>IAnotoDocument</code>.
 * Furthermore, at some point during the wizard processing (either prior to or
 * after this page is displayed), the caller must set an instance of
 * <code>ILicenseSpec</code> that will be used to allocate the license.
 */
public class LicenseServerSelectionPage extends WizardPage implements Listener {
    private Button importFromFileButton;

    private Button importFromServerButton;

    private BrowseButton browseButton;

    private TableViewer serverTable;

    private Text fileLocation;
    
    private Spinner copies;

    private Button requestMultipleCopyDoc;

    private Label totalPages;

    private IAnotoDocument document;

    private ILicenseSpec spec;

    /**
     * Copy count kept for createJob, whose runnable runs off the UI thread where SWT widgets
     * cannot be read. updateUI refreshes it on every change.
     */
    private int numberOfCopies;
    
    String propertiesresult = "";

    /**
     * Default constructor.
     */
    protected LicenseServerSelectionPage() {
        super("licenseserverselectionpage");
    }

    /**
     * Set the document that will be associated with this page.
     * 
     * @param document
     *            The document that will be associated with this page.
     */
    public void setDocument(IAnotoDocument document) {
        this.document = document;
    }

    /**
     * Set the license spec that will be associated with this page.
     * 
     * @param spec
     *            The license spec that will be associated with this page.
     */
    public void setLicenseSpec(ILicenseSpec spec) {
        this.spec = spec;
    }

    /** {@inheritDoc} */
    public void createControl(Composite parent) {
        setTitle("Select License Server");
        Composite main = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(4, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        main.setLayout(layout);

        /*
         * Sort out file import stuff here
         */
        importFromFileButton = new Button(main, SWT.RADIO);
        importFromFileButton.setText("Use &License File:");
        // Spans all four grid columns so each radio button sits on its own row.
        importFromFileButton.setLayoutData(new GridData(SWT.LEFT, -1, true,
                false, 4, 1));
        importFromFileButton.addListener(SWT.Selection, this);

        fileLocation = new Text(main, SWT.BORDER | SWT.SINGLE);
        // Three columns plus the browse button fill the four-column row.
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 3;
        fileLocation.setLayoutData(data);
        // The path is only validated on focus changes, not while typing, so the error message
        // updates when the field loses or gains focus.
        fileLocation.addListener(SWT.FocusOut, this);
        fileLocation.addListener(SWT.FocusIn, this);

        // browse button
        browseButton = new BrowseButton(SWT.OPEN);
        browseButton.assignTextField(fileLocation);
        browseButton.setFilterExtensions(new String[] { "*.xml", "*.*" });
        browseButton
                .setFilterNames(new String[] { "License files (*.xml)",
                        "All files (*.*)" });
        Button button = browseButton.createButton(main);
        setButtonLayoutData(button);

        /*
         * Sort out connection to server stuff here
         */
        importFromServerButton = new Button(main, SWT.RADIO);
        // Server retrieval is the default source.
        importFromServerButton.setSelection(true);
        importFromServerButton.setText("Retrieve License From &Server:");
        importFromServerButton.setLayoutData(new GridData(SWT.LEFT, -1, true,
                false, 4, 1));
        importFromServerButton.addListener(SWT.Selection, this);

        serverTable = new TableViewer(main, SWT.BORDER);
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 4;
        data.widthHint = convertHorizontalDLUsToPixels(200);
        data.heightHint = convertVerticalDLUsToPixels(200);
        serverTable.getControl().setLayoutData(data);
        serverTable.setContentProvider(new ArrayContentProvider());
        serverTable.setLabelProvider(new LabelProvider());
        // Must run before updateUI, since validation reports an error when no table row is
        // selected.
        updateLicenseList(null);

        // Programmatically selecting one SWT radio button does not deselect the other, so both are
        // set here.
        serverTable.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                importFromServerButton.setSelection(true);
                importFromFileButton.setSelection(false);
            }
        });
        // A separate raw listener makes a row selection re-run updateUI.
        serverTable.getTable().addListener(SWT.Selection, this);

        Link manageServers = new Link(main, SWT.NONE);
        manageServers.setText("<a>&Manage servers</a> (Add, edit, remove)");
        manageServers.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {
                ManageServerDialog dialog = new ManageServerDialog(getShell());
                dialog.open();
                // The list is reloaded with null, so the selection resets to the first server.
                updateLicenseList(null);
                updateUI();
            }
        });
        
        Link userProperties = new Link(main, SWT.NONE);
        userProperties.setText("<a>&User properties</a>");
        userProperties.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {
            	// Does nothing while the file source is selected.
            	if (importFromServerButton.getSelection()) {
            		// Retrieve and edit the user properties
                    try {
                    	LPSUserProperties properties = new LPSUserProperties();
                        // The dialog opens only after a successful fetch, and the job fills this
                        // same properties object in place.
                        getContainer().run(true, true, getPropertiesJob(getLicenseRetriever(), properties));
                        EditUserPropertiesDialog dialog = new EditUserPropertiesDialog(getShell());
                        dialog.setProperties(properties);
                        dialog.open();
                        // Reloading resets the table selection to the first server.
                        updateLicenseList(null);
                    } catch (InterruptedException e) {
                        // cancelled
                        return;
                    } catch (InvocationTargetException e) {
    		            MessageBox box = new MessageBox(getShell(), SWT.ICON_ERROR);
    		            box.setText("Get properties Failed");
    		            box.setMessage("The server returned the error:\n\n"
    		                    + e.getTargetException().getMessage());
    		            box.open();
    		            return;
                    }
            	}
            }
        });
        
        manageServers.setLayoutData(new GridData(SWT.END, SWT.TOP, true,
                false, 4, 1));
        userProperties.setLayoutData(new GridData(SWT.END, SWT.TOP, true,
                false, 4, 1));

        requestMultipleCopyDoc = new Button(main, SWT.CHECK);
        requestMultipleCopyDoc.setText("Request &multiple-copy license");
        requestMultipleCopyDoc.addListener(SWT.Selection, this);

        copies = new Spinner(main, SWT.BORDER);
        // Selection 1, minimum 1, maximum 8192, no digits, step 1, page step 16.
        copies.setValues(1, 1, 8192, 0, 1, 16);
        copies.addListener(SWT.Modify, this);

        // Starts unticked and disabled, and initUI may tick it when the page is shown.
        requestMultipleCopyDoc.setSelection(false);
        copies.setEnabled(false);

        totalPages = new Label(main, SWT.NONE);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 3;
        totalPages.setLayoutData(data);

        // Requires document and spec to be set already, because updateUI writes the page count
        // into the spec.
        updateUI();
        setControl(main);
    }

    /**
     * Selects the given retriever, or the first one when null. With no retrievers nothing is
     * selected and updateErrorMessage reports it.
     */
    private void updateLicenseList(ILicenseRetriever retriever) {
        ILicenseRetriever[] retrievers = CoreActivator.getDefault()
                .getLicenseRetrievers();
        serverTable.setInput(retrievers);
        if (retriever != null) {
            serverTable.setSelection(new StructuredSelection(retriever));
        } else if (retrievers != null && retrievers.length > 0) {
            serverTable.setSelection(new StructuredSelection(retrievers[0]));
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPageComplete() {
        return super.isPageComplete();
    }

    /** {@inheritDoc} */
    @Override
    public boolean canFlipToNextPage() {
        // Next is only offered in server mode, so with a license file the wizard must finish from
        // this page.
        return (getErrorMessage() == null && !importFromFileButton
                .getSelection());
    }

    /**
     * Example: file mode gives 1, server mode unticked gives 1, and server mode ticked with the
     * spinner at 5 gives 5.
     */
    private int computeCopies() {
        // multiple copies only apply to a server request with the box ticked
        boolean useOneLicense = importFromFileButton.getSelection()
                || !requestMultipleCopyDoc.getSelection();

        return useOneLicense ? 1 : copies.getSelection();
    }

    /**
     * Get the license retriever that will be used to retrieve the license from
     * a particular location.
     * 
     * @return The license retriever that will be used to retrieve the license
     *         from a particular location.
     */
    public ILicenseRetriever getLicenseRetriever() {
        if (importFromFileButton.getSelection()) {
            // A new retriever is built on each call from the trimmed path.
            return new FileLicenseRetriever(fileLocation.getText().trim());
        }

        // Returns null when no row is selected, and the jobs then do nothing.
        return (ILicenseRetriever) ((IStructuredSelection) serverTable
                .getSelection()).getFirstElement();
    }

    /**
     * Get the number of copies requested by the user.
     * 
     * @return The number of copies requested by the user.
     */
    public int getCopies() {
        // Returns the cached value, so it can be called from the job's worker thread.
        return numberOfCopies;
    }

    /**
     * Creates an <code>IRunnableWithProgress</code> for the retrieval and
     * storage of a license.
     * 
     * @param licenseManager
     *            The license manager that will manage the license after it is
     *            retrieved.
     * @param licenseRetriever
     *            The license retriever that will retrieve the license.
     * @param spec
     *            The license specification describing the license to retrieve.
     *            If this parameter is <code>null</code>, a default license
     *            specification will be used.
     * 
     * @return An <code>IRunnableWithProgress</code> for the retrieval and
     *         storage of a license.
     */
    public IRunnableWithProgress createJob(
            final ILicenseManager licenseManager,
            final ILicenseRetriever licenseRetriever, final ILicenseSpec spec) {
        return new IRunnableWithProgress() {
        	/** {@inheritDoc} */
            public void run(IProgressMonitor monitor) {
                // A null retriever makes the job a no-op.
                if (licenseRetriever != null) {
                	try {
                		monitor.beginTask("Fetching license", 2);
                		ILicenseSpec localSpec = spec;
                        // The copy count only matters when no spec was passed and a default one is
                        // created.
                        int licenseCount = getCopies();
                        
                        // Fall back to a default spec
                        if (localSpec == null) {
                            localSpec = licenseManager.createLicenseSpec(licenseCount);
                        }

                        // Get license
                        File result = licenseRetriever.fetch(localSpec, new SubProgressMonitor(monitor, 1));
                        monitor.worked(1);
                        
                        // A null result imports and saves nothing.
                        if (result != null) {
                            // Revoke licenses in test mode
                            licenseManager.removeAllTestLicenses();
                            // Import the new license
                        	licenseManager.importLicense(result, false);
                            // Save the document
                            document.save(new SubProgressMonitor(monitor, 1), true);
                        }
                    } catch (Exception e) {
                        // Only the message is kept. The container wraps this exception, and the
                        // wizard shows that message in its error box.
                        throw new RuntimeException(e.getMessage());
                    }
                }
            }
        };
    }

    /**
     * Creates an <code>IRunnableWithProgress</code> for the retrieval and
     * setting of a user properties.
     * 
     * @param licenseRetriever
     *            The license retriever that will retrieve the license.
     * @param properties
     *            The properties of the user to retrieve.
     * 
     * @return An <code>IRunnableWithProgress</code> for the retrieval and
     *         storage of user properties.
     */
    public IRunnableWithProgress getPropertiesJob(
            final ILicenseRetriever licenseRetriever, final LPSUserProperties properties) {
        return new IRunnableWithProgress() {
        	/** {@inheritDoc} */
            public void run(IProgressMonitor monitor) {
                if (licenseRetriever != null) {
                	try {
                		monitor.beginTask("Fetching properties", 2);
                		// The job fills the caller's properties object, and the caller reads it
                		// after run returns.
                		licenseRetriever.properties(properties, new SubProgressMonitor(monitor, 1));
                        monitor.worked(1);
                        
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage());
                    }
                }
            }
        };
    }

    /** {@inheritDoc} */
    public void handleEvent(Event event) {
        if (event.widget instanceof Button) {
            Button button = (Button) event.widget;
            // Choosing the file radio moves focus to the path field.
            if (button != null && button == importFromFileButton) {
                fileLocation.setFocus();
            }
        }
        updateUI();
    }

    /** {@inheritDoc} */
    @Override
	public void setVisible(boolean visible) {
        if (visible) {
            // Runs on every show, so the copy controls are re-derived from the shared spec each
            // time.
            initUI();
        }
        super.setVisible(visible);
	}
    
    private void initUI() {
        // Clamped to 1 to avoid dividing by zero when the document has no templates. Example: 12
        // pages over 4 templates gives 3 copies and ticks the box, and 10 pages gives 2 by integer
        // division.
        int nbTemplates = Math.max(1, document.getNumberOfPageTemplates(true));
        int nbCopies = spec.getNumberOfPages() / nbTemplates;
        copies.setSelection(nbCopies);
        requestMultipleCopyDoc.setSelection(nbCopies > 1);
        updateUI();
    }

    private void updateUI() {
        fileLocation.setEnabled(importFromFileButton.getSelection());
        browseButton.setEnabled(importFromFileButton.getSelection());

        copies.setEnabled(importFromServerButton.getSelection()
                && requestMultipleCopyDoc.getSelection());
        // The listener is detached while forcing the value so that a Modify from setSelection does
        // not call updateUI again.
        copies.removeListener(SWT.Modify, this);
        if (!copies.isEnabled()) {
            // A disabled spinner always holds 1.
            copies.setSelection(1);
        }
        copies.addListener(SWT.Modify, this);

        requestMultipleCopyDoc
                .setEnabled(importFromServerButton.getSelection());

        totalPages.setEnabled(importFromServerButton.getSelection());
        totalPages.setText(MessageFormat.format("Total # of pages: {0}",
                Integer.valueOf(computeTotalPages())));

        // The error must be computed before setPageComplete, which depends on it.
        updateErrorMessage();

        setPageComplete(getErrorMessage() == null);
        // The cached copy count and the spec are updated last, from the final widget state.
        numberOfCopies = computeCopies();
        updateSpec();
    }

    private void updateErrorMessage() {
        String errorMsg = null;
        if (importFromFileButton.getSelection()) {
            // The path is trimmed before each check.
            if (fileLocation.getText().trim().length() == 0) {
                errorMsg = "File name is empty";
            } else {
                File file = new File(fileLocation.getText().trim());
                if (!file.exists()) {
                    errorMsg = MessageFormat.format("{0} does not exist.",
                            fileLocation.getText().trim());
                } else if (file.isDirectory()) {
                    errorMsg = MessageFormat.format("{0} is a directory.",
                            fileLocation.getText().trim());
                }
            }
        } else {
            if (serverTable.getSelection().isEmpty()) {
                errorMsg = "No license server selection";
            }
        }
        setErrorMessage(errorMsg);
    }

    private int computeTotalPages() {
        // Example: 4 copies of a 3-template document gives 12 pages. Unlike initUI this is not
        // clamped, so a document with no templates gives 0.
        return computeCopies() * document.getNumberOfPageTemplates(true);
    }

    private void updateSpec() {
        // Also runs in file mode, writing one copy's worth of pages into the shared spec.
        spec.setNumberOfPages(computeTotalPages());
    }

}

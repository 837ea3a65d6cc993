/*
 * Fetches a message of the day each time this wizard page is shown and displays it. setVisible
 * clears any old error, runs getMOTDJob in the wizard container with the retriever chosen on the
 * linked selection page, then copies the fetched text into the styled text widget. The motd field
 * is the hand-off between the job thread and the UI thread; it is read only after the blocking
 * container run returns. setSelectionPage must be called before the page is shown.
 */
package com.belravan.papertool.ui.wizard.license;

import com.belravan.papertool.model.license.ILicenseRetriever;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.draw2d.GridData;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class MotdPage extends WizardPage {
    
    private boolean initDone;
    Composite main;
    StyledText motdText;
	private LicenseServerSelectionPage selectionPage;
    /**
     * Null until a fetch succeeds; afterwards it keeps the last fetched text.
     */
    private String motd = null;

    protected MotdPage() {
        super("motdpage");
    }
    
    /**
     * Set the selection page that will be associated with this page.
     * 
     * @param selectionPage
     *            The selection page that will be associated with this page.
     */
    public void setSelectionPage(LicenseServerSelectionPage selectionPage) {
        // Required before the page is shown, because getMOTD asks this page for the retriever.
        this.selectionPage = selectionPage;
    }

    /** {@inheritDoc} */ 
    public void createControl(Composite parent) {
        setTitle("Message of the day");
        
        main = new Composite(parent, SWT.CENTER | SWT.FILL);
        motdText = new StyledText(main, SWT.BORDER);
        motdText.setSize(550, 300);
        motdText.setFont(new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL));
        motdText.setEditable(true);
        motdText.setText("Getting the message of the day\nPlease wait...");

        GridData data = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
        data.grabExcessHorizontalSpace = true;
        motdText.setLayoutData(data);
        
        setControl(main);
    }
    
    public void handleEvent(Event event) {
        updateUI();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPageComplete() {
        return super.isPageComplete();
    }

    private void initUI() {
    	initDone = true;
    	setErrorMessage(null);
        updateUI();
    }

    private void updateUI() {
    }

    public IRunnableWithProgress getMOTDJob(
            final ILicenseRetriever licenseRetriever) {
        return new IRunnableWithProgress() {
        	/** {@inheritDoc} */
            public void run(IProgressMonitor monitor) {
                // With no retriever the job does nothing, so motd keeps its previous value and the
                // page still completes.
                if (licenseRetriever != null) {
                	try {
                		monitor.beginTask("Fetching message of the day", 2);
                		// The sub-monitor takes one of the two task units and worked(1) reports
                		// the other.
                		motd = licenseRetriever.getmotd(new SubProgressMonitor(monitor, 1));
                        monitor.worked(1);
                        
                    } catch (Exception e) {
                        // The container reports a runtime exception from the job as an
                        // InvocationTargetException, which getMOTD turns into the login error.
                        throw new RuntimeException(e.getMessage());
                    }
                }
            }
        };
    }

    private void getMOTD() {
        try {
            // The job runs forked and can be cancelled, and this call blocks until it finishes.
            getContainer().run(true, true,
            		getMOTDJob(selectionPage.getLicenseRetriever()));

            setPageComplete(true);
        } catch (InterruptedException e) {
            // cancelled
            return;
        } catch (InvocationTargetException e) {
            // This error stays shown until initUI clears it the next time the page becomes
            // visible.
            setErrorMessage("Login failed. Please press back to retry or cancel");
            motdText.setText("");
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setVisible(boolean visible) {
        // initUI runs first so that a retry starts without the previous error; the page is marked
        // complete whether or not the fetch succeeded.
        if (visible) {
            initUI();
            getMOTD();
            if (motd != null) {
            	motdText.setText(motd);
                motdText.pack(true);
            }
            setPageComplete(true);
        }
        super.setVisible(visible);
    }
}

package com.belravan.papertool.ui.wizard.license;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.license.ILicenseSpec;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * A wizard used to specify and assign a license to a document. This wizard
 * combines the LicenseServerSelectionPage, the LicenseSpecDetailsPage and the
 * MotdPage into a single wizard.
 */
public class AssignLicenseWizard extends Wizard {
    private IAnotoDocument document;
    private LicenseServerSelectionPage selectionPage;
    private ILicenseSpec spec;

    public AssignLicenseWizard() {
        // Progress monitor support is needed because performFinish and the selection page's
        // user-properties link both run jobs through getContainer().run.
        setNeedsProgressMonitor(true);
    }

    /**
     * Set the document. Document is required to validate the license spec.
     * 
     * @param document
     */
    public void setDocument(IAnotoDocument document) {
        this.document = document;
    }

    /** {@inheritDoc} */
    @Override
    public void addPages() {
        // setDocument must be called before the pages are added, because creating the shared spec
        // and configuring the pages both read the document.
        getShell().setText("Import License");

        // create the spec shared by the pages
        spec = document.getLicenseManager().createLicenseSpec(1);

        // Both pages get the same spec instance, so page counts written by the selection page are
        // what the details page reads back.
        selectionPage = new LicenseServerSelectionPage();
        selectionPage.setDocument(document);
        selectionPage.setLicenseSpec(spec);
        addPage(selectionPage);

        LicenseSpecDetailsPage detailPage = new LicenseSpecDetailsPage();
        detailPage.setDocument(document);
        detailPage.setLicenseSpec(spec);
        addPage(detailPage);

    	MotdPage motdPage = new MotdPage();
        motdPage.setSelectionPage(selectionPage);
        addPage(motdPage);
    }

    /** {@inheritDoc} */
    @Override
    public boolean canFinish() {
        return super.canFinish();
    }

    /** {@inheritDoc} */
    @Override
    public boolean performFinish() {
        try {
            // Forked and cancelable. A cancel returns false and keeps the wizard open. A
            // RuntimeException thrown by the job arrives here wrapped in
            // InvocationTargetException.
            getContainer().run(
                    true,
                    true,
                    selectionPage.createJob(document.getLicenseManager(),
                            selectionPage.getLicenseRetriever(), spec));
        } catch (InterruptedException e) {
            return false;

        } catch (InvocationTargetException e) {
            MessageBox box = new MessageBox(getShell(), SWT.ICON_ERROR);
            box.setText("Allocate License Failed");
            box.setMessage("The server returned the error:\n\n"
                    + e.getTargetException().getMessage());
            box.open();
            return false;
        }

        // Returning true closes the wizard, including when the job did nothing because no
        // retriever was chosen.
        return true;
    }

}

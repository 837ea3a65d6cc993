package com.belravan.papertool.ui.wizard.license;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IllegalLicenseException;
import com.belravan.papertool.model.license.ILicenseSpec;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * This page specifies further details about the license. Information like how
 * long the license should last, how many pages the license should cover, and
 * what the name of the license is can be entered from this page.
 * 
 * In order for this page to operate correctly, it must be given a
 * non-<code>null</code> instance of an <code>IAnotoDocument</code>.
 * Furthermore, the spec should have already been set by the caller by the time
 * this page is displayed. This page does not simply set the data on the
 * underlying license spec. The underlying spec should be considered the backing
 * data store for the current state of this page. Thus, as the user enters
 * information into this page, listeners on these UI elements will set the
 * corresponding field in this specification.
 */
public class LicenseSpecDetailsPage extends WizardPage implements Listener {
    private ILicenseSpec spec;

    private IAnotoDocument document;

    private Spinner copies;

    private Text nameText;

    private Text infoText;

    private Text widthText;

    private Text heightText;

    private Button hasUserButton;

    private Text userText;

    private DateChooserCombo expireDateCombo;

    /**
     * Stays false until initUI has filled every widget, so the Modify events fired by initUI's
     * setText calls do not write partial values into the spec.
     */
    private boolean initDone;

    private Label totalPages;
    
    /**
     * Default constructor
     */
    protected LicenseSpecDetailsPage() {
        super("licensespecdetailspage");
    }

    /**
     * Set the license spec that will be associated with this page.
     * 
     * @param spec
     *            The license specification that will be associated with this
     *            page.
     */
    public void setLicenseSpec(ILicenseSpec spec) {
        this.spec = spec;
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

    /** {@inheritDoc} */
    public void createControl(Composite parent) {
        setTitle("Specify License Details");
        Composite main = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(4, false);
        main.setLayout(layout);

        Label label = new Label(main, SWT.NONE);
        label.setText("&Copies:");

        copies = new Spinner(main, SWT.BORDER);
        copies.setValues(1, 1, 8192, 0, 1, 16);
        copies.addListener(SWT.Modify, this);

        totalPages = new Label(main, SWT.NONE);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        totalPages.setLayoutData(data);

        label = new Label(main, SWT.NONE);
        label.setText("&Width:");

        widthText = new Text(main, SWT.BORDER | SWT.SINGLE);
        widthText.addListener(SWT.Modify, this);

        label = new Label(main, SWT.NONE);
        label.setText("&Height:");

        heightText = new Text(main, SWT.BORDER | SWT.SINGLE);
        heightText.addListener(SWT.Modify, this);

        label = new Label(main, SWT.NONE);
        label.setText("&Name:");

        nameText = new Text(main, SWT.BORDER | SWT.SINGLE);
        nameText.addListener(SWT.Modify, this);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 3;
        nameText.setLayoutData(data);
        nameText.addListener(SWT.Modify, this);

        label = new Label(main, SWT.NONE);
        label.setText("&Description:");

        infoText = new Text(main, SWT.BORDER | SWT.SINGLE);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 3;
        infoText.setLayoutData(data);
        infoText.addListener(SWT.Modify, this);

        label = new Label(main, SWT.NONE);
        label.setText("E&xpire Date:");

        expireDateCombo = new DateChooserCombo(main, SWT.BORDER);
        expireDateCombo.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
                false, 3, 1));
        expireDateCombo.setShowButtonOnFocus(false);
        expireDateCombo.setFooterVisible(true);
        expireDateCombo.addListener(SWT.Modify, this);

        hasUserButton = new Button(main, SWT.CHECK);
        hasUserButton.setText("Tie license to specific &user id: ");
        hasUserButton.addListener(SWT.Selection, this);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        hasUserButton.setLayoutData(data);
        hasUserButton.addListener(SWT.Modify, this);

        userText = new Text(main, SWT.BORDER | SWT.SINGLE);
        userText.addListener(SWT.Modify, this);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        userText.setLayoutData(data);

        // Runs here and again on every show, so the widgets always reflect the shared spec.
        initUI();
        setControl(main);
    }

    /** {@inheritDoc} */
    @Override
	public void setVisible(boolean visible) {
        if (visible) {
            initUI();
        }
        super.setVisible(visible);
	}

    private void initUI() {
        int nbTemplates = Math.max(1, document.getNumberOfPageTemplates(true));
        // Example: the selection page wrote 12 pages for a 4-template document, giving 3 copies
        // here. This relies on the spec's page count being a multiple of the template count.
        int nbCopies = spec.getNumberOfPages() / nbTemplates;
        copies.setSelection(nbCopies);

        String name = spec.getName();
        if (name == null || "".equals(name)) {
            // An empty or null name falls back to a placeholder.
            name = "License X";
        }
        nameText.setText(name);

        String info = spec.getInfo();
        if (info == null) {
            info = "";
        }
        infoText.setText(info);

        // The spec's expire date must be non-null.
        expireDateCombo.setValue(spec.getExpireDate().getTime());

        heightText.setText(Integer.toString(spec.getPageHeight()));
        widthText.setText(Integer.toString(spec.getPageWidth()));

        // A user id of -1 means the license is not tied to a user.
        hasUserButton.setSelection(spec.getUserId() != -1);
        userText.setText(spec.getUserId() == -1 ? "" : Long
                .toString(spec.getUserId()));

        updateUI();

        // Set only after updateUI, so every event raised while filling the widgets has been
        // ignored by updateSpec.
        initDone = true;
    }

    private void updateUI() {
        userText.setEnabled(hasUserButton.getSelection());

        totalPages.setText(MessageFormat.format("Total # of pages: {0}",
                Integer.valueOf(computeTotalPages())));

        String error = null;
        try {
            // Completeness depends entirely on the spec validating against the document, and the
            // exception's message becomes the page error.
            spec.validate(document);
        } catch (IllegalLicenseException e) {
            error = e.getMessage();
        }

        setPageComplete(error == null);
        setErrorMessage(error);
    }

    private int computeTotalPages() {
        return copies.getSelection() * document.getNumberOfPageTemplates(true);
    }

    /** {@inheritDoc} */
    public void handleEvent(Event event) {
        // The spec is updated before updateUI, so validation sees the latest input.
        updateSpec();
        updateUI();
    }

    private void updateSpec() {
		// ignore events fired before the widgets have been filled in
		if (!initDone) {
			return;
		}

		Date date = expireDateCombo.getValue();
		Calendar expire = Calendar.getInstance();
		expire.setTime(date);
		spec.setExpireDate(expire);

		spec.setName(nameText.getText());

		// Total pages are copies times the document's page templates.
		spec.setNumberOfPages(computeTotalPages());
		spec.setInfo(infoText.getText());

		// Width and height must parse as integers. Otherwise NumberFormatException leaves this
		// handler before the user id and validation are updated.
		spec.setPageHeight(Integer.parseInt(heightText.getText()));
		spec.setPageWidth(Integer.parseInt(widthText.getText()));

        if (hasUserButton.getSelection()) {
            try {
                // Unparseable text is treated the same as an unticked box, giving -1.
                long id = Long.parseLong(userText.getText());
                spec.setUserId(id);
            } catch (NumberFormatException e) {
                spec.setUserId(-1);
            }
        } else {
            spec.setUserId(-1);
        }
    }

}

package com.belravan.papertool.ui;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IllegalLicenseException;
import com.belravan.papertool.model.PrintableVariantFactory;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Control to allow a user to control how a printable variant of a source document is created
 */
public class PrintableVariantControl extends Composite implements IUIUpdatable {
    private BrowseButton   generatedLocationHelper;
    private Button         generateButton, browseForGeneratedLocationButton, 
    useDefaultLocationCheckbox, variablesButton;
    private Text           generatedLocationText;
    private PaperNature project;
    private IAnotoDocument document;

    private boolean        useDefaultLocation;
    private String         generatedDocument;
    
    private Text           imagePatternText;
    private Button		   browseForImagePatternButton;
    private BrowseButton   imagePatternHelper;

    private String         defaultGeneratedLocation;

    /**
     * Construct the printable control, initializing the UI
     * @param parent
     * @param style
     */
    public PrintableVariantControl(Composite parent, int style) {
        super(parent, style);
        init();
    }

    private void init() {
        // The grid has three columns. The hidden spacer below fills column 0 for four rows, so the
        // controls after it sit in columns 1 and 2.
        setLayout(new GridLayout(3, false));

        generateButton = new Button(this, SWT.RADIO);
        generateButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        generateButton.setText("&Generate New Expanded Version");
        // This replaces the FILL_HORIZONTAL data set above, so the button spans all three columns
        // of the first row.
        generateButton.setLayoutData(new GridData(SWT.TOP, SWT.LEFT, false, false, 3, 1));
        // The hidden button still takes up its row in the grid.
        generateButton.setVisible(false); /* by default we always generate new printable versions */

        /*spacer*/
        Button nothingLabel = new Button(this, SWT.RADIO);
        nothingLabel.setVisible(false);
        // This spans one column and four rows, which indents the next four rows of controls.
        nothingLabel.setLayoutData(new GridData(SWT.TOP, SWT.LEFT, false, false, 1, 4));

        useDefaultLocationCheckbox = new Button(this, SWT.CHECK);
        useDefaultLocationCheckbox.setText("Use &Default Location");
        GridData checkboxgd = new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1);
        useDefaultLocationCheckbox.setLayoutData(checkboxgd);

        generatedLocationText = new Text(this, SWT.SINGLE | SWT.BORDER);
        generatedLocationText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        generatedLocationHelper = new BrowseButton(SWT.SAVE);
        generatedLocationHelper.assignTextField(generatedLocationText);
        browseForGeneratedLocationButton = generatedLocationHelper.createButton(this);
        
        Label imagePatternLabel = new Label(this, SWT.NONE);
        imagePatternLabel.setText("Unique Image per page pattern");
        // The variables button and a browse helper both write into imagePatternText.
        VariablesButton imagePatternVarsButton = new VariablesButton(0);
        variablesButton = imagePatternVarsButton.createButton(this);
        imagePatternText = new Text(this, SWT.SINGLE | SWT.BORDER);
        imagePatternText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        imagePatternVarsButton.assignTextField(imagePatternText);
        imagePatternHelper = new BrowseButton(SWT.SAVE);
        imagePatternHelper.assignTextField(imagePatternText);
        browseForImagePatternButton = imagePatternHelper.createButton(this);

        // Radio and checkbox selections go through the updater, which calls updateUI on the
        // display thread and refreshes the enabled state.
        UIUpdater updater = new UIUpdater(getDisplay(), this);
        generateButton.addListener(SWT.Selection, updater);
        useDefaultLocationCheckbox.addListener(SWT.Selection, updater);
        Listener imagePatternListener = new Listener() {
            @Override
            public void handleEvent(Event event) {
                updateModel();
            }
        };
        // Typing in the location field only refreshes generatedDocument; enablement is left
        // unchanged. The listener sits on the location field, not the image pattern field.
        generatedLocationText.addListener(SWT.Modify, imagePatternListener);
    }

    /**
     * Setup the control for a new document and reset the UI to the default generated location.
     * @param proj     Project the document belongs to
     * @param document Document to display attributes and options for
     */
    public void setDocument(PaperNature proj, IAnotoDocument document) throws CoreException {
        // Fields are set first because initUI derives the default filename from them. initUI runs
        // before updateUI so the model sees the default location with the box checked.
        this.document = document;
        this.project = proj;
        initUI();
        updateUI();
    }

    /**
     * @return A copy of the image pattern that has been entered into the UI.
     */
    public String getImagePath() {
    	// Each call builds a new String from the current field contents.
    	return new String(imagePatternText.getText());
    }
    
    private void initUI() throws CoreException {
        // If this throws CoreException, the previous default and field contents are kept.
        defaultGeneratedLocation = PrintableVariantFactory.createDefaultPrintableFilename(project, document);
        generatedLocationHelper.setFileName(defaultGeneratedLocation);

        generatedLocationText.setText(defaultGeneratedLocation);
        useDefaultLocationCheckbox.setSelection(true);
    }

    /**
     * Update the UI by looking at the model (users document) and re-enable controls to ensure only information that is relevant
     * to the user is presented.
     */
    public void updateUI() {
        updateModel();

        useDefaultLocationCheckbox.setEnabled(true);
        // The location field and its browse button are editable only while "Use Default Location"
        // is unchecked.
        generatedLocationText.setEnabled(!useDefaultLocationCheckbox.getSelection());
        browseForGeneratedLocationButton.setEnabled(!useDefaultLocationCheckbox.getSelection());
    }

    private void updateModel() {
        useDefaultLocation = useDefaultLocationCheckbox.getSelection();
        // While the box is checked, the typed text is ignored and the default location is used.
        generatedDocument = useDefaultLocation ? defaultGeneratedLocation : generatedLocationText.getText();
    }

    /**
     * Create a printable variant of the document at the selected location
     * @param monitor Progress monitor
     * @param doc Source document
     * @param imagePath Image pattern for the variant
     * @return The created document
     * @throws IOException
     */
    public IAnotoDocument createPrintableVersion(IProgressMonitor monitor, IAnotoDocument doc, String imagePath)
        throws IOException, IllegalLicenseException {
        // The target is generatedDocument as of the last updateModel. The source is the doc
        // argument, not the document field.
        return new PrintableVariantFactory().createVariant(monitor, generatedDocument,
                                                                       doc, imagePath);
    }

}

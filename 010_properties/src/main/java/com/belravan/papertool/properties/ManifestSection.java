/*
 * Shows and edits the main attributes of a document's jar manifest: seven text fields and four
 * Yes/No combos. init copies the document's manifest into a private Manifest and fills the
 * controls from it. setProperties writes the control values back into that copy, stamps the
 * current time, and executes a ChangeManifestCommand on the command stack. The initalizing flag
 * stops validate from acting until init has filled the fields at least once. createClientArea must
 * run before init, because init writes into the controls it builds.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.ui.TextWithLabel;
import com.belravan.papertool.ui.commands.ChangeManifestCommand;
import com.belravan.sdk.common.Util;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import java.io.IOException;
import java.util.Date;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.IPropertySource;

public class ManifestSection extends PropertySourceSection
{
   private static final Logger log = Logger.getLogger(ManifestSection.class);

   private TextWithLabel desc;
   private TextWithLabel category;
   private TextWithLabel group;
   private TextWithLabel groupVersion;
   private TextWithLabel afdVersion;
   private TextWithLabel minFirmware;
   private TextWithLabel buildNum;
   private Combo privateCombo;
   private Combo lockedCombo;
   private Combo hiddenCombo;
   private Combo printableCombo;
   /**
    * Working copy of the document's manifest, made by init and edited by setProperties before it
    * is handed to ChangeManifestCommand.
    */
   private Manifest manifest;
   /**
    * Starts true, so any validate call before the first init does nothing.
    */
   private boolean initalizing = true;
   /**
    * Message from the previous validation, so that focus moves to the group field only when the
    * message changes, not on every keystroke.
    */
   private String lastErrorMsg;
   private IAnotoDocument doc;
   
   public ManifestSection()
   {
   }
   
   public ManifestSection(int style) {
		super(style);
   }

   /**
    * Opens the resource's document itself; mapInput() always returns it, whatever input is passed.
    * If the open throws IOException, doc stays null, and the section then shows and saves nothing.
    */
   public ManifestSection(int style, IResource res) {
		this(style);
		String filename = res.getLocation().toOSString();
		try {
            doc = AnotoDocumentFactory.getDefault().open(null, filename, true, true, this);
		} catch (IOException e) {
            e.printStackTrace();
        }
    }

   
    /**
     * Drops the document reference, after which mapInput returns null.
     */
    public void dispose() {
    	super.dispose();
    	if(doc != null) {
    		doc = null;
    	}
    }

    protected IPropertySource mapInput(Object input) {
    	return doc;
    }
    
    
    public Composite createClientArea(Composite parent) {
		setTitle("Manifest Information");
		
    	// Apply formatting to our parent
		Composite area = new Composite(parent, SWT.NONE);
    	// One column stacks the labelled text fields and then the combo block under each other.
    	GridLayout grid = new GridLayout(1, false);
		area.setLayout(grid);
		
    	// Add our sub-controls
		
		final int labelWidth = 170;

		// The text-field labels all get width 170, so their entry boxes line up.
		desc = createTextWithLabel(area, "&Description", SWT.NONE, labelWidth);
		afdVersion = createTextWithLabel(area, "&Version", SWT.NONE, labelWidth);
		category = createTextWithLabel(area, "&Category", SWT.NONE, labelWidth);
		group = createTextWithLabel(area, "&Group Name", SWT.NONE, labelWidth);
		groupVersion = createTextWithLabel(area, "Gr&oup Version", SWT.NONE, labelWidth);
		minFirmware = createTextWithLabel(area, "&Min Firmware", SWT.NONE, labelWidth);
		buildNum = createTextWithLabel(area, "&Build Number", SWT.NONE, labelWidth);
		
		int labelWidth2 = 85;
		// The combos sit in a nested two-column grid, with a label and then its combo. Its zero
		// margins keep this grid flush with the fields above, and its labels are 85 wide.
		Composite comboComp = new Composite(area, SWT.NONE);
		GridLayout comboLayout = new GridLayout(2, false);
		comboLayout.marginHeight = 0;
		comboLayout.marginWidth = 0;
		comboComp.setLayout(comboLayout);
		Label label = new Label(comboComp, SWT.NONE);
		label.setText("&Private");
		constrainSize(label, labelWidth2, -1);
		privateCombo = new Combo(comboComp, SWT.NONE);
		// Yes must stay at index 0 and No at index 1 in every combo. getYesNoIndex and
		// setProperties rely on that order, and swapping it would invert every stored flag.
		privateCombo.add("Yes");
		privateCombo.add("No");
		label = new Label(comboComp, SWT.NONE);
		label.setText("&Locked");
		constrainSize(label, labelWidth2, -1);
		lockedCombo = new Combo(comboComp, SWT.NONE);
		lockedCombo.add("Yes");
		lockedCombo.add("No");
		label = new Label(comboComp, SWT.NONE);
		label.setText("&Hidden");
		constrainSize(label, labelWidth2, -1);
		hiddenCombo = new Combo(comboComp, SWT.NONE);
		hiddenCombo.add("Yes");
		hiddenCombo.add("No");
		label = new Label(comboComp, SWT.NONE);
		label.setText("P&rintable");
		constrainSize(label, labelWidth2, -1);
		printableCombo = new Combo(comboComp, SWT.NONE);
		printableCombo.add("Yes");
		printableCombo.add("No");

		// All eleven controls are registered, so edits in any of them count as changes to this
		// section.
		registerModifyingControl(desc.getTextControl());
		registerModifyingControl(afdVersion.getTextControl());
		registerModifyingControl(category.getTextControl());
		registerModifyingControl(group.getTextControl());
		registerModifyingControl(groupVersion.getTextControl());
		registerModifyingControl(minFirmware.getTextControl());
		registerModifyingControl(buildNum.getTextControl());
		registerModifyingControl(privateCombo);
		registerModifyingControl(lockedCombo);
		registerModifyingControl(hiddenCombo);
		registerModifyingControl(printableCombo);
		

		// Return our sub-control container
		return area;
	}

    protected void setProperties() {
		// Nothing was shown when the document did not open, so there is nothing to write back.
		if (doc == null)
			return;
		int mID = log.methodEntry();
	
		// Created-On is overwritten with the current time on every write, whatever it held before.
		manifest.getMainAttributes().putValue("Created-On", new Date().toString());
		manifest.getMainAttributes().putValue("Penlet-Description", desc.getText());
		manifest.getMainAttributes().putValue("Penlet-Category", category.getText());
		manifest.getMainAttributes().putValue("Penlet-Group", group.getText());
		manifest.getMainAttributes().putValue("Penlet-Group-Version", groupVersion.getText());
		manifest.getMainAttributes().putValue("Penlet-Version", afdVersion.getText());
		manifest.getMainAttributes().putValue("Required-Platform-Version", minFirmware.getText());
		manifest.getMainAttributes().putValue("Build-Number", buildNum.getTextControl().getText());
		// Only index 0 (Yes) gives "true". No, an empty selection (-1) or typed text that matches
		// no item all give "false".
		manifest.getMainAttributes().putValue("Penlet-Private", (privateCombo.getSelectionIndex() == 0) ? "true" : "false");
		manifest.getMainAttributes().putValue("Penlet-Locked", (lockedCombo.getSelectionIndex() == 0) ? "true" : "false");
		manifest.getMainAttributes().putValue("Penlet-Hidden", (hiddenCombo.getSelectionIndex() == 0) ? "true" : "false");
		manifest.getMainAttributes().putValue("Penlet-Printable", (printableCombo.getSelectionIndex() == 0) ? "true" : "false");

        // The edited copy goes through the command stack rather than being set directly, so the
        // change is made as an executable command.
        ChangeManifestCommand mc = new ChangeManifestCommand(doc, manifest);            
        getCommandStack().execute(mc);
        			
        log.methodExit(mID);
    }
 
    /**
     * On a property page the document opened here is saved, as the document page saves its own;
     * otherwise the change would stay in a document nobody saves.
     */
    public boolean apply() {
        // In sheet style the base class handles apply; only the dialog style saves the document
        // here.
        if (getStyle() == SHEET)
            return super.apply();
        if (doc == null)
            return false;
        try {
            doc.save(new NullProgressMonitor());
        } catch (IOException e) {
            // A failed save goes to the error handler with the document path as its argument and
            // is not rethrown.
            ErrorHandlerActivator.getDefault().getErrorHandler().handleError(
                    "com.belravan.papertool.ui:cannotModifyDocument/1", e, new Object[] { doc.getPath() });
        }
        // Returns false both after a successful save and after a handled failure.
        return false;
    }

    /**
     * Validate the section based on contents of the group name control.
     * Set the error message based on this validation.
     */
    public void validate() {
        if (!initalizing) { // Don't validate until after initalization.
        	String errorMsg = null;
        	
        	// A null result means the group name passed; any other value becomes the section's
        	// error message.
        	errorMsg = Util.validateGroupName(group.getText());
        	// When the group name becomes invalid, focus moves to the group field so the user lands
        	// on the problem.
        	if(errorMsg != null && !errorMsg.equals(lastErrorMsg)) group.setFocus();
        	lastErrorMsg = errorMsg;
	
        	setErrorMessage(errorMsg);
        }
    }

    /**
     * Initialize the controls from the manifest of the given document.
     * @param input the document whose manifest is shown
     */
	protected void init(IPropertySource input) {
		if (input instanceof IAnotoDocument) {
        	// Set again on each init so that filling the fields below does not trigger validation
        	// halfway through.
        	initalizing = true;

        	IAnotoDocument doc = (IAnotoDocument) input;
			// Copying the manifest keeps edits off the document's own manifest until
			// ChangeManifestCommand runs.
			manifest = new Manifest(doc.getManifest());
			
			desc.setText(manifest.getMainAttributes().getValue("Penlet-Description"));
			category.setText(manifest.getMainAttributes().getValue("Penlet-Category"));
			group.setText(manifest.getMainAttributes().getValue("Penlet-Group"));
			groupVersion.setText(manifest.getMainAttributes().getValue("Penlet-Group-Version"));
			afdVersion.setText(manifest.getMainAttributes().getValue("Penlet-Version"));
			minFirmware.setText(manifest.getMainAttributes().getValue("Required-Platform-Version"));
			buildNum.setText(manifest.getMainAttributes().getValue("Build-Number"));
			
			privateCombo.select(getYesNoIndex(manifest.getMainAttributes().getValue("Penlet-Private")));
			lockedCombo.select(getYesNoIndex(manifest.getMainAttributes().getValue("Penlet-Locked")));
			hiddenCombo.select(getYesNoIndex(manifest.getMainAttributes().getValue("Penlet-Hidden")));
			printableCombo.select(getYesNoIndex(manifest.getMainAttributes().getValue("Penlet-Printable")));
			
        	// From here on, edits are validated.
        	initalizing = false;
		}
	}
	
	private int getYesNoIndex(String val) {
		// A missing value or exactly "false" maps to No (index 1); every other string maps to Yes.
		// For example, "true" gives 0, but "FALSE" also gives 0, because equals is case-sensitive.
		if(val != null && !val.equals("false")) return 0;
		return 1;
	}			
}

/*
 * Builds a resizable settings dialog and turns its radio buttons, checkboxes and numeric fields
 * into a command-line option string held in params. Every control gets a listener that calls
 * validate. validate runs the CompositeValidatable over the numeric fields, enables OK only when
 * no error comes back, and shows either the regenerated string or the error in the result label.
 * Control state goes through loadSettings and saveSettings on the plugin's dialog settings. The
 * generated string is also stored under its own key, so getOptionalParametersString can answer
 * even when the dialog was never built. generateCommandLineString reads the widgets, so
 * createDialogArea must run first.
 */
package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.model.CompositeValidatable;
import com.belravan.papertool.model.IValidatable;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.NumberWithLabel;
import com.belravan.sdk.common.logging.Logger;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PrintSettingsDialog extends PersistedDialog {
    private static final Logger log = Logger.getLogger(PrintSettingsDialog.class);
    /**
     * Pattern radio buttons; none adds no option, laser adds -l and inkjet adds -j.
     */
    public Button none;
    public Button laser;
    public Button inkjet;

    public NumberWithLabel dotrad;
    public NumberWithLabel dotoffset;
    public NumberWithLabel dpi;
    public NumberWithLabel dotlevel;

    /**
     * Color radio buttons plus the misc checkboxes; standard is the one radio that adds no option.
     */
    public Button standard;
    public Button raw;
    public Button laserstandard;
    public Button laserlimited;
    public Button pdfx1a;
    public Button forms;
    public Button duplex;
    public Button showregions;
    public Button showppc;
    
    /**
     * When checked, this enables pagewidth and pageheight and makes --pagesize 1 and their values
     * part of the output.
     */
    public Button pagesize;
    public NumberWithLabel pagewidth;
    public NumberWithLabel pageheight;
    
    public NumberWithLabel nupx;
    public NumberWithLabel nupy;
    public NumberWithLabel nupoffset;
    
    public NumberWithLabel bleed;
    public NumberWithLabel pageoffsetx;
    public NumberWithLabel pageoffsety;
    
    Label resultString;
    public Text optionalswitches;

    /**
     * Rebuilt from empty by generateCommandLineString; each option is appended with a leading
     * space.
     */
    private String params = "";
    /**
     * Becomes true once createDialogArea runs, which switches getOptionalParametersString from the
     * stored value to the live params.
     */
    private boolean bControlInitialized = false;
    /**
     * Dialog-settings key for the last generated option string.
     */
    private final String  RETURN_SETTING = "ReturnParamValue.SaveSetting";

    public PrintSettingsDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    public boolean isResizable() {
        return true;
    }
    
    @Override
    public Control createDialogArea(Composite parent) {
        // Set before anything else, so that a saveSettings call after the dialog is built stores
        // the live string rather than reloading the stored one.
        bControlInitialized = true;
        getShell().setText("Advanced Settings");
        Composite composite = (Composite) super.createDialogArea(parent);
        
        Composite container = new Composite(composite, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        container.setLayout(layout);
        container.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true, 3, 1));
        
        // Pattern Group
        Group patternGroup = new Group(container, SWT.SHADOW_IN | SWT.TOP);
        patternGroup.setText("Pattern Settings");
        patternGroup.setLayout(new RowLayout(SWT.VERTICAL));
        
        // SWT makes the radio buttons in one Group mutually exclusive, so only one pattern can be
        // selected.
        none = new Button(patternGroup, SWT.RADIO);
        none.setText("None (auto)");
        addListener(none);
        
        laser = new Button(patternGroup, SWT.RADIO);
        laser.setText("Laser");
        addListener(laser);
        
        inkjet = new Button(patternGroup, SWT.RADIO);
        inkjet.setText("Inkjet");
        addListener(inkjet);
        
        dotrad = new NumberWithLabel(patternGroup, SWT.BORDER | SWT.RIGHT);
        dotrad.setCaption("Dot Radius");
        dotrad.setAllowSuffix(true);
        addListener(dotrad);
        
        dotoffset = new NumberWithLabel(patternGroup, SWT.BORDER | SWT.RIGHT);
        dotoffset.setCaption("Dot Offset");
        dotoffset.setAllowSuffix(true);
        addListener(dotoffset);
        
        dpi = new NumberWithLabel(patternGroup, SWT.BORDER | SWT.RIGHT);
        dpi.setCaption("DPI (printer)");
        addListener(dpi);
        
        dotlevel = new NumberWithLabel(patternGroup, SWT.BORDER | SWT.RIGHT);
        dotlevel.setCaption("Dot level (0-3)");
        dotlevel.setAllowSuffix(true);
        addListener(dotlevel);
        
        patternGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true, 1, 1));

        // Color and Misc Settings Group
        Group colorGroup = new Group(container, SWT.SHADOW_IN | SWT.TOP);
        colorGroup.setText("Color and Misc Settings");
        colorGroup.setLayout(new RowLayout(SWT.VERTICAL));
        
        standard = new Button(colorGroup, SWT.RADIO);
        standard.setText("Standard");
        addListener(standard);
        
        laserstandard = new Button(colorGroup, SWT.RADIO);
        laserstandard.setText("Standard Laser");
        addListener(laserstandard);
        
        raw = new Button(colorGroup, SWT.RADIO);
        raw.setText("Raw");
        addListener(raw);
        
        laserlimited = new Button(colorGroup, SWT.RADIO);
        laserlimited.setText("Limited Laser");
        addListener(laserlimited);
        
        pdfx1a = new Button(colorGroup, SWT.RADIO);
        pdfx1a.setText("PDFX-1A");
        addListener(pdfx1a);
        colorGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true, 1, 1));
        
        forms = new Button(colorGroup, SWT.CHECK);
        forms.setText("Use Postscript Forms");
        addListener(forms);
        
        duplex = new Button(colorGroup, SWT.CHECK);
        duplex.setText("Duplex");
        addListener(duplex);
        
        showregions = new Button(colorGroup, SWT.CHECK);
        showregions.setText("Show Regions");
        addListener(showregions);
        
        showppc = new Button(colorGroup, SWT.CHECK);
        showppc.setText("Hide Pattern Code");
        addListener(showppc);
        
        // Layout Group
        Group layoutGroup = new Group(container, SWT.SHADOW_IN | SWT.TOP);
        layoutGroup.setText("Layout Settings");
        layoutGroup.setLayout(new RowLayout(SWT.VERTICAL));

        pagesize = new Button(layoutGroup, SWT.CHECK);
        pagesize.setText("Fix Pagesize");
        addListener(pagesize);
        // This runs in addition to the validate listener added just above. It is registered before
        // pagewidth exists, which works because it only fires on later user clicks.
        pagesize.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                if (pagesize.getSelection()) {
                    pagewidth.setEnabled(true);
                    pageheight.setEnabled(true);
                } else {
                    pagewidth.setEnabled(false);
                    pageheight.setEnabled(false);
                }
            }
        });
        
        pagewidth = new NumberWithLabel(layoutGroup, SWT.BORDER | SWT.RIGHT);
        pagewidth.setCaption("  Page Width");
        pagewidth.setEnabled(false);
        addListener(pagewidth);
        
        pageheight = new NumberWithLabel(layoutGroup, SWT.BORDER | SWT.RIGHT);
        pageheight.setCaption("  Page Height");
        pageheight.setEnabled(false);
        addListener(pageheight);
        
        nupx = new NumberWithLabel(layoutGroup, SWT.BORDER | SWT.RIGHT);
        nupx.setCaption("N-Up X");
        nupx.setMinValue(1.0f);
        addListener(nupx);
        
        nupy = new NumberWithLabel(layoutGroup, SWT.BORDER | SWT.RIGHT);
        nupy.setCaption("N-Up Y");
        nupy.setMinValue(1.0f);
        addListener(nupy);
        
        nupoffset = new NumberWithLabel(layoutGroup, SWT.BORDER | SWT.RIGHT);
        nupoffset.setCaption("N-Up Offset");
        nupoffset.setAllowSuffix(true);
        addListener(nupoffset);
        
        bleed = new NumberWithLabel(layoutGroup, SWT.BORDER | SWT.RIGHT);
        bleed.setCaption("Bleed distance");
        bleed.setAllowSuffix(true);
        addListener(bleed);
        
        // Page offsets are enabled only while the bleed text is non-empty, matching
        // generateCommandLineString, which emits offsets only together with -c.
        bleed.getTextControl().addListener(SWT.Modify, new Listener() {
            @Override
            public void handleEvent(Event e) {
                if ("".equals(bleed.getText())) {
                    pageoffsetx.setEnabled(false);
                    pageoffsety.setEnabled(false);                    
                } else {
                    pageoffsetx.setEnabled(true);
                    pageoffsety.setEnabled(true);
                }
            }
        });

        pageoffsetx = new NumberWithLabel(layoutGroup, SWT.BORDER | SWT.RIGHT);
        pageoffsetx.setCaption("  Page offset X");
        pageoffsetx.setEnabled(false);
        addListener(pageoffsetx);
        
        pageoffsety = new NumberWithLabel(layoutGroup, SWT.BORDER | SWT.RIGHT);
        pageoffsety.setCaption("  Page offset Y");
        pageoffsety.setEnabled(false);
        addListener(pageoffsety);
        
        // extra parameters
        Label extraLabel = new Label(composite, SWT.NONE);
        extraLabel.setText("Extra parameters");
        
        optionalswitches = new Text(composite, SWT.BORDER);
        addListener(optionalswitches);
        GridLayout gridLayout = new GridLayout(2, false);
        optionalswitches.setLayoutData(gridLayout);
        optionalswitches.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        resultString = new Label(composite, SWT.NONE);
        GridLayout resultLayoutGrid = new GridLayout(1, false);
        resultString.setLayoutData(resultLayoutGrid);
        resultString.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // This must be assigned before any text change fires a Modify listener, because validate
        // dereferences it.
        validatable = new CompositeValidatable(new IValidatable[] { dotrad, dotoffset, dpi, dotlevel, pagewidth,
                pageheight, nupx, nupy, nupoffset, bleed, pageoffsetx, pageoffsety });

        loadSettings(Activator.getDefault().getDialogSettings());
        // Defaults the N-Up count to 1 when nothing was restored, so the integer parse in
        // generateCommandLineString succeeds and no --nup is emitted.
        if ("".equals(nupx.getText())) {
            // dialog was never initialized!
            nupx.setText("1");
        }
        if ("".equals(nupy.getText())) {
            // dialog was never initialized!
            nupy.setText("1");
        }
        
        // Setting a selection from code fires no Selection event in SWT, so a restored checked
        // state must enable the size fields here.
        if (pagesize.getSelection()) {
            pagewidth.setEnabled(true);
            pageheight.setEnabled(true);
        }
                    
        // Exactly one color radio should be on; with none restored, raw is chosen, which yields
        // -praw.
        if (!standard.getSelection() && !raw.getSelection() && !laserstandard.getSelection() &&
                !laserlimited.getSelection() && !pdfx1a.getSelection()) {
            // nothing is currently set, default to raw
            raw.setSelection(true);
        }
                
        // Fills the preview once; validate cannot update the label yet because the OK button does
        // not exist at this point.
        generateCommandLineString();
        resultString.setText(params);
        String tmp = params;
        
        return composite;
    }

    /**
     * Appends " --option value" only for a non-empty field, passing the text unchanged, suffix
     * included. For example, dotrad "0.5" gives " --dotrad 0.5".
     */
    void addNumericField(NumberWithLabel nwl, String option) {
        if (!"".equals(nwl.getText())) {
            params += " --" + option + " " + nwl.getText();
        }
    }
    
    /**
     * Options are appended in widget order. For example, laser plus raw, N-Up 2 and 1, and every
     * other field empty gives " -l -praw --nup 2x1 ", with the trailing space coming from the
     * empty extra-parameters text.
     */
    void generateCommandLineString () {
        params = "";
        // pattern
        if (laser.getSelection()) {
            params += " -l";
        }
        if (inkjet.getSelection()) {
            params += " -j";
        }
        
        addNumericField(dotrad, "dotrad");
        addNumericField(dotoffset, "dotoffset");
        addNumericField(dpi, "dpi");
        // The level is appended directly after -d with no space, so "2" becomes " -d2".
        if (!"".equals(dotlevel.getText())) {
            params += " -d" + dotlevel.getText();
        }
        
        // color and misc
        if (raw.getSelection()) {
            params += " -praw";
        }
        if (laserstandard.getSelection()) {
            params += " -pk2cmy";
        }
        if (laserlimited.getSelection()) {
            params += " -ptwocomp";
        }
        if (pdfx1a.getSelection()) {
            params += " -ppdfx1a";
        }
        if (forms.getSelection()) {
            params += " -f";
        }
        if (duplex.getSelection()) {
            params += " --duplex 1";
        }
        if (showregions.getSelection()) {
            params += " -v";
        }
        if (showppc.getSelection()) {
            params += " --ppc \" \"";
        }
        
        // layout settings
        if (pagesize.getSelection()) {
            params += " --pagesize 1";
            addNumericField(pagewidth, "pagesizex");
            addNumericField(pageheight, "pagesizey");
        }
        // If either N-Up field is not an integer, parseInt throws and both --nup and its offset
        // are left out. Otherwise --nup appears only when a count exceeds 1; for example, 1 and 3
        // give " --nup 1x3".
        try {
            if (Integer.parseInt(nupx.getText()) > 1 |
                    Integer.parseInt(nupy.getText()) > 1) {
                params += " --nup " + nupx.getText() + "x" + nupy.getText();
                addNumericField(nupoffset, "nupdistance");
            }
        } catch (NumberFormatException nfe) {
            // ignore for now
        }
        // The bleed value goes after -c, and the page offsets are only considered when a bleed is
        // given.
        if (!"".equals(bleed.getText())) {
            params += " -c " + bleed.getText();
            addNumericField(pageoffsetx, "pageoffsetx");
            addNumericField(pageoffsety, "pageoffsety");
        }
        
        // The free-form extra text is always appended after one space, even when it is empty.
        params += " " + optionalswitches.getText();
    }

    private CompositeValidatable validatable;

    /**
     * Returns the first validation error or null. Until the OK button exists, it only returns the
     * error and leaves the label and button alone.
     */
    private String validate() {
        String error = validatable.validate();
        Button okButton = getButton(IDialogConstants.OK_ID);
        if (okButton != null) {
            okButton.setEnabled(error == null);
            if (error == null) {
                generateCommandLineString();
                resultString.setText(params);
                resultString.setForeground(ColorConstants.black);
            } else {
                resultString.setText(error);
                resultString.setForeground(ColorConstants.red);
            }
        }
        return error;
    }

    /**
     * The three overloads hook Modify for text input and Selection for buttons, so every edit
     * revalidates and refreshes the preview.
     */
    private void addListener(NumberWithLabel control) {
        control.getTextControl().addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                validate();
            }
        });
    }

    private void addListener(Button control) {
        control.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                validate();
            }
        });
    }

    private void addListener(Text control) {
        control.addListener(SWT.Modify, new Listener() {
            public void handleEvent(Event event) {
                validate();
            }
        });
    }
    
    @Override
    protected void okPressed() {
        // Settings are saved first, which stores params as last generated by validate or
        // createDialogArea; params is then regenerated from the final widget state before the
        // dialog closes.
        saveSettings(Activator.getDefault().getDialogSettings());
        generateCommandLineString();
        super.okPressed();
    }

    /**
     * If the dialog was never built, this returns the stored string, or "-praw " when nothing is
     * stored. Otherwise it returns the current params. Either way the value is passed through
     * log.methodExit.
     */
    public String getOptionalParametersString() {
        int entryToken = log.methodEntry();
        if (!bControlInitialized) {
            String paramValue = Activator.getDefault().getDialogSettings().get(RETURN_SETTING);
            if (paramValue != null){
                params =  paramValue;            
            } else {
                params = "-praw ";
            }
        }
        return log.methodExit(entryToken, params);
    }
    
    @Override
    void saveSettings(IDialogSettings dialogSettings) {
        super.saveSettings(dialogSettings);
        dialogSettings.put(RETURN_SETTING, getOptionalParametersString());
    }
}

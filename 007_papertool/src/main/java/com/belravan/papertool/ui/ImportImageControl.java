/*
 * Collects the settings for placing an EPS image on the background of the current page and turns
 * them into a GEF command. Edits to the file or DPI text reach updateUI through a UIUpdater, which
 * copies the path, revalidates both fields and notifies registered listeners. Those listeners then
 * read getErrorMessage, getBackgroundImagePath, getDpi and getLayoutStrategy. The cursor point is
 * null until setCursorLocation is called, and configureDocument passes it into the command
 * unchanged.
 */
package com.belravan.papertool.ui;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.ILayoutStrategy;
import com.belravan.papertool.model.Range;
import com.belravan.papertool.model.RangeList;
import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.commands.InsertBackgroundImagesCommand;

import java.io.File;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The class to allow users to import images into Paper Tool document as part of its background.
 */
public class ImportImageControl extends Composite implements IUIUpdatable {
    private TextWithLabel imageFile;
    private Button browseButton;
    private NumberWithLabel dpiField;
    
    /**
     * Parsed DPI, where 0 means the field was left empty; it keeps its last good value when the
     * text fails to parse.
     */
    private int iDpi;
    
    /**
     * Raw, untrimmed text of the file field as of the last updateUI, while verifyPage checks the
     * trimmed text.
     */
    private String backgroundImagePath;
    // Message to display in case there's an issue.
    private String errorMessage;
    private ChangeListenerList<UpdateEvent> listeners = new ChangeListenerList<UpdateEvent>();
    
    private DefaultLayoutStrategyControl layoutStrategy;
    
    private PrecisionPoint cursorLocationInAu;
    
    /** Constructor
     * @param parent
     * @param style
     */
    public ImportImageControl(Composite parent, int style) {
        super(parent, style);
        createControl(parent);
    }
    
    public void createControl(Composite parent) {
        setLayout(new GridLayout(2, false));
        
        // One updater serves both text fields, so a change in either reruns the same validation.
        UIUpdater updater = new UIUpdater(getDisplay(), this);
        
        imageFile = new TextWithLabel(this, SWT.NONE);
        imageFile.setCaption("Image File:");
        imageFile.getTextControl().addListener(SWT.Modify, updater);
        imageFile.getTextControl().setLayoutData(new GridData(170, SWT.DEFAULT));
        
        BrowseButton btn = new BrowseButton(SWT.OPEN);
        btn.setFilterExtensions(Activator.getDefault().getImageSourceFilterExtensions(true));
        btn.setFilterNames(Activator.getDefault().getImageSourceFilterNames(true));
        browseButton = btn.createButton(this);
        btn.assignTextField(imageFile.getTextControl());
        
        dpiField = new NumberWithLabel(this, SWT.NONE);
        dpiField.setCaption("Force &DPI:");
        dpiField.getTextControl().setLayoutData(new GridData(170, SWT.DEFAULT));
        dpiField.getTextControl().addListener(SWT.Modify, updater);
        
        // background layout
        new Label(this, SWT.NONE);
        // The empty Label fills the second grid column beside the DPI field, so the layout
        // strategy control starts a new row.
        layoutStrategy = new DefaultLayoutStrategyControl(this, SWT.NONE);

        // Validates once at construction, so the error message reflects the empty fields before
        // any edit.
        updateUI();
    }
    
    public void updateUI() {
        backgroundImagePath = imageFile.getTextControl().getText();
        
        verifyPage();
        // Fires even when the error message is unchanged, so listeners see a new path or DPI; when
        // the message did change, listeners get two events from one update.
        listeners.notifyListeners(new UpdateEvent(this));
    }
    
    public void verifyPage() {
        String errorMsg = null;
        
        String pathname = imageFile.getTextControl().getText().trim();
        // A name shorter than four characters counts as missing; e.g. "a.ep" (4 characters) passes
        // here and goes on to the file test.
        if(pathname.length() < 4) {
            errorMsg = "Image file not specified";
        } else {
            File f = new File(pathname);
            if(!f.exists() || !f.isFile()) {
                errorMsg = "File does not exist";
            } else {
                // The test ignores case and needs no dot, so "IMAGE.EPS" and "foo.neps" both pass.
                if(pathname.toLowerCase().endsWith("eps") == false) {
                    errorMsg = "Image must be an EPS file";
                }
            }
        }
        
        String dpiText = dpiField.getText().trim();
        if(dpiText.length() == 0) {
            iDpi = 0;
        } else {
            // A DPI parse error overwrites any file error, so when both are wrong only the DPI
            // message is kept.
            try {
                iDpi = Integer.parseInt(dpiText);
            } catch(NumberFormatException nfe) {
                errorMsg = "Dpi must be an integer";
            }
        }
        
        setErrorMessage(errorMsg);
    }
    
    private void setErrorMessage(String msg) {
        String oldmsg = errorMessage;
        this.errorMessage = msg;
        
        // Concatenating with "" turns null into "null", so two nulls compare equal without a null
        // check; listeners hear only about a real change.
        if(!(oldmsg+"").equals(msg+"")) {
            listeners.notifyListeners(new UpdateEvent(this));
        }
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public void addListener(IListener<UpdateEvent> listener) {
        listeners.addListener(listener);
    }
    public void removeListener(IListener<UpdateEvent> listener) {
        listeners.removeListener(listener);
    }
    
    public ILayoutStrategy getLayoutStrategy() {
        return layoutStrategy.getLayoutStrategy();
    }
    
    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }
    
    public int getDpi() {
        return iDpi;
    }
    
    public void setCursorLocation(PrecisionPoint cursorLocationInAu) {
        this.cursorLocationInAu = cursorLocationInAu;
    }
    
    /**
     * Get the pages to apply the image on: the current page.
     *
     * @param page
     * @return The RangeList holding the current page, or null if the page isn't in the document
     */
    public RangeList getPagesToApplyImage(CurrentPageTemplate page) {
        int nPage = 0;
        // -1 means the current template is not among the document's pages.
        nPage = page.getUnderlyingDocument().getIndexOfPageTemplate(page.getCurrent());
        if (nPage == -1)
            return null;
        
        // A one-page list; e.g. index 2 gives a range holding only page 2.
        return new RangeList(new Range[]{new Range(nPage)});
    }
    
    public Command configureDocument(CurrentPageTemplate page) {
        ILayoutStrategy layoutStrategy = this.layoutStrategy.getLayoutStrategy();
        // The command is only built here, not executed; its page list may be null, and a DPI of 0
        // stands for an empty field.
        Command insertBackgroundImages = new InsertBackgroundImagesCommand(page.getUnderlyingDocument(), 
            getPagesToApplyImage(page), 
            getBackgroundImagePath(), 
            layoutStrategy,
            cursorLocationInAu,
            getDpi());
        
        return insertBackgroundImages;
    }
}

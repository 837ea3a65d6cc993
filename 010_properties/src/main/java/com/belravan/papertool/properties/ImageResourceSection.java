/*
 * Edits an image element's external file path and forced DPI, shows where the entered path
 * resolves, and offers refresh actions for this image or for the whole document. The
 * resolved-location label is updated on every modification of the path field. The DPI is written
 * when its field loses focus as well as in setProperties. A negative DPI is shown as an empty
 * field, and an empty or unparsable entry is written back as -1.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.ui.BrowseButton;
import com.belravan.papertool.ui.TextWithLabel;
import com.belravan.papertool.ui.actions.RefreshImageAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.views.properties.IPropertySource;

public class ImageResourceSection extends PropertySourceSection
{
    @Override
    public Composite createClientArea(Composite parent)
    {
        setTitle("External Image File");
        Composite composite = new Composite(parent, SWT.NONE);
        assignGridLayout(composite, 3);
        
        adapt(composite);

        externalImageFile = createTextWithLabel(composite, "E&xt Image:");
        constrainSize(externalImageFile.getTextControl(), 170, SWT.DEFAULT);
        
        BrowseButton browseButton = new BrowseButton(SWT.OPEN);
        browseButton.createButton(composite);
        browseButton.assignTextField(externalImageFile.getTextControl());
        
        refresh = new Button(composite, SWT.PUSH);
        refresh.setText("&Refresh This Image");
        refresh.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Acts only on the current image; the link below refreshes every image of its
                // document instead.
                RefreshImageAction refresh = new RefreshImageAction();
                refresh.setImage(getImage());
                refresh.run();
            }
        });
        resolvedPath = new Label(composite, SWT.SHADOW_OUT);

        // This GridData spans all three columns; refreshAll and dpiField get their own alike.
        GridData gridData = new GridData(GridData.FILL_BOTH); // grab excess space
        gridData.horizontalSpan = 3;
        resolvedPath.setLayoutData(gridData);
        adapt(resolvedPath);
        
        refreshAll = new Link(composite, SWT.NONE);
        refreshAll.setText("You may also want to <a>refresh all images in the document</a>.");
        refreshAll.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                RefreshImageAction refresh = new RefreshImageAction();
                refresh.setDocument( getImage().getDocument() );
                refresh.run();
            }
        });
        GridData refreshAllData = new GridData(GridData.FILL_BOTH);
        refreshAllData.horizontalSpan = 3;
        refreshAll.setLayoutData(refreshAllData);
        adapt(refreshAll);
        
        dpiField = createTextWithLabel(composite, "Force &DPI:");
        constrainSize(dpiField.getTextControl(), 42, SWT.DEFAULT);
        GridData dpiData = new GridData(GridData.FILL_BOTH);
        dpiData.horizontalSpan = 3;
        dpiField.setLayoutData(dpiData);
        adapt(dpiField);
        
        externalImageFile.getTextControl().addListener(SWT.Modify, new Listener()
        {
            public void handleEvent(Event e)
            {
                updateUI();
            }
        });
        
        // Writing on focus-out applies a DPI change without waiting for setProperties.
        dpiField.getTextControl().addListener(SWT.FocusOut, new Listener()
        {
            public void handleEvent(Event e)
            {
                updateDpi();
            }            
        });
        
        registerModifyingControl( externalImageFile.getTextControl() );
        registerModifyingControl( dpiField.getTextControl() );
        
        // Called before any input is set, which is why updateUI tolerates a null image.
        updateUI();
        
        return composite;
    }

    protected void updateUI()
    {
        String enteredPath = externalImageFile.getTextControl().getText();
        // Refreshing needs a path, so the button is disabled while the field is empty.
        refresh.setEnabled(enteredPath.length() > 0);
        String actualPath = getImage() == null ? "" :
            getImage().getResolvedExternalImagePath(enteredPath);
        // Shows the resolved path, or a placeholder when resolution gives null; with no image yet
        // the path is empty rather than null.
        resolvedPath.setText("Actual location: " + ( actualPath == null ? "<No external file>" : actualPath));
    }

    @Override
    protected void init(IPropertySource source)
    {
        IGraphicsImage image = getImage();
        String path = image.getExternalImagePath();
        externalImageFile.setText(path == null ? "" : path);
        oldDpi = image.getDpi();
        // A negative stored DPI means none is forced, so the field is left empty.
        dpiField.setText(oldDpi < 0 ? "" : Integer.toString(oldDpi));
    }
    
    private IGraphicsImage getImage()
    {
        return (IGraphicsImage) getInput();
    }
    
    @Override
    protected void setProperties()
    {
        // An empty field is stored as null, meaning no external file, rather than as an empty
        // path.
        String text = "".equals(externalImageFile.getText()) ? null :
            externalImageFile.getText();
        // Set directly on the input, unlike the DPI, which goes through setProperty with the
        // "Image" label.
        getInput().setPropertyValue("external.image.file", text);
        updateDpi();
    }
    
    protected void updateDpi()
    {
        setProperty("Image", "afp.dpi", getDpi());
    }
    
    /**
     * Parses the field as a base-10 int; empty or non-numeric text gives -1, so "300" yields 300
     * and "abc" yields -1.
     */
    private int getDpi()
    {
        int result = -1;
        
        try
        {
            result = Integer.parseInt( dpiField.getText() );
        }
        catch( NumberFormatException ex )
        {
            result = -1;
        }
        
        return result;
    }

    @Override
    public void validate()
    {
        // Currently nothing to validate
    }
    
    private TextWithLabel externalImageFile;
    private Button refresh;
    private Link refreshAll;
    private Label resolvedPath;
    private TextWithLabel dpiField;
    private int oldDpi;
}

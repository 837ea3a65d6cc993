/*
 * Shows one resolved error message in a form dialog with a red gradient heading, an error icon, a
 * title, a FormText body and an OK button. setErrorMessage must be called before open, since open,
 * createFormContent and close all read the message. A static identity map, shared by every
 * instance, records which PointOfError objects have a dialog showing: open refuses a second dialog
 * for the same object, and close releases it.
 */
package com.belravan.papertool.ui.error;

import com.belravan.sdk.error.PointOfError;

import java.util.IdentityHashMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * A nice little wrapper dialog around {@link FormDialog}
 * 
 */
public class UIErrorDialog extends FormDialog{
    
    private UIResolvedErrorMessage message;
    
    private Font headerFont;
    
    /**
     * Keys are compared by reference, so two distinct PointOfError objects with equal contents
     * each get their own dialog.
     */
    private static IdentityHashMap<PointOfError,Boolean> currentlyOpenPointOfErrors = new IdentityHashMap<PointOfError,Boolean>();
    
    /**
     * Constructs a new UIErrorDialog
     * @param shell the parent shell
     */
    public UIErrorDialog(Shell shell){
        super(shell);
    }
    
    /**
     * Opens the dialog synchronously
     * @return 1 if a dialog for the same point of error is already open, otherwise 0
     */
    public int open(){
        // Returns 1 without showing anything when this exact PointOfError is already marked. The
        // entry is added before super.open so it is in place while the dialog shows, and only
        // close removes it.
        if(currentlyOpenPointOfErrors.get(message.getPointOfError())!=null){
            return 1;
        }
        currentlyOpenPointOfErrors.put(message.getPointOfError(), true);
        super.open();
        return 0;
    }
    
    /**
     * @param message the resolved error message to display
     */
    public void setErrorMessage(UIResolvedErrorMessage message) {
        this.message = message;
    }
    
    @Override
    public void createFormContent(IManagedForm mForm) {
        Display display = getShell().getDisplay();
        
        // The title falls back in order: first the message's own title, then the throwable's class
        // name (such as java.io.IOException), then an empty string when neither exists.
        String _title = message.getTitle();
        
        if(_title==null){
            Throwable throwable =  message.getThrowable();
            if(throwable==null){
                _title="";
            }
            else{
                _title= throwable.getClass().getName();
            }
        }
        else{
            _title = message.getTitle();
        }
        
        final String title = _title;
        
        //set the title of the dialog window
        getShell().setText(title);

        
        final Form form = mForm.getForm().getForm();

        // These keys give the heading black text over a gradient from red (207,0,0) to white, with
        // a dark red keyline. decorateFormHeading reads them from this color set.
        final FormColors colors = new FormColors(display);
        colors.createColor("org.eclipse.ui.forms.TITLE", 0, 0, 0);
        colors.createColor("org.eclipse.ui.forms.H_GRADIENT_START", 207, 0, 0);
        colors.createColor("org.eclipse.ui.forms.H_GRADIENT_END", 255, 255, 255);
        colors.createColor("org.eclipse.ui.forms.H_BOTTOM_KEYLINE1", 175, 0, 0);
        colors.createColor("org.eclipse.ui.forms.H_BOTTOM_KEYLINE2", 175, 0, 0);
        
        //set the color of the main title
        form.getHead().setForeground(colors.getColor("org.eclipse.ui.forms.TITLE"));
        
        form.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJS_ERROR_TSK"));
        form.setText(title);
        
        final FormToolkit toolkit = new FormToolkit(colors);
        toolkit.decorateFormHeading(form);
        // The toolkit and colors are created for each dialog, so they are released when the form
        // is disposed.
        form.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                toolkit.dispose();
                colors.dispose();
            }
        });

        
        TableWrapLayout layout = new TableWrapLayout();
        form.getBody().setLayout(layout);
        
        FormText formText = toolkit.createFormText(form.getBody(), false);
        
        // The fonts and color are registered before setText so that markup in a non-verbatim
        // message can refer to the keys header, fixed and alert.
        initFonts(form.getBody());
        formText.setFont("header", headerFont);
        formText.setFont("fixed", JFaceResources.getTextFont());

        formText.setColor("alert", display.getSystemColor(SWT.COLOR_RED));

        
        try{
            // Tag parsing is off for verbatim messages, so they show as plain text. If formatting
            // the arguments or setting the result throws, the unformatted pattern is shown
            // instead.
            formText.setText(message.getResolvedMessage(), !message.isVerbatim(), false);
        }
        catch(Exception e){
            formText.setText(message.getUnresolvedMessage(), !message.isVerbatim(), false);
        }
       
        formText.addHyperlinkListener(new ActionHyperLinkListener(this, message));
        
    }
    
    private void initFonts(Composite parent) {
        // The header font is the body font's first FontData, two points larger and bold. It is
        // created here, so it is disposed together with the body.
        FontData systemData = parent.getFont().getFontData()[0];
        // use font name and size from the system style
        FontData grayData = new FontData(systemData.getName(), systemData
                .getHeight() + 2, 1/* BOLD */);
        
        Display display = getShell().getDisplay();
        headerFont = new Font(display, grayData);
        
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                headerFont.dispose();
            }
        });
    }
    
    @Override
    public void createButtonsForButtonBar(Composite composite){
        createButton(composite, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
    
    /**
     * Closes the dialog window
     */
    public boolean close(){
        // Frees this PointOfError so that a later open for it shows a dialog again.
        currentlyOpenPointOfErrors.remove(message.getPointOfError());
        return super.close();
    }
    
}
